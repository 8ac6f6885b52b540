/*
 * Integer codes marking a message as sent (1) or received (2).
 */
package com.sytenix.timclientlib.common.constans;

public class TMessageDirection {
    /**
     * sent message
     */
    public static final int SEND = 1;

    /**
     * received message
     */
    public static final int RECEIVE = 2;
}
