/*
 * Connect outcome callback. onAuthentication has an empty default, so only onSuccess and onError
 * must be implemented.
 */
package com.sytenix.oslib.listener;

public abstract class OnlineConnectResultCallback {

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorDesc);

    public void onAuthentication(String token) {
    }
}
