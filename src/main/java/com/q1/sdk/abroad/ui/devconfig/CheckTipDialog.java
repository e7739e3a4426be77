/*
 * Shows a dialog that reports whether the checkId tool is on, treating the constructor value
 * "close" as off and showing any other value as the active checkId. The restart button kills the
 * app's own process.
 */
package com.q1.sdk.abroad.ui.devconfig;

import android.view.View;

import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.base.BaseDialog;

public class CheckTipDialog extends BaseDialog {

    private String checkId;

    public CheckTipDialog(String checkId) {
        this.checkId = checkId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_check_tip;
    }

    @Override
    protected void init() {
        shouldShowBack(false);
        shouldShowClose(true);
        title("checkId工具");
        if (checkId.equals("close")) {
            setText(R.id.tv_hint, "checkId工具已关闭");
        } else {
            setText(R.id.tv_hint, "checkId工具已开启\ncheckId：" + checkId);
        }
        setOnClickListener(R.id.btn_restart, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the current process outright without dismissing the dialog first.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    protected void close() {
        dismiss();
    }
}
