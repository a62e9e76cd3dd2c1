/*
 * Static helpers for styled text. They build a palette of background colours, format hex bytes,
 * parse numbers leniently, create gradient shaders from a direction bean and list fixed font
 * styles. buildBackgroundColors expands fourteen base colours into progressively lighter tints,
 * using toHexByte to rebuild each "#RRGGBB" string. createGradient turns a
 * FontLinearGradientBean's colour strings into a LinearGradient across the given bounds.
 * buildFontStyles converts each stroke width from dp to px through the application context.
 */
package com.ixmevik.bossip.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import com.ixmevik.bossip.MyApplication;
import com.ixmevik.bossip.ui.model.BgBean;
import com.ixmevik.bossip.ui.model.FontLinearGradientBean;
import com.ixmevik.bossip.ui.model.FontStyleBean;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    public static List<BgBean> buildBackgroundColors() {
        String [] colors={"#ff0000","#ff7f00","#ffff00","#00ff00","#0000ff","#4b0082",
              "#9400d3","#ff1493","#ff69b4","#ffc0cb","#ffa500","#ffd700","#ffffff","#000000" };

        List<BgBean> lists = new ArrayList<>();

        // Ids start at 9001 and increase by one per tint, so they run continuously across all base
        // colours.
        int id=9001;
      for (String c : colors) {
        int r0 = Integer.parseInt(c.substring(1, 3), 16);
        int g0 = Integer.parseInt(c.substring(3, 5), 16);
        int b0 = Integer.parseInt(c.substring(5, 7), 16);
        final float step = 0.1f;

        // Six steps of 0.1f are taken; float rounding makes the fifth addition land exactly on
        // 0.5, so each base colour yields tints for f from 0 to 0.5.
        for(float f=0f;f<=0.5;f+=step){
          // Each channel is blended toward 255 by f and then truncated. For example, red #ff0000
          // at f = 0.5 gives r = 255 and g = b = (int)127.5 = 127, so the colour is "#FF7F7F".
          final int r = (int) (r0*(1-f) + 255*f);
          final int g = (int) (g0*(1-f) + 255*f);
          final int b = (int) (b0*(1-f) + 255*f);

          BgBean bgColor = new BgBean();
          bgColor.setId(id);
          bgColor.setViewType(2);
          bgColor.setColor(String.format("#%s%s%s",toHexByte(r),toHexByte(g),toHexByte(b)));

          lists.add(bgColor);

          id++;
        }
      }

      return lists;
    }

  public static String toHexByte(int data){
    String value=Integer.toHexString(data);
    value=value.toUpperCase();
    // Channel values from 0 to 255 produce one or two hex digits; single digits are padded, so 10
    // becomes "A" and then "0A".
    if(value.length()==1){
      value="0"+value;
    }

    return value;
  }

    public static int parseIntSafe(String str) {
        int value=0;
        try {
            // Only NumberFormatException is caught and turned into 0, so a null str still throws.
            value=Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static float parseFloatSafe(String str) {
        float value=0f;
        try {
            value=Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            // Unparsable text is logged and yields 0f.
            e.printStackTrace();
        }

        return value;
    }

    public static LinearGradient createGradient(final float left, final float top, final float right, final float bottom, FontLinearGradientBean linearGradient) {
        LinearGradient shader=null;

        // "ltr" and "rtl" draw a horizontal gradient along y = top from left to right. "rtl" only
        // reverses the colour order. A non-empty middle colour adds a third stop, and null
        // positions spread the stops evenly.
        if("ltr".equals(linearGradient.getDirection())) {
            if(!TextUtils.isEmpty(linearGradient.getMiddle())) {
                //水平,中间色
                shader=new LinearGradient(left, top, right, top,
                        new int[] { Color.parseColor(linearGradient.getLeft()),Color.parseColor(linearGradient.getMiddle()),Color.parseColor(linearGradient.getRight())},  null, Shader.TileMode.CLAMP);
            }
            else {
                //水平
                shader=new LinearGradient(left, top, right, top,
                        new int[] {Color.parseColor(linearGradient.getLeft()), Color.parseColor( linearGradient.getRight()) }, null, Shader.TileMode.CLAMP);
            }
        }
        else if("rtl".equals(linearGradient.getDirection())) {
            if(!TextUtils.isEmpty(linearGradient.getMiddle())) {
                //水平,中间色
                shader=new LinearGradient(left, top, right, top,
                        new int[] {Color.parseColor(linearGradient.getRight()),Color.parseColor(linearGradient.getMiddle()),Color.parseColor(linearGradient.getLeft())}, null, Shader.TileMode.CLAMP);
            }
            else {
                //水平
                shader=new LinearGradient(left, top, right, top,
                        new int[] {Color.parseColor(linearGradient.getRight()), Color.parseColor(linearGradient.getLeft()) }, null, Shader.TileMode.CLAMP);
            }
        }
        else if("btt".equals(linearGradient.getDirection())) {
            // The vertical cases run along x = left from top to bottom and never use the middle
            // colour. A direction matching none of the four strings returns null.
            shader=new LinearGradient(left, top, left, bottom,
                    new int[] { Color.parseColor(linearGradient.getBottom()), Color.parseColor(linearGradient.getTop())}, null, Shader.TileMode.CLAMP);
        }
        else if("ttb".equals(linearGradient.getDirection())) {
            shader=new LinearGradient(left, top, left, bottom,
                    new int[] { Color.parseColor(linearGradient.getTop()), Color.parseColor(linearGradient.getBottom())}, null, Shader.TileMode.CLAMP);
        }

        return shader;
    }

  public static List<FontStyleBean> buildFontStyles(){
    List<FontStyleBean> mStyleBeans = new ArrayList<>();
    // Each stroke width is converted from dp to pixels with the application context, so the pixel
    // values depend on screen density.
    mStyleBeans.add(new FontStyleBean("#FFFFFF","#000000" , DensityUtils.dip2px(MyApplication.getApplication(), 2.0f)));
    mStyleBeans.add(new FontStyleBean("#EA8100", "#DE6828"  ,DensityUtils.dip2px(MyApplication.getApplication(), 0.8f)));
    mStyleBeans.add(new FontStyleBean("#FFFFFF",  "#FFDF2A",DensityUtils.dip2px(MyApplication.getApplication(), 1.0f)));
    mStyleBeans.add(new FontStyleBean("#FFEF84",  "#000000",DensityUtils.dip2px(MyApplication.getApplication(), 1.0f)));
    mStyleBeans.add(new FontStyleBean("#FFDB9B",  "#EF4A4A",DensityUtils.dip2px(MyApplication.getApplication(), 1.0f)));
    mStyleBeans.add(new FontStyleBean( "#000000",  "#2BED00",DensityUtils.dip2px(MyApplication.getApplication(), 1.0f)));
    // This entry has stroke width 0, and its second colour uses the eight-digit ARGB form.
    mStyleBeans.add(new FontStyleBean( "#909BFF", "#FFFFFFFF", 0));
    mStyleBeans.add(new FontStyleBean( "#90FFAA",  "#FFFFFF",DensityUtils.dip2px(MyApplication.getApplication(), 1.0f)));
    mStyleBeans.add(new FontStyleBean( "#FFFFFF",  "#FF8787",DensityUtils.dip2px(MyApplication.getApplication(), 1.0f)));
    mStyleBeans.add(new FontStyleBean( "#A2EBFF",  "#316DFF",DensityUtils.dip2px(MyApplication.getApplication(), 0.8f)));
    mStyleBeans.add(new FontStyleBean( "#000000",  "#FFFFFF",DensityUtils.dip2px(MyApplication.getApplication(), 0.8f)));
    mStyleBeans.add(new FontStyleBean( "#FFFF00",  "#000000",DensityUtils.dip2px(MyApplication.getApplication(), 0.8f)));
    mStyleBeans.add(new FontStyleBean( "#FFFFFF",  "#FA8176" ,DensityUtils.dip2px(MyApplication.getApplication(), 0.8f) ));
    mStyleBeans.add(new FontStyleBean("#FFD9E8", "#FF619D" ,DensityUtils.dip2px(MyApplication.getApplication(), 0.8f)));

    return mStyleBeans;
  }
}
