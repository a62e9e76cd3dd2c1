/*
 * Callbacks the draggable view raises for a short tap and after an idle period.
 */
package com.fenlalio

import android.view.MotionEvent

interface MagnetViewListener {

    fun onClick(event: MotionEvent?)

    fun onIdle()
}
