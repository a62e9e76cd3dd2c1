/*
 * Bottom sheet builder whose content is a layout inflated once in the constructor and returned by
 * onCreateContentView.
 */
package com.ixmevik.bossip.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetBaseBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetRootLayout;

public class BottomDialogBuilder extends QMUIBottomSheetBaseBuilder<BottomDialogBuilder> {
    public View contentView;

    public BottomDialogBuilder(Context context, @LayoutRes int layoutRes) {
        super(context);
        // Inflated with no parent, so layout_ attributes on the layout's root element are not
        // applied.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    @Override
    public View onCreateContentView(QMUIBottomSheet qmuiBottomSheet, QMUIBottomSheetRootLayout root, Context context) {
        //可在此处返回任何View
        return contentView;
    }

    /**
     * Returns Object, so callers must cast, and the lookup searches only the inflated content
     * view.
     */
    public Object findChildView(int res){
        return contentView.findViewById(res);
    }
}
