/*
 * Reports whether the debug tool is on by reading the boolean SP_NAME_DEBUG flag through SpUtils,
 * reusing the check-tip layout. The restart button kills the app's own process.
 */
package com.q1.sdk.abroad.ui.devconfig;

import android.view.View;

import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.base.BaseDialog;
import com.q1.sdk.abroad.constants.SpConstants;
import com.q1.sdk.abroad.util.SpUtils;

public class DebugTipDialog extends BaseDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_check_tip;
    }

    @Override
    protected void init() {
        shouldShowBack(false);
        shouldShowClose(true);
        title("debug工具");
        // A missing flag counts as off.
        if (SpUtils.getBoolean(SpConstants.SP_NAME_DEBUG, false)) {
            setText(R.id.tv_hint, "debug工具已开启");
        } else {
            setText(R.id.tv_hint, "debug工具已关闭");
        }
        setOnClickListener(R.id.btn_restart, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    protected void close() {
        dismiss();
    }
}
