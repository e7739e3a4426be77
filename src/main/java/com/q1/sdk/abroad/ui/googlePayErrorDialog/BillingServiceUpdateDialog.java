/*
 * Shows the payment-exception layout with update text in place of retry text. The close icon only
 * dismisses, and the update button opens the store page and then dismisses. Neither button reports
 * back to a caller, so the payment flow does not learn which one was chosen.
 */
package com.q1.sdk.abroad.ui.googlePayErrorDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.util.Q1Utils;
import com.q1.sdk.abroad.util.TextManager;
import com.q1.sdk.abroad.widget.TitleView;

/**
 * Google Play 服务更新提示: the billing service is connected but cannot serve the payment; the
 * update button opens the Play Store page of Google Play services.
 */
public class BillingServiceUpdateDialog extends Dialog {

    public BillingServiceUpdateDialog(Context context) {
        super(context);
        // Shares dialog_pay_exception with PaymentExceptionDialog; the same tv_hint and
        // btn_pay_action ids are bound to other text here.
        setContentView(R.layout.dialog_pay_exception);
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(TextManager.getTextByResId(R.string.pay_exception));
        // Hides the title's back arrow, so the close icon is the only control in the title.
        titleView.showBack(false);
        titleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.tv_hint)).setText(TextManager.getTextByResId(R.string.google_pay_service_update_hint));
        Button update = findViewById(R.id.btn_pay_action);
        update.setText(TextManager.getTextByResId(R.string.google_pay_service_update));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openPlayStore returns quietly when there is no context and logs a failed start,
                // so dismiss still runs either way.
                Q1Utils.openPlayStore("https://play.google.com/store/apps/details?id=com.google.android.gms");
                dismiss();
            }
        });
    }
}
