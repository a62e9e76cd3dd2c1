/*
 * Holds fixed lists of selectable models, one per type, and publishes one type's list through a
 * LiveData for the screen to observe. The lists are built once in init. Type 0 and type 1 entries
 * have size 0 and no URL, while type 2 entries have a size and a download URL built from
 * UrlConfig.serverUrl(). findIndexOf and findTypeByKey look models up by key, which equals the
 * name for entries built without an explicit key.
 */
package com.ve.demo.asr

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ve.demo.R
import com.ve.demo.UrlConfig

class AsrViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Filled in init; lists exposes this same map rather than a copy.
     */
    private val listsByType: HashMap<Int, List<ModelData>> = HashMap()
    val lists: HashMap<Int, List<ModelData>>
        get() = listsByType

    private val liveData = MutableLiveData<List<ModelData>>()

    fun getLiveData(): MutableLiveData<List<ModelData>> {
        return liveData
    }

    init {
        var models: MutableList<ModelData> = ArrayList()
        // Built with the name-only constructor, so the key is the name, here "funasr".
        models.add(ModelData(name = "funasr", size = 0f, desc = "", url = "", type = 0))
        models.add(ModelData(name = "fast-whisper", size = 0f, desc = "", url = "", type = 0))
        listsByType[0] = models
        models = ArrayList()
        // The only entry with an explicit key, so its key stays "tencentKey" whatever string the
        // resource gives as its name.
        models.add(
            ModelData(
                key = "tencentKey",
                name = application.getString(R.string.tencent_cloud),
                size = 0f,
                desc = "",
                url = "",
                type = 1
            )
        )
        listsByType[1] = models

        models = ArrayList()

        // The arguments follow the parameter order of ModelData's secondary constructor, so key
        // and name are both "Medium".
        models.add(
            ModelData(
                "Medium",
                size = 514f,
                desc = "不仅能够完美的断句，还能判断语气",
                UrlConfig.serverUrl() + "asr/ggml-model-whisper-medium-q5_0.bin",
                2
            )
        )

        models.add(
            ModelData(
                "Large",
                size = 1000f,
                desc = "运行吃力",
                url = UrlConfig.serverUrl() + "asr/ggml-model-whisper-large-q5_0.bin",
                2
            )
        )
        listsByType[2] = models
    }

    /**
     * Returns the index of the first model whose key equals the given key, or -1 when there is no
     * match or the list is null.
     */
    fun findIndexOf(key: String, list: List<ModelData>?): Int {
        if (list != null) {
            for (i in list.indices) {
                if (list[i].getKey() == key) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Returns the type of the first list holding the key, or 0 when none does, including for a
     * null key; for example, "Large" gives 2. If a key appeared in two lists, HashMap order would
     * decide which type is returned.
     */
    fun findTypeByKey(keyName: String?): Int {
        for ((key, models) in listsByType.entries) {
            for (i in models.indices) {
                if (TextUtils.equals(keyName, models[i].getKey())) {
                    return key
                }
            }
        }
        return 0
    }

    fun postListForType(type: Int) {
        // An unknown type posts null, which the fragment's observer ignores.
        liveData.postValue(listsByType[type])
    }

    companion object

}
