/*
 * Upper-cases the first character of any text it is given, using the default locale, so "whisper"
 * shows as "Whisper"; empty text passes through unchanged.
 */
package com.ve.demo.asr

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

class CapitalizedTextView(context: Context?, attrs: AttributeSet?) :
    AppCompatTextView(context!!, attrs) {
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        var tmp = text
        if (tmp.isNotEmpty()) {
            tmp = tmp[0].toString().uppercase(Locale.getDefault()) +
                    tmp.subSequence(1, tmp.length)
        }
        super.setText(tmp, type)
    }
}
