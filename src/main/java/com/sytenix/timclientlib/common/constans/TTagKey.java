/*
 * Tag key constants; TIMClient stores the connect time in milliseconds under KEY_TIME_MILLIS.
 */
package com.sytenix.timclientlib.common.constans;

public final class TTagKey {
    private TTagKey() {
    }

    /**
     * 时间戳
     */
    public static final String KEY_TIME_MILLIS = "TIM_KEY_TIME_MILLIS";
}
