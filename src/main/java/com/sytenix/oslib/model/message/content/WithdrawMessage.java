/*
 * Builds withdraw events that recall an earlier message. obtain fills a new body with system info,
 * the event name "withdraw", the current time in milliseconds, the target message's unique id and
 * a uuid, then copies the finished body into extra. The overridden accessors read and write the
 * unique id under its own key in the body.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 撤回消息
 */
public class WithdrawMessage extends OnlineServiceMessage {

    private static final String MESSAGE_UNIQUE_ID = "messageUniqueId";
    private static final String TIME = "time";
    private static final String UUID = "uuid";

    public WithdrawMessage(JSONObject body) {
        super(body);
    }

    public WithdrawMessage(String body) {
        super(body);
    }

    /**
     * 撤回消息
     */
    public static WithdrawMessage obtain(String messageUniqueId, String uuid) {
        WithdrawMessage withdrawOnlineMessage = new WithdrawMessage("");
        withdrawOnlineMessage.setSystemInfo();
        // getEvent is overridden to return "withdraw", so this stores that constant in the body.
        withdrawOnlineMessage.setEvent(withdrawOnlineMessage.getEvent());
        withdrawOnlineMessage.setTime(System.currentTimeMillis());
        withdrawOnlineMessage.setMessageUniqueId(messageUniqueId);
        withdrawOnlineMessage.setUuid(uuid);
        withdrawOnlineMessage.setExtra(withdrawOnlineMessage.getBody().toString());
        return withdrawOnlineMessage;
    }

    @Override
    public String getEvent() {
        return "withdraw";
    }

    @Override
    public String getMessageUniqueId() {
        return getString(MESSAGE_UNIQUE_ID);
    }

    @Override
    public void setMessageUniqueId(String messageUniqueId) {
        put(MESSAGE_UNIQUE_ID, messageUniqueId);
    }

    public void setTime(Long time) {
        put(TIME, time);
    }

    public void setUuid(String uuid) {
        put(UUID, uuid);
    }
}
