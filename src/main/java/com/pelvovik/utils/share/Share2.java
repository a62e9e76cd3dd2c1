/*
 * Builds one ACTION_SEND intent for a file uri and starts it. Builder gathers the context, type,
 * uri, optional target component and chooser title, build copies them into final fields, and
 * shareBySystem may then be called any number of times.
 */
package com.pelvovik.utils.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * One share of a file through the system: to a named app (component) or through the chooser.
 */
public class Share2 {
    private final Context context;
    private final String contentType;
    private final Uri shareFileUri;
    private final String componentPackageName;
    private final String componentClassName;
    private final String title;

    private Share2(Builder b) {
        context = b.context;
        contentType = b.contentType;
        shareFileUri = b.shareFileUri;
        componentPackageName = b.componentPackageName;
        componentClassName = b.componentClassName;
        title = b.title;
    }

    /** Starts the share; false when no app could take it. */
    public boolean shareBySystem() {
        // Without a uri there is nothing to send, so no intent is built and false is returned.
        if (shareFileUri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(contentType) ? "*/*" : contentType);
        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        // Lets the receiving app read a file provider content uri without its own permission to
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent start;
        // Both names are needed to target one app directly; with either one empty, the system
        // chooser is shown with title as its heading.
        if (!TextUtils.isEmpty(componentPackageName) && !TextUtils.isEmpty(componentClassName)) {
            intent.setComponent(new ComponentName(componentPackageName, componentClassName));
            start = intent;
        } else {
            start = Intent.createChooser(intent, title);
        }
        // Needed because context may not be an activity; the flag goes on the intent actually
        // started, whether that is the chooser or the direct one.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(start);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only a missing receiving activity is caught here; any other exception from
            // startActivity reaches the caller.
            return false;
        }
    }

    public static class Builder {
        private final Context context;
        private String contentType = "*/*";
        private Uri shareFileUri;
        private String componentPackageName;
        private String componentClassName;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri uri) {
            this.shareFileUri = uri;
            return this;
        }

        public Builder setShareToComponent(String packageName, String className) {
            this.componentPackageName = packageName;
            this.componentClassName = className;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
