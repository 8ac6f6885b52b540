/*
 * Message whose event always reads as robotBridge, whatever the body holds; setSystemInfo writes
 * that value into the body.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * 转机器人消息
 */
public class RobotBridgeMessage extends OnlineServiceMessage {

    public RobotBridgeMessage(JSONObject object) {
        super(object);
    }

    @Override
    public String getEvent() {
        return "robotBridge";
    }
}
