/*
 * Stand-in for React Native's Android bridge (the host program), which no registry serves with the
 * members these modules call. It holds only those members and what the host side needs.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
