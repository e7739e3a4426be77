/*
 * Implementors get the same three arguments that Activity.onActivityResult receives, passed on
 * unchanged.
 */
package com.q1.sdk.abroad.manager;

import android.content.Intent;

/**
 * A manager that needs the activity results forwarded from the game's activity.
 */
public interface Resultable {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
