/*
 * Callback for GenericRequest: onResult is required, and onError by default only prints the stack
 * trace.
 */
package com.kh.pisey.khmermusic.services.base;

public abstract class JsonResponseListener<T> {
    public abstract void onResult(T t);

    public void onError(Exception error) {
        error.printStackTrace();
    }
}
