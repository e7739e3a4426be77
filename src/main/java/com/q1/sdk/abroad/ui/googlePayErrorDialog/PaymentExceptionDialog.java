/*
 * Lets the user choose between retrying and abandoning a failed payment, and reports the choice to
 * the PayRetryListener. Each button first dismisses and then calls exactly one listener method.
 * Every way out therefore ends in onRetry or onRefuse.
 */
package com.q1.sdk.abroad.ui.googlePayErrorDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.pay.common.interf.PayRetryListener;
import com.q1.sdk.abroad.util.TextManager;
import com.q1.sdk.abroad.widget.TitleView;

/**
 * 支付异常弹窗: shows why the payment failed; the retry button pays again, the close icon gives the
 * payment up.
 */
public class PaymentExceptionDialog extends Dialog {

    /**
     * The listener must not be null, because both buttons call it.
     */
    public PaymentExceptionDialog(Context context, String message, final PayRetryListener listener) {
        super(context);
        setContentView(R.layout.dialog_pay_exception);
        // Not cancelable, so neither the back key nor an outside touch can close it without the
        // listener hearing an answer.
        setCancelable(false);
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(TextManager.getTextByResId(R.string.pay_exception));
        titleView.showBack(false);
        titleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRefuse();
            }
        });
        ((TextView) findViewById(R.id.tv_hint)).setText(message);
        Button retry = findViewById(R.id.btn_pay_action);
        retry.setText(TextManager.getTextByResId(R.string.pay_retry));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRetry();
            }
        });
    }
}
