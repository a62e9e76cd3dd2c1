/*
 * Describes one selectable model: a key under which the choice is saved, a name that also names
 * its file, a size shown with an M suffix, a description, a download URL and a type.
 */
package com.ve.demo.asr

import com.pelvovik.utils.PathUtils

class ModelData(
    private val key: String,
    private val name: String,
    private val size: Float,
    private val desc: String,
    private val url: String,
    private val type: Int,
) {
    /**
     * Uses the name as the key.
     */
    constructor(name: String, size: Float, desc: String, url: String, type: Int) : this(
        name,
        name,
        size,
        desc,
        url,
        type
    )

    fun getDescription(): String = desc

    fun getKey(): String = key

    fun getAssetPath(): String {
        return PathUtils.getAssetPath(name)
    }

    fun getName(): String = name

    /**
     * A size of 514f with name "Medium" shows as "Medium(514.0M)"; a size of 0 shows only the
     * name.
     */
    fun getDisplayName(): String = if (size <= 0) name else "$name(${size}M)"

    fun getType(): Int = type

    fun getUrl(): String = url

    /**
     * A size of 0 or less means no file is needed, so the entry counts as downloaded; otherwise
     * the file at the asset path must exist.
     */
    fun isDownloaded(): Boolean {
        return if (size <= 0) {
            true
        } else {
            PathUtils.fileExists(PathUtils.getAssetPath(name))
        }
    }
}
