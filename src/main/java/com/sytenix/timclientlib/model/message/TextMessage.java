/*
 * A text message body that converts between three forms: UTF-8 bytes holding a JSON object, an
 * Android Parcel, and a JSONObject. The byte constructor and toJson use the keys "content" and
 * "extra". writeToParcel and the Parcel constructor instead rely on a fixed field order through
 * TParcelUtils, and CREATOR rebuilds instances from a Parcel.
 */
package com.sytenix.timclientlib.model.message;

import android.os.Parcel;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.utils.TParcelUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息：{"content","extra"}
 */
public class TextMessage extends TIMMesageContent {

    private String content;

    private String extra;

    public TextMessage() {
    }

    /**
     * Bytes that are not a JSON object become the whole content as text, and extra stays null; a
     * JSON object missing either key leaves that field null.
     */
    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            setContent(json.optString("content", null));
            setExtra(json.optString("extra", null));
        } catch (JSONException e) {
            setContent(new String(data, StandardCharsets.UTF_8));
        }
    }

    public TextMessage(Parcel in) {
        setContent(TParcelUtils.readFromParcel(in));
        setExtra(TParcelUtils.readFromParcel(in));
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };

    /**
     * Sets only content, so extra stays null.
     */
    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.setContent(content);
        return message;
    }

    @Override
    public JSONObject toJson() {
        // Android's JSONObject.put removes the key when the value is null, so an unset content or
        // extra is left out of the result.
        JSONObject json = new JSONObject();
        try {
            json.put("content", getContent());
            json.put("extra", getExtra());
        } catch (JSONException e) {
        }
        return json;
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
        // Writes content before extra; the Parcel constructor reads in this same order, so the two
        // must change together.
        TParcelUtils.writeToParcel(dest, getContent());
        TParcelUtils.writeToParcel(dest, getExtra());
    }
}
