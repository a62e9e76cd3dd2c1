// Stand-in for the screen-recorder SDK's language helper (com.sr.uisdk.api.ChangeLanguageHelper, not
// served by any registry): it follows the app's language setting (com.dalrivio.api.manager).
package com.sr.uisdk.api;

import android.content.Context;

public final class ChangeLanguageHelper {
    private ChangeLanguageHelper() {
    }

    public static int getLanguage(Context context) {
        return com.dalrivio.api.manager.ChangeLanguageHelper.getAppLanguage(context);
    }

    public static Context attachBaseContext(Context context, int language) {
        return com.dalrivio.api.manager.ChangeLanguageHelper.attachBaseContext(context, language);
    }
}
