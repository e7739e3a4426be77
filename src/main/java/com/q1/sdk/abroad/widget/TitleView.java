/*
 * Builds the title row entirely in code, adding children in a fixed order: a 40dp back button, a
 * bold title and a 40dp close button. Callers set the title text, toggle either button and attach
 * click listeners. The fixed view ids let dialogs and tests find the parts.
 */
package com.q1.sdk.abroad.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.sdk.abroad.R;

/**
 * 弹窗标题栏: a back button, the title and a close button in one row.
 */
public class TitleView extends LinearLayout {

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mClose;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of addView calls fixes child positions. Back is child 0 and close is the last
        // child, which PayTest clicks by index.
        mBack = addButton(R.id.title_back, "\u2039");
        mTitle = new TextView(context);
        mTitle.setId(R.id.title_text);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Width 0 with weight 1 lets the title fill whatever the two fixed-size buttons leave.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mClose = addButton(R.id.title_close, "\u2715");
    }

    private TextView addButton(int id, String text) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Converts 40dp to pixels for this screen, e.g. 120 px at a density factor of 3, and uses
        // it for both width and height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(button, new LayoutParams(size, size));
        return button;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void showBack(boolean show) {
        // INVISIBLE keeps the space so the title stays centred
        mBack.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showClose(boolean show) {
        // Hidden the same way as the back button, so both sides stay equally wide.
        mClose.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }
}
