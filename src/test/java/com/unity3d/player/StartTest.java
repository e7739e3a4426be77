/*
 * Startup is checked through the start logs the fake backend receives and through the state the
 * SDK keeps. startActions() collects the action parameter of every AddAppStartLog request in
 * arrival order. The first test clears the backend before launch and checks start events, Google
 * Pay registration, the bound activity and the immersive flags. The second clears it after launch,
 * so only the later pause and resume are counted.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.q1.backend.BackendServer;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.pay.google.GooglePay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static List<String> startActions() {
        List<String> actions = new ArrayList<>();
        for (BackendServer.Request req : BackendServer.received()) {
            if (req.path.endsWith("AppLog/AddAppStartLog")) {
                actions.add(req.params().get("action"));
            }
        }
        return actions;
    }

    @Test
    public void startInitializesSdkAndPostsStartEvents() throws Exception {
        BackendServer.clear();
        ActivityController<MyMainActivity> controller = Launcher.start();
        assertTrue(startActions().containsAll(List.of("openSDK", "onCreate", "onResume")));
        assertTrue(Q1Sdk.sharedInstance().getManager("googlePay") instanceof GooglePay);
        assertEquals(controller.get(), Q1Sdk.sharedInstance().getActivity());
        int flags = controller.get().getWindow().getDecorView().getSystemUiVisibility();
        // Each flag is masked out on its own because other UI visibility flags may be set as well.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void lifecycleIsForwardedToTheSdk() throws Exception {
        ActivityController<MyMainActivity> controller = Launcher.start();
        BackendServer.clear();
        controller.pause();
        Launcher.settle();
        assertEquals(List.of("onPause"), startActions());
        controller.resume();
        Launcher.settle();
        assertEquals(List.of("onPause", "onResume"), startActions());
    }
}
