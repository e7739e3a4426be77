/*
 * Starts the sample activity, drives ad-tracking calls through the Unity helper and checks what
 * the Adjust SDK logged under its tag in Robolectric's captured log. adjustEvent polls those
 * entries. It splits each message into key/value lines until one for the /event path carries the
 * wanted event token. The tests then read the event name and custom and super properties from
 * callback_params, and the revenue fields of a payment.
 */
package com.q1.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.unity3d.player.Launcher;
import com.unity3d.player.Q1SdkHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Ad events reach Adjust (read from the package Adjust's verbose log shows). */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserTest {

    @Test
    public void eventAndPaymentReachAdjust() throws Exception {
        Launcher.start();
        Q1SdkHelper.adEvent("abc123", "levelUp", Collections.singletonMap("level", "10"));
        Q1SdkHelper.adPayment("def456", 1.99, "USD", "order1");
        Map<String, String> event = adjustEvent("abc123");
        // The event name and the custom parameters both end up in the JSON callback parameters.
        assertEquals("levelUp", callbackParams(event).getString("event_name"));
        assertEquals("10", callbackParams(event).getString("level"));
        Map<String, String> payment = adjustEvent("def456");
        // Revenue is logged with five decimal places, so 1.99 reads back as "1.99000".
        assertEquals("1.99000", payment.get("revenue"));
        assertEquals("USD", payment.get("currency"));
        // The order id serves both as the deduplication id and as an orderId callback parameter.
        assertEquals("order1", payment.get("deduplication_id"));
        assertEquals("order1", callbackParams(payment).getString("orderId"));
    }

    @Test
    public void superPropertiesGoWithEventsUntilCleared() throws Exception {
        Launcher.start();
        Q1SdkHelper.registerSuperProperties(Collections.singletonMap("channel", "gp"));
        Q1SdkHelper.battleA("ghi789");
        // Clearing sits between the two events, so only the first one should carry the channel
        // property.
        Q1SdkHelper.clearSuperProperties();
        Q1SdkHelper.levelB("jkl012");
        // Both events are looked up after all calls, because adjustEvent searches every log entry
        // so far, not only new ones.
        JSONObject before = callbackParams(adjustEvent("ghi789"));
        assertEquals("gp", before.getString("channel"));
        assertEquals("BATTLE_A", before.getString("event_name"));
        JSONObject after = callbackParams(adjustEvent("jkl012"));
        assertFalse(after.has("channel"));
        assertEquals("LEVEL_B", after.getString("event_name"));
    }

    private static JSONObject callbackParams(Map<String, String> event) throws Exception {
        return new JSONObject(event.get("callback_params"));
    }

    /** Waits for the /event package Adjust logs for the token; answers its parameters. */
    private static Map<String, String> adjustEvent(String token) throws Exception {
        // Tries up to 300 times with a 50 ms pause, about 15 seconds in all, because the event may
        // be logged after the call returns.
        for (int i = 0; i < 300; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
                Map<String, String> fields = new HashMap<>();
                for (String line : item.msg.split("\n")) {
                    // Splits on the first run of whitespace only, so a value containing spaces
                    // stays whole. Lines without a value are skipped.
                    String[] kv = line.trim().split("\\s+", 2);
                    if (kv.length == 2) fields.put(kv[0], kv[1]);
                }
                // The prefix includes the log's padding after "Path:", so packages for other paths
                // are ignored.
                if (item.msg.startsWith("Path:      /event") && token.equals(fields.get("event_token"))) {
                    return fields;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Adjust got no event " + token);
    }
}
