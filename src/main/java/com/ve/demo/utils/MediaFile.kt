package com.ve.demo.utils

object MediaFile {
    @JvmStatic
    fun isMediaFile(path: String): Boolean {
        val extension = getExtension(path) ?: return false
        // Each comma-separated entry of the list is compared whole, ignoring letter case,
        // so "mp" does not match while "mp3" and "MP3" do.
        return  " m4a , mp3 ,aac , WAV , wma , flac , midi ,ra , ape , aac , cda , mov,AAC".split(",").any { it.trim().equals(extension, ignoreCase = true) }
    }


    private fun getExtension(path: String): String? {
        val i = path.lastIndexOf(".")
        return if (i < 0) {
            null
        } else {
            path.substring(i + 1)
        }
    }
}
