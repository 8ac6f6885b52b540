package com.sytenix.oslib.listener;

import com.sytenix.timclientlib.listener.TIMConnectStatusListener;

/**
 * 在线客服连接状态监听
 */
public interface OnlineConnectStatusListener extends TIMConnectStatusListener {
}
