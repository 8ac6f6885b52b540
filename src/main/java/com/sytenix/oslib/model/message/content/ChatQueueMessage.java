/*
 * Reads a queue update with its join time, position and whether leaving is allowed. The position
 * is cached on the object and can be overridden locally. The leave-queue state exists only on the
 * object and is never written to the body.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 聊天--排队消息体
 */
public class ChatQueueMessage extends OnlineServiceMessage {

    /**
     * 排队开始时间戳,格式时 Long
     */
    private static final String JOIN_QUEUE_TIME = "joinQueueTime";

    private static final String ABANDON_ENABLED = "abandonEnabled";
    /**
     * 排队中的位置
     */
    private static final String LOCATION = "location";

    /**
     * A local override of the body's position. An empty value means "read from the body".
     */
    private String location = "";

    /**
     * Local-only state with no matching body key. It starts as false.
     */
    private boolean isLeaveQueue = false;

    public ChatQueueMessage(String json) {
        super(json);
    }

    public ChatQueueMessage(JSONObject object) {
        super(object);
    }

    /**
     * 获取Long类型的排队开始时间戳
     */
    public Long getJoinQueueTime() {
        return getLong(JOIN_QUEUE_TIME);
    }

    /**
     * 获取一个 Boolean 类型的值，表示是否可以离开队列
     */
    public Boolean getAbandonEnabled() {
        // Returns the boxed value, which may be null when the server omits it.
        return getBoolean(ABANDON_ENABLED);
    }

    /**
     * 获取排队的位置
     */
    public String getLocation() {
        // Reads the body only while the cached value is empty. Setting "" through setLocation
        // therefore makes the next call re-read the body.
        if(TextUtils.isEmpty(location)) {
            location = getString(LOCATION);
        }
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isLeaveQueue() {
        return isLeaveQueue;
    }

    public void setLeaveQueue(boolean leaveQueue) {
        isLeaveQueue = leaveQueue;
    }

}
