/*
 * Copies text to the system clipboard and reads plain text back from it.
 */
package com.unity3d.player;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

/// Unity3d剪切板操作
public class AClipboardHelper {

    /**
     * Static, so all instances share it; only copyTextToClipboard sets it, so reads before the
     * first copy return the empty string.
     */
    public static ClipboardManager clipboard;

    public void copyTextToClipboard(Context mContext, String _text) throws Exception {
        clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("data", _text);
        clipboard.setPrimaryClip(mClipData);
    }

    public String getTextFromClipboard() {
        String sRet = "";
        if (null != clipboard) {
            // Only a plain-text clip is read, and only its first item.
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                sRet = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            }
        }
        return sRet;
    }

}
