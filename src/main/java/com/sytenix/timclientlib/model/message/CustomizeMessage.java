/*
 * A customize payload holding a template name, a map body and an extra string. Because
 * TIMMesageContent.fromJson decodes the customize type as TextMessage, instances come from obtain
 * or from a Parcel. The Parcel constructor reads the three fields in the same order writeToParcel
 * writes them: template, body, extra.
 */
package com.sytenix.timclientlib.model.message;

import android.os.Parcel;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.utils.TParcelUtils;

import java.util.Map;

public class CustomizeMessage extends TIMMesageContent {

    /**
     * Template name; obtain and the Parcel round trip set it, and nothing here interprets it.
     */
    private String template;

    private Map<String, Object> body;

    private String extra;

    public CustomizeMessage() {
    }

    /**
     * Changing the write order in writeToParcel requires the same change here, or the fields shift
     * into each other.
     */
    public CustomizeMessage(Parcel in) {
        setTemplate(TParcelUtils.readFromParcel(in));
        // The body goes through the map helper of TParcelUtils, so its values must be types that
        // helper can write and read back.
        setBody(TParcelUtils.readMapFromParcel(in));
        setExtra(TParcelUtils.readFromParcel(in));
    }

    public static final Creator<CustomizeMessage> CREATOR = new Creator<CustomizeMessage>() {
        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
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
        TParcelUtils.writeToParcel(dest, getTemplate());
        // The map is written through the same utility class that the reading constructor uses via
        // readMapFromParcel.
        TParcelUtils.writeToParcel(dest, getBody());
        TParcelUtils.writeToParcel(dest, getExtra());
    }

    /**
     * The map reference is stored as given, so later changes to the caller's map are visible in
     * this payload.
     */
    public static CustomizeMessage obtain(String template, Map<String, Object> body, String extra) {
        CustomizeMessage customizeMessage=new CustomizeMessage();
        customizeMessage.setTemplate(template);
        customizeMessage.setBody(body);
        customizeMessage.setExtra(extra);
        return customizeMessage;
    }
}
