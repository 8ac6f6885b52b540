/*
 * Base type for message payloads that can be sent through an Android Parcel. The static fromJson
 * maps a type string to a concrete payload class: text, customize, image and private types get the
 * content string as UTF-8 bytes for their byte-array constructors, while video and voice types
 * produce empty instances. Any other type, including null, yields null.
 */
package com.sytenix.timclientlib.model.bean;

import android.os.Parcelable;

import com.sytenix.timclientlib.common.constans.TMessageType;

import com.sytenix.timclientlib.model.message.ImageMessage;
import com.sytenix.timclientlib.model.message.PrivateMessage;
import com.sytenix.timclientlib.model.message.TextMessage;
import com.sytenix.timclientlib.model.message.VideoMessage;
import com.sytenix.timclientlib.model.message.VoiceMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 抽象类：消息内容
 */
public abstract class TIMMesageContent implements Parcelable {

    protected static final String UTF8 = "UTF-8";

    /**
     * The bytes are ignored here; subclasses such as ImageMessage and PrivateMessage parse them in
     * their own byte-array constructors.
     */
    public TIMMesageContent(byte[] data) {

    }

    protected TIMMesageContent() {

    }

    /**
     * TIMMessage.toJson calls toString on this result whenever content is non-null, so payloads
     * serialized that way need to override it.
     */
    public JSONObject toJson() {
        return null;
    }

    public static TIMMesageContent fromJson(String type, String content) {
        try {
            // The customize type is decoded as TextMessage, not CustomizeMessage.
            if (TMessageType.TEXT.equals(type) || TMessageType.CUSTOMIZE.equals(type)) {
                return new TextMessage(content.getBytes(UTF8));
            } else if (TMessageType.IMAGE.equals(type)) {
                return new ImageMessage(content.getBytes(UTF8));
            } else if (TMessageType.PRIVATE.equals(type)) {
                return new PrivateMessage(content.getBytes(UTF8));
            } else if (TMessageType.VIDEO.equals(type)) {
                return new VideoMessage();
            } else if (TMessageType.VOICE.equals(type)) {
                return new VoiceMessage();
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            return null;
        }
        return null;
    }
}
