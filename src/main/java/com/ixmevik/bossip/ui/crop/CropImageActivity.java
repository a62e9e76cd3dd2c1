package com.ixmevik.bossip.ui.crop;

/**
 * Hosts a CropImageView; while the crop is being saved the view takes no touches.
 */
public class CropImageActivity extends MonitoredActivity {
    private boolean isSaving;

    public boolean isSaving() {
        return isSaving;
    }
}
