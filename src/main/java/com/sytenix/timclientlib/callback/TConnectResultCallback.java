/*
 * Connect result callback whose success payload is a String, with main-thread delivery inherited
 * from TResultCallback.
 */
package com.sytenix.timclientlib.callback;

public abstract class TConnectResultCallback extends TResultCallback<String>{
}
