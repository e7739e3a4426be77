/*
 * Builds its layout in code, without a layout resource: a horizontal row holding a spinner and a
 * message, with 16dp of padding.
 */
package com.q1.sdk.abroad.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗: a spinner with a message.
 */
public class LoadingDialog extends Dialog {

    private final TextView mMessage;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels: on a screen of density 2.0, 16 × 2.0 gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        // Only the left padding is set, which puts space between the spinner and the text.
        mMessage.setPadding(padding, 0, 0, 0);
        root.addView(mMessage);
        setContentView(root);
        // Touching outside does not close it, but the back key still can, because cancelable keeps
        // its default.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
