/*
 * Exposes an isEnabled flag, fixed at false, that SetUpActivity reads on close.
 */
package com.ve.demo

import androidx.fragment.app.FragmentActivity

class TrackHandler(activity: FragmentActivity) {
    val isEnabled = false
}
