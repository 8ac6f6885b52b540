/*
 * A private payload made of three strings: type, content and extra. The byte-array constructor,
 * which TIMMesageContent.fromJson uses, reads them from UTF-8 JSON. If the bytes are not a JSON
 * object, it keeps the whole text as content. Parcels carry the three fields in a fixed order
 * shared by the reading constructor and writeToParcel, and obtain builds an instance from type and
 * content.
 */
package com.sytenix.timclientlib.model.message;

import android.os.Parcel;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.utils.TParcelUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部消息类：私有消息
 */
public class PrivateMessage extends TIMMesageContent {

    /**
     * Kept separately from TIMMessage's own type; this one is the payload's sub-type, set by the
     * caller or read from JSON.
     */
    private String type;

    private String content;

    private String extra;

    public PrivateMessage() {
    }

    /**
     * Absent keys become null rather than empty strings because of the explicit null fallback.
     */
    public PrivateMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            setType(json.optString("type", null));
            setContent(json.optString("content", null));
            setExtra(json.optString("extra", null));
        } catch (JSONException e) {
            // Bytes that are not a JSON object are kept as plain text. For example, the bytes of
            // "hello" give content "hello" with type and extra null.
            setContent(new String(data, StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads type, content, extra in the same order writeToParcel writes them.
     */
    public PrivateMessage(Parcel in) {
        setType(TParcelUtils.readFromParcel(in));
        setContent(TParcelUtils.readFromParcel(in));
        setExtra(TParcelUtils.readFromParcel(in));
    }

    public static final Creator<PrivateMessage> CREATOR = new Creator<PrivateMessage>() {
        @Override
        public PrivateMessage createFromParcel(Parcel source) {
            return new PrivateMessage(source);
        }

        @Override
        public PrivateMessage[] newArray(int size) {
            return new PrivateMessage[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, since the fields carry no names in
        // the parcel.
        TParcelUtils.writeToParcel(dest, getType());
        TParcelUtils.writeToParcel(dest, getContent());
        TParcelUtils.writeToParcel(dest, getExtra());
    }

    /**
     * extra is not set here and stays null until setExtra is called.
     */
    public static PrivateMessage obtain(String type, String content) {
        PrivateMessage privateMessage = new PrivateMessage();
        privateMessage.setType(type);
        privateMessage.setContent(content);
        return privateMessage;
    }

    @Override
    public String toString() {
        return "PrivateMessage{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
