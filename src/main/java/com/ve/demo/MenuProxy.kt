/*
 * Holds a single constant flag, enabled, which is always true.
 */
package com.ve.demo

object MenuProxy {
    val enabled: Boolean = true

}
