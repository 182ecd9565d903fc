/*
 * Stand-in for React Native's Android bridge (the host program), which no registry serves with the
 * members these modules call. It holds only those members and what the host side needs.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
