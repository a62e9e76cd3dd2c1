/*
 * Contract for code that receives an activity's result code and optional data Intent.
 */
package com.ve.demo

import android.content.Context
import android.content.Intent

interface ActivityResultHandler {
    fun handleActivityResult(context: Context, resultCode: Int, data: Intent?)
}
