/**
 * Stand-in for the Unity engine's message bridge: UnitySendMessage prints one line per message, as
 * the game would receive it, and keeps it so that a run or a test can read what the game was sent.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String line = gameObject + "." + method + " " + arg;
        MESSAGES.add(line);
        System.out.println("UnitySendMessage " + line);
    }

    /** The messages sent so far, oldest first, as "object.method arg". */
    public static List<String> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages() {
        MESSAGES.clear();
    }
}
