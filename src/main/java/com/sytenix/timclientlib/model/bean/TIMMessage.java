/*
 * Holds one chat message: identifiers, a type string, a payload, sender and receiver ids, and
 * integer source, status and direction fields. toJson builds an outgoing wrapper whose "message"
 * object carries some of these fields plus an empty push payload, and an app id and device id read
 * from the TIMBaseManager singleton. fromJson reads a flat object with a partly different key set
 * and decodes the payload through TIMMesageContent.fromJson using the type. Parcel support writes
 * the payload's class name before the fields so the reading constructor can load that class, which
 * requires both sides to keep the same field order. obtain builds a message from a payload and
 * derives the type from its class.
 */
package com.sytenix.timclientlib.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sytenix.timclientlib.common.constans.TMessageType;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.message.CustomizeMessage;
import com.sytenix.timclientlib.model.message.ImageMessage;
import com.sytenix.timclientlib.model.message.PrivateMessage;
import com.sytenix.timclientlib.model.message.TextMessage;
import com.sytenix.timclientlib.model.message.VideoMessage;
import com.sytenix.timclientlib.model.message.VoiceMessage;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TIMMessage implements Parcelable {

    /**
     * JSON keys shared by toJson and fromJson. MSG_ID, STATUS, SEND_TIME and MESSAGE_DIRECTION are
     * only read, while APP_ID, CREATE_TIME, DEVICE_ID and MESSAGE are only written.
     */
    private static final String MESSAGE_UUID = "messageUUID";

    private static final String MSG_ID = "msgId";

    private static final String TYPE = "type";

    private static final String CONTENT = "content";

    private static final String SENDER_ID = "senderId";

    private static final String RECEIVER_ID = "receiverId";

    private static final String MSG_FROM = "msgFrom";

    private static final String STATUS = "status";

    private static final String SEND_TIME = "sendTime";

    private static final String MESSAGE_DIRECTION = "messageDirection";

    private static final String MESSAGE = "message";

    private static final String APP_ID = "appId";

    private static final String CREATE_TIME = "createTime";

    private static final String DEVICE_ID = "deviceId";

    /**
     * 消息唯一ID
     */
    private String messageUUID;

    /**
     * 消息ID
     */
    private String msgId;
    /**
     * 消息类型
     */
    private String type;
    /**
     * 消息的实体内容
     */
    private TIMMesageContent content;
    /**
     * 发送者ID
     */
    private String senderId;
    /**
     * 接收者ID
     */
    private String receiverId;
    /**
     * 消息来源
     */
    private int msgFrom;
    /**
     * 消息状态
     */
    private int status;
    /**
     * 消息时间
     */
    private Long sendTime;
    /**
     * 消息方向
     */
    private int messageDirection;

    public TIMMessage() {

    }

    public TIMMessage(String messageUUID, String msgId, String type, TIMMesageContent content, String senderId,
                      String receiverId, int msgFrom, int status, Long sendTime, int messageDirection) {
        this.messageUUID = messageUUID;
        this.msgId = msgId;
        this.type = type;
        this.content = content;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.msgFrom = msgFrom;
        this.status = status;
        this.sendTime = sendTime;
        this.messageDirection = messageDirection;
    }

    /**
     * Produces {"message": {...}}, with msgId, status, sendTime and messageDirection left out of
     * the inner object.
     */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();

        JSONObject msg = new JSONObject();
        try {
            msg.put(MESSAGE_UUID, this.getMessageUUID());
            msg.put(TYPE, this.getType());
            // The payload is stored as a JSON string inside the message, not as a nested object,
            // and a null payload becomes an empty string.
            msg.put(CONTENT, this.getContent() != null ? this.getContent().toJson().toString() : "");
            // A fixed placeholder with push disabled and empty texts, stored as a string rather
            // than a nested object.
            JSONObject push = new JSONObject();
            push.put("pushTitle", "");
            push.put("pushContent", "");
            push.put("pushEnable", false);
            push.put("extra", new JSONObject());
            msg.put("pushPayload", push.toString());

            msg.put(SENDER_ID, this.getSenderId());
            msg.put(RECEIVER_ID, this.getReceiverId());
            msg.put(MSG_FROM, this.getMsgFrom());
            // TIMBaseManager must already hold a connect option and a context, or these lookups
            // fail before the message is attached.
            msg.put(APP_ID, TIMBaseManager.getInstance().getConnectOption().getAppId());
            // createTime is the moment of serialization, independent of the sendTime field.
            msg.put(CREATE_TIME, System.currentTimeMillis());
            msg.put(DEVICE_ID, TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext()));

            // The inner object is attached only after every field is put, so if a put throws a
            // JSONException, the returned root is empty.
            root.put(MESSAGE, msg);
        } catch (JSONException e) {

        }

        return root;
    }

    /**
     * Expects the flat message object itself, not the {"message": ...} wrapper that toJson
     * produces. Missing keys give "" for strings and 0 for numbers, so sendTime is 0 rather than
     * null. For example, {"type":"x"} yields empty ids, status 0 and a null payload unless "x"
     * matches a known type.
     */
    public static TIMMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        TIMMessage msg = new TIMMessage();

        msg.setMessageUUID(json.optString(MESSAGE_UUID));
        msg.setMsgId(json.optString(MSG_ID));
        msg.setType(json.optString(TYPE));
        // Type must be set first because the payload class is chosen from it.
        msg.setContent(TIMMesageContent.fromJson(msg.getType(), json.optString(CONTENT)));
        msg.setSenderId(json.optString(SENDER_ID));
        msg.setReceiverId(json.optString(RECEIVER_ID));
        msg.setMsgFrom(json.optInt(MSG_FROM));
        msg.setStatus(json.optInt(STATUS));
        msg.setSendTime(json.optLong(SEND_TIME));
        msg.setMessageDirection(json.optInt(MESSAGE_DIRECTION));

        return msg;
    }

    /**
     * Reads in exactly the order writeToParcel writes. The class-name record comes first and is
     * consumed even when it is null, which keeps the later reads aligned.
     */
    public TIMMessage(Parcel in) {
        final String className = TParcelUtils.readFromParcel(in);
        Class resClass = null;
        if (className != null) {
            try {
                // If the name is null or cannot be resolved, resClass stays null and is still
                // passed to the payload read below.
                resClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                TLogUtils.e("TIMMessage", "Message class catch exception :" + e);
            }
        } else {
            TLogUtils.e("TIMMessage", "ClassName is null! Illegal TIMMesageContent");
        }
        setMessageUUID(TParcelUtils.readFromParcel(in));
        setMsgId(TParcelUtils.readFromParcel(in));
        setType(TParcelUtils.readFromParcel(in));
        setContent((TIMMesageContent) TParcelUtils.readFromParcel(in, resClass));
        setSenderId(TParcelUtils.readFromParcel(in));
        setReceiverId(TParcelUtils.readFromParcel(in));
        setMsgFrom(TParcelUtils.readIntFromParcel(in));
        setStatus(TParcelUtils.readIntFromParcel(in));
        setSendTime(TParcelUtils.readLongFromParcel(in));
        setMessageDirection(TParcelUtils.readIntFromParcel(in));
    }

    public static final Creator<TIMMessage> CREATOR = new Creator<TIMMessage>() {
        @Override
        public TIMMessage createFromParcel(Parcel in) {
            return new TIMMessage(in);
        }

        @Override
        public TIMMessage[] newArray(int size) {
            return new TIMMessage[size];
        }
    };

    public String getMessageUUID() {
        return messageUUID;
    }

    public void setMessageUUID(String messageUUID) {
        this.messageUUID = messageUUID;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TIMMesageContent getContent() {
        return content;
    }

    public void setContent(TIMMesageContent content) {
        this.content = content;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Null for a message built with the no-argument constructor and never filled in.
     */
    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public int getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(int messageDirection) {
        this.messageDirection = messageDirection;
    }

    @Override
    public String toString() {
        return "TIMMessage{" +
                "messageUUID='" + messageUUID + '\'' +
                ", msgId='" + msgId + '\'' +
                ", type='" + type + '\'' +
                ", content=" + content +
                ", senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", msgFrom=" + msgFrom +
                ", status=" + status +
                ", sendTime=" + sendTime +
                ", messageDirection=" + messageDirection +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null name is written when there is no payload, so the reader still finds a record in
        // this position.
        TParcelUtils.writeToParcel(dest, getContent() != null ? getContent().getClass().getName() : null);
        TParcelUtils.writeToParcel(dest, getMessageUUID());
        TParcelUtils.writeToParcel(dest, getMsgId());
        TParcelUtils.writeToParcel(dest, getType());
        // The payload is written after uuid, msgId and type, matching the reading constructor,
        // which reads it with the class resolved from the first record.
        TParcelUtils.writeToParcel(dest, getContent());
        TParcelUtils.writeToParcel(dest, getSenderId());
        TParcelUtils.writeToParcel(dest, getReceiverId());
        TParcelUtils.writeToParcel(dest, getMsgFrom());
        TParcelUtils.writeToParcel(dest, getStatus());
        TParcelUtils.writeToParcel(dest, getSendTime());
        TParcelUtils.writeToParcel(dest, getMessageDirection());
    }

    /**
     * Only msgFrom, the payload and the type are set; ids, uuid, sender, receiver and sendTime
     * stay null. The instanceof checks run top to bottom and the first match wins. A null or
     * unrecognized payload leaves the type null.
     */
    public static TIMMessage obtain(int msgFrom, TIMMesageContent content) {
        TIMMessage message = new TIMMessage();
        message.setMsgFrom(msgFrom);
        message.setContent(content);
        if (content instanceof TextMessage) {
            message.setType(TMessageType.TEXT);
        } else if (content instanceof ImageMessage) {
            message.setType(TMessageType.IMAGE);
        } else if (content instanceof VideoMessage) {
            message.setType(TMessageType.VIDEO);
        } else if (content instanceof VoiceMessage) {
            message.setType(TMessageType.VOICE);
        } else if (content instanceof PrivateMessage) {
            message.setType(TMessageType.PRIVATE);
        } else if (content instanceof CustomizeMessage) {
            message.setType(TMessageType.CUSTOMIZE);
        } else {
            return message;
        }
        return message;
    }
}
