/*
 * Adds nothing to TIMDisconnectListener; it is the type that OnlineServiceClient.disConnect
 * accepts.
 */
package com.sytenix.oslib.listener;

import com.sytenix.timclientlib.listener.TIMDisconnectListener;

public interface OnlineDisconnectListener extends TIMDisconnectListener {
}
