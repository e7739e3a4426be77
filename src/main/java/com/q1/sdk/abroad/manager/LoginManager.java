/*
 * Contract shared by the platform sign-ins; being Resultable, implementations also receive
 * forwarded activity results.
 */
package com.q1.sdk.abroad.manager;

import com.q1.sdk.abroad.callback.LoginCallback;

/**
 * A platform sign-in: signIn answers the platform's token and user id through the callback.
 */
public interface LoginManager extends Resultable {
    void signIn(LoginCallback callback);

    void signOut();
}
