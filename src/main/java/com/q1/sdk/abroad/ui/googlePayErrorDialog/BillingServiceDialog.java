/*
 * A dialog that cannot be cancelled, shown after a payment failure, which reconnects to the Google
 * Play billing service while counting down five seconds. The constructor builds the views, starts
 * the timer, resets the connector's reconnect count, registers a listener and only then starts
 * connecting. Whichever comes first ends the wait through refreshClickable. A successful
 * connection turns the button into a retry that calls PayRetryListener.onRetry. A timeout turns it
 * into an update button that opens the Play Store page for Google Play services. The close icon
 * calls onRefuse, and each of these actions dismisses the dialog.
 */
package com.q1.sdk.abroad.ui.googlePayErrorDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.pay.common.interf.PayRetryListener;
import com.q1.sdk.abroad.pay.google.GoogleServiceConnect;
import com.q1.sdk.abroad.pay.google.IServiceConnectedListener;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.Q1Utils;
import com.q1.sdk.abroad.util.TextManager;
import com.q1.sdk.abroad.widget.TitleView;

public class BillingServiceDialog extends Dialog {
    private TitleView titleTv;
    private ProgressBar progressBar;
    private LinearLayout retryLl;
    private TextView retryTv;
    private TextView contentTv;
    private PayRetryListener listener;
    /**
     * Set only by the connection success callback and read when the button is clicked, so it
     * chooses between retrying the payment and opening the store.
     */
    public boolean isConnected = false;
    private final CountDownTimer countDownTimer;

    public BillingServiceDialog(final Context context, final BillingClient billingClient, final GoogleServiceConnect googleServiceConnect, String exInfo, final PayRetryListener listener
    ) {
        super(context);
        setContentView(R.layout.dialog_retry_loading);
        setCancelable(false);
        this.listener = listener;
        // The views must be found before the timer starts, because onTick writes into retryTv.
        initView(exInfo);
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.e("millisUntilFinished = " + millisUntilFinished);
                // Integer division gives whole seconds, e.g. 3999 ms left shows "(3s)".
                retryTv.setText(TextManager.getTextByResId(R.string.google_pay_service_connecting) + "(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Reached only if no success arrived in five seconds; isConnected is still false,
                // so the button opens the store.
                refreshClickable(TextManager.getTextByResId(R.string.google_pay_service_update));
                contentTv.setText(TextManager.getTextByResId(R.string.google_pay_service_connect_failed));
            }
        };
        countDownTimer.start();
        googleServiceConnect.resetReconnectTime();
        googleServiceConnect.registerBillingServiceConnectListener(new IServiceConnectedListener() {
            @Override
            public void connectSuc(int responseCode) {
                // A success arriving after the timeout still switches the button to retry, because
                // it sets isConnected and refreshes the button again.
                contentTv.setText(TextManager.getTextByResId(R.string.google_pay_service_connect_success));
                refreshClickable(TextManager.getTextByResId(R.string.pay_retry));
                isConnected = true;
                // Unregistering after the first success keeps later connection callbacks away from
                // this dialog.
                googleServiceConnect.unregisterBillingServiceConnectListener();
            }

            @Override
            public void connectFailed(int errorCode, String errorMessage) {

            }

            @Override
            public void disconnected() {

            }

            @Override
            public void retryConnect() {

            }

        });
        // Connecting starts after the listener is registered so an early success is not missed.
        googleServiceConnect.startConnect(billingClient);
    }

    /**
     * 刷新是否可点击
     */
    private void refreshClickable(String retryBtnTxt) {
        // Stopping the timer keeps later ticks from overwriting the new button text and keeps
        // onFinish from firing after a success.
        countDownTimer.cancel();
        progressBar.setVisibility(View.GONE);
        // The button has been unclickable since initView; it becomes usable only here.
        retryLl.setClickable(true);
        retryLl.setBackgroundResource(R.drawable.drawable_btn_blue);
        retryTv.setClickable(true);
        retryTv.setText(retryBtnTxt);
        retryTv.setTextColor(Color.parseColor("#FFFFFF"));
        retryLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so the outcome reflects the latest connection
                // result.
                if (isConnected){
                    listener.onRetry();
                } else {
                    Q1Utils.openPlayStore("https://play.google.com/store/apps/details?id=com.google.android.gms");
                }
                dismiss();
            }
        });
    }

    private void initView(String exInfo) {
        titleTv = findViewById(R.id.title_view);
        titleTv.setTitle(TextManager.getTextByResId(R.string.pay_exception));
        contentTv = findViewById(R.id.tv_hint);
        contentTv.setText(exInfo);
        progressBar = findViewById(R.id.progress_bar);
        retryTv = findViewById(R.id.tv_retry);
        retryLl = findViewById(R.id.retry_ll);
        // Keeps the button inert while the connection attempt is pending.
        retryLl.setClickable(false);
        titleTv.showBack(false);
        progressBar.setVisibility(View.VISIBLE);
        // Closing counts as refusing the retry and dismisses the dialog.
        titleTv.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefuse();
                dismiss();
            }
        });
    }
}
