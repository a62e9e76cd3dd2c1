package com.ve.demo.utils

object MediaFile {
    @JvmStatic
    fun isMediaFile(path: String): Boolean {
        val extension = getExtension(path) ?: return false
        // A plain substring search, so it is case-sensitive and any fragment of the list counts,
        // such as "mp" as well as "mp3".
        return  " m4a , mp3 ,aac , WAV , wma , flac , midi ,ra , ape , aac , cda , mov,AAC".lastIndexOf(extension) >= 0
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
