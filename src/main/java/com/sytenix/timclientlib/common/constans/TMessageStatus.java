/*
 * Integer send states: 0 while sending and 1 on success. Negative values are failures, with -2
 * kept for content rejected for sensitive words.
 */
package com.sytenix.timclientlib.common.constans;

public class TMessageStatus {
    /**
     * sending
     */
    public static final int MSG_STATUS_SENDING = 0;

     /**
     * send failed
     */
     public static final int MSG_STATUS_SEND_FAIL = -1;
     /**
     * contains sensitive words
     */
    public static final int MSG_STATUS_SEND_FAIL_SENSITIVE_WORDS = -2;
     /**
     * send successful
     */
     public static final int MSG_STATUS_SEND_SUCCESS = 1;
}
