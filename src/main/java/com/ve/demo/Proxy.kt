/*
 * Static init entry point taking a Context, callable from Java via JvmStatic.
 */
package com.ve.demo

import android.content.Context

object Proxy {
    @JvmStatic
    fun init(context: Context) {
    }
}
