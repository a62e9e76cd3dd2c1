/*
 * Callback that supplies a preview size as a BaseVirtual.Size.
 */
package com.pelvovik.listener;

import com.alvaza.BaseVirtual;

public interface IRestoreCallback {
    BaseVirtual.Size getPreview();
}
