/*
 * Integer session kinds: 1 for one-to-one chat, 2 for group chat, 3 for online customer service.
 */
package com.sytenix.timclientlib.common.constans;

public class TSessionType {
    /**
     * 单聊
     */
    public final static int PRIVATE = 1;
    /**
     * 群聊
     */
    public final static int GROUP = 2;
    /**
     * 在线客服
     */
    public final static int ONLINE_SERVICE = 3;
}
