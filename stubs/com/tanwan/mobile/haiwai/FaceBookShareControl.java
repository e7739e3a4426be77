package com.tanwan.mobile.haiwai;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the Tanwan overseas SDK Facebook share (not served here): opens the share sheet with the link text. */
public class FaceBookShareControl {
    private static final FaceBookShareControl INSTANCE = new FaceBookShareControl();

    public static FaceBookShareControl getInstance() {
        return INSTANCE;
    }

    public void sharelink(Activity activity, String linkName, String linkCaption, String linkDescription) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, linkCaption)
                .putExtra(Intent.EXTRA_TEXT, linkDescription + " " + linkName);
        activity.startActivity(Intent.createChooser(send, linkCaption));
    }
}
