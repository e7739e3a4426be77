/*
 * Builds SDK dialogs on the game activity. onCreate stacks a TitleView above the subclass layout
 * in a vertical LinearLayout, wires the title bar's close and back buttons to close() and
 * onBackPressed(), and then calls init(). The title, back, close, text and click helpers reach
 * views that exist only after onCreate has run.
 */
package com.q1.sdk.abroad.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.widget.TitleView;

/**
 * SDK弹窗基类: a dialog on the SDK's activity with a title bar above the subclass's layout. The
 * subclass fills it in {@link #init()} on first show; the close button calls {@link #close()}.
 */
public abstract class BaseDialog extends Dialog {

    private TitleView mTitleView;

    /**
     * Uses the activity that Q1Sdk.init stored, so that init must already have run.
     */
    public BaseDialog() {
        super(Q1Sdk.sharedInstance().getActivity());
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    protected abstract void close();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TitleView(getContext());
        root.addView(mTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Attaching to root puts the subclass layout below the title bar, where setText and
        // setOnClickListener can find its ids.
        getLayoutInflater().inflate(getLayoutId(), root, true);
        setContentView(root);
        mTitleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mTitleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs last, after the content view and both listeners are in place.
        init();
    }

    public void title(String title) {
        mTitleView.setTitle(title);
    }

    public void shouldShowBack(boolean show) {
        mTitleView.showBack(show);
    }

    public void shouldShowClose(boolean show) {
        mTitleView.showClose(show);
    }

    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }
}
