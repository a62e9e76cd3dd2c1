/*
 * Static wrappers over one SharedPreferences file, named by key and opened in private mode. Every
 * write calls commit, which writes synchronously on the calling thread. The "user" methods scope a
 * key to the current user by appending "_" and the int stored under key_userid, using 0 when it is
 * absent. For example, "profile" with user 42 becomes "profile_42". getObject reads such a
 * user-scoped string and deserialises it through GsonUtil. Every other method uses the key exactly
 * as given.
 */
package com.ixmevik.bossip.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class SPUtils {

  /**
   * This is the file name shared by all methods here; getIntOrDefault reaches it as SPUtils.key
   * because its parameter shadows it.
   */
  public static final String key="share_data";

  public static void putUserString(Context context, String data,
                                       String value) {
        SharedPreferences preferences = context.getSharedPreferences(
        key, Context.MODE_PRIVATE);
     int userID=preferences.getInt("key_userid",0);
      data=data+"_"+userID;
        Editor editor = preferences.edit();
        editor.putString(data, value);
        editor.commit();
    }

    public static String getUserString(Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences(key,
                Context.MODE_PRIVATE);
  int userID=preferences.getInt("key_userid",0);
  data=data+"_"+userID;
        // Returns "" when nothing is stored under the scoped key.
        return preferences.getString(data, "");
    }

  public static Object getObject(Context context, String data, Class cls) {
    SharedPreferences preferences = context.getSharedPreferences(key,
                                                                 Context.MODE_PRIVATE);
    int userID = preferences.getInt("key_userid", 0);
    data = data + "_" + userID;
    String json = preferences.getString(data, "");
    // A missing or empty value returns null without calling GsonUtil.
    if(TextUtils.isEmpty(json)){
      return null;
    }
    return GsonUtil.fromJson(json, cls);
  }

  public static void setAgreeUpdate(Context context, boolean data) {
    SharedPreferences preferences = context.getSharedPreferences(
      key, Context.MODE_PRIVATE);
    Editor editor = preferences.edit();
    // This flag is stored under a fixed key that is not user-scoped; getBoolean with
    // "is_agree_update" reads it back.
    editor.putBoolean("is_agree_update", data);
    editor.commit();
  }
  public static void putInt(Context context, String data,
      int value) {
    SharedPreferences preferences = context.getSharedPreferences(
        key, Context.MODE_PRIVATE);
    Editor editor = preferences.edit();
    editor.putInt(data, value);
    editor.commit();
  }

  public static void putString(Context context, String data,
      String value) {
    SharedPreferences preferences = context.getSharedPreferences(
        key, Context.MODE_PRIVATE);
    Editor editor = preferences.edit();
    editor.putString(data, value);
    editor.commit();
  }
  public static void putBoolean(Context context, String data,
      boolean value) {
    SharedPreferences preferences = context.getSharedPreferences(
        key, Context.MODE_PRIVATE);
    Editor editor = preferences.edit();
    editor.putBoolean(data, value);
    editor.commit();
  }

  public static boolean getBoolean(Context context, String data,boolean defaltvalue) {
    SharedPreferences preferences = context.getSharedPreferences(key,
        Context.MODE_PRIVATE);
    return preferences.getBoolean(data, defaltvalue);
  }

  public static void remove(Context context, String data) {
    SharedPreferences preferences = context.getSharedPreferences(key,
        Context.MODE_PRIVATE);
    preferences.edit().remove(data).commit();
  }
  public static int getInt(Context context, String data) {
    SharedPreferences preferences = context.getSharedPreferences(key,
        Context.MODE_PRIVATE);
    // Returns 0 when the key is absent, which cannot be told apart from a stored 0;
    // getIntOrDefault lets the caller choose the fallback.
    return preferences.getInt(data, 0);
  }

  public static int getIntOrDefault(Context ctx,String key,int defaultValue){
    // SPUtils.key is qualified because the parameter named key would otherwise be used as the file
    // name.
    SharedPreferences preferences = ctx.getSharedPreferences(SPUtils.key,Context.MODE_PRIVATE);
    return preferences.getInt(key,defaultValue);
  }
  public static String getToken(Context context) {
    // A null context yields "", the same result as a missing token.
    if(context==null){
      return "";
    }
    SharedPreferences preferences = context.getSharedPreferences(key,
                                                                 Context.MODE_PRIVATE);
    return preferences.getString("token", "");
  }
  public static void putToken(Context context, String value) {
    SharedPreferences preferences = context.getSharedPreferences(
      key, Context.MODE_PRIVATE);
    Editor editor = preferences.edit();
    // The token is stored under a fixed key and is not scoped per user, unlike putUserString.
    editor.putString("token", value);
    editor.commit();
  }
}
