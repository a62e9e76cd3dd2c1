package com.dalrivio.lite.demo.matting;

/**
 * One slider of the keying adjust panel: its title and value (0..1).
 */
public class AdjustMenu {
    private final String title;
    private float value;

    public AdjustMenu(String title, float value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
