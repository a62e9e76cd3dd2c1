package com.pelvovik.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Templates: whether the editor offers "export template", template drafts, and the answer of the
 * template screen (request 618).
 */
public class TemplateEntry {
    /** Extra of the template screen's result: true when the user goes back to editing. */
    public static final String EXTRA_TEMPLATE_EDIT = "template_edit";

    /** Shows the editor's "export template" button (edit modes -1 and -2). */
    public static boolean enableTemplate;

    /** Whether the template screen sent the user back to keep editing. */
    public static boolean isEdit(Intent data) {
        return data != null && data.getBooleanExtra(EXTRA_TEMPLATE_EDIT, false);
    }

    /** The template is made: the editor closes with RESULT_OK. */
    public static void onTemplateResult(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /** Opens a template draft (extDraftType 1) in the editor; false when it is no longer stored. */
    public static boolean editTemplateDraft(Activity activity, IShortVideoInfo info, int requestCode) {
        return SdkEntry.onEditDraft(activity, info, requestCode);
    }
}
