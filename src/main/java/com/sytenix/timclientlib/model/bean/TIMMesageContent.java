package com.sytenix.timclientlib.model.bean;

import android.os.Parcelable;

import com.sytenix.timclientlib.model.message.TextMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 抽象类：消息内容
 */
public abstract class TIMMesageContent implements Parcelable {

    protected static final String UTF8 = "UTF-8";

    public TIMMesageContent(byte[] data) {

    }

    protected TIMMesageContent() {

    }

    public JSONObject toJson() {
        return null;
    }

    public static TIMMesageContent fromJson(String type, String content) {
        if ("text".equals(type) || "customize".equals(type)) {
            try {
                return new TextMessage(content.getBytes(UTF8));
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }
}
