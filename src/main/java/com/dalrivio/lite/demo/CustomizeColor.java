/*
 * Holds mutable static theme settings: four hex color strings, all set to the same value, and
 * drawable ids for the left and right seekbar handles.
 */
package com.dalrivio.lite.demo;

import com.dalrivio.lite.R;

public class CustomizeColor {
    //主色值
    public static String primaryColor = "#0084FF";
    //次色值
    public static String secondaryColor = "#0084FF";
    //强调色值
    public static String accentColor = "#0084FF";
    //高亮色值
    public static String highlightColor = "#0084FF";
    //左手柄
    public static int leftHandleDrawable = R.drawable.veliteuisdk_tool_seekbar_hand_left_selected;
    //右手柄
    public static int rightHandleDrawable = R.drawable.veliteuisdk_too_seekbar_hand_right_selected;
}
