/*
 * Stand-in for React Native's Android bridge (the host program), which no registry serves with the
 * members these modules call. It holds only those members and what the host side needs.
 */
package com.facebook.react.bridge;

/** Host side: settles a JavaScript promise through its resolve and reject callbacks. */
public class PromiseImpl implements Promise {
    private final Callback resolve;
    private final Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        resolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        WritableMap error = Arguments.createMap();
        error.putString("code", code);
        error.putString("message", message);
        reject.invoke(error);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, String.valueOf(throwable));
    }
}
