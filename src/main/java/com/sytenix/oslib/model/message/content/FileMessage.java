package com.sytenix.oslib.model.message.content;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 接收文件消息
 * <p>
 * 客户发送文件消息响应：
 * {"event": "image","content":"1368695650949_aabbccdd",
 * "fileName":"file1.doc",
 * "sendTime":"15:10:43",
 * "sender":"vQ0cy0G4CX6HbFUj",
 * "systemTime":1368695443760,
 * "senderType":0}
 * <p>
 * <p>
 * 座席发送文件消息推送：
 * {"event": "file","content":"1368695650949_aabbccdd",
 * "fileName":"file1.doc",
 * "agentSeq":"5",
 * "sendTime":"15:10:44",
 * "sender":"vQ0cy0G4CX6HbFUj",
 * "systemTime":1368695444760,
 * "senderType":1}
 * <p>
 * <p>
 * 机器人/系统 发送文件消息推送：
 * {"event": "file","content":"1368695650949_aabbccdd",
 * "fileName":"file1.doc",
 * "robotProvider":"udesk",
 * "sendTime":"15:10:44",
 * "sender":"vQ0cy0G4CX6HbFUj",
 * "systemTime":1368695444760,
 * "senderType":2}
 * <p>
 * <p>
 * 转人工成功，机器人响应推送：
 * {"event": "file","content":"1368695650949_aabbccdd",
 * "fileName":"file1.doc",
 * "sendTime":"15:10:44",
 * "sender":"vQ0cy0G4CX6HbFUj",
 * "systemTime":1368695444760,
 * "senderType":1，
 * "isRobotTransferAgentSuccess": true}
 * <p>
 */
public class FileMessage extends OnlineMediaMessage {

    public FileMessage(String str) {
        super(str);
    }

    public FileMessage(JSONObject object) {
        super(object);
    }

    /**
     * 构造文件消息
     *
     * @param uri      要发送的文件路径
     * @param fileName 文件名
     * @return FileMessage
     */
    public static FileMessage obtain(String uri, String fileName) {
        FileMessage message = new FileMessage("");
        // Fixed senderType 2, the same as ImageMessage.obtain.
        message.put("senderType", 2);
        // Uses the overridden getMessageType, so the body carries 3.
        message.put("messageType", message.getMessageType());
        // A random ID per call, so a later send-status update can be matched to this message by
        // messageUniqueId.
        message.put("messageUniqueId", UUID.randomUUID().toString());//生成消息唯一ID
        message.setPath(uri);
        message.setSystemInfo();
        // The file name is written before the extra snapshot so that extra includes it.
        message.setFileName(fileName);
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public Integer getMessageType() {
        // Always 3, whatever the body holds.
        return 3;
    }
}
