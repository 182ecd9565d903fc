/*
 * Stand-in for React Native's Android bridge (the host program), which no registry serves with the
 * members these modules call. It holds only those members and what the host side needs.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** What JavaScript's DeviceEventEmitter receives: each event by its name. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
