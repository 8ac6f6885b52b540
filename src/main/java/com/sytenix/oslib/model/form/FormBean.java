/*
 * A form field with a name, a required flag, an input type and the entered content. It can be
 * parsed from JSON and passed between Android components as a Parcelable. fromJson fills name,
 * must and type but not content. The parcel constructor and writeToParcel must keep the same field
 * order (name, must, content, type code), or values are read into the wrong fields. The type
 * travels as its integer code and is mapped back to the enum by FormBeanType.getFormBeanType.
 */
package com.sytenix.oslib.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 表单元素
 */
public class FormBean implements Parcelable {

    private static final String MUST = "must";
    private static final String TYPE = "type";
    private static final String NAME = "name";

    public static final int MUST_NO = 0;
    public static final int MUST_YES = 1;

    public @interface Must {
    }

    public static FormBean fromJson(JSONObject jsonObject) {
        FormBean formBean = new FormBean();
        formBean.setName(jsonObject.optString(NAME));
        formBean.setMust(jsonObject.optInt(MUST));
        // A missing "type" reads as 0 and becomes singleLine. An unmatched code such as 5 becomes
        // unKnown, so the type is never null here.
        formBean.setType(FormBeanType.getFormBeanType(jsonObject.optInt(TYPE)));
        return formBean;
    }

    public static final Creator<FormBean> CREATOR = new Creator<FormBean>() {
        @Override
        public FormBean createFromParcel(Parcel source) {
            return new FormBean(source);
        }

        @Override
        public FormBean[] newArray(int size) {
            return new FormBean[size];
        }
    };

    // 内容
    private String content;
    // 是否必填
    @Must
    private int must;
    // 表单名称
    private String name;
    // 表单类型
    private FormBeanType type = FormBeanType.singleLine;

    public FormBean() {
        // ignore
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field means changing both methods
     * at the same position.
     */
    protected FormBean(Parcel in) {
        name = in.readString();
        must = in.readInt();
        content = in.readString();
        int typeIndex = in.readInt();
        type = FormBeanType.getFormBeanType(typeIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public int getMust() {
        return must;
    }

    public String getName() {
        return name;
    }

    public FormBeanType getType() {
        return type;
    }

    /**
     * Only MUST_YES counts as required. MUST_NO, or any other stored value such as 2, is treated
     * as optional.
     */
    public boolean isRequired() {
        return must == MUST_YES;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMust(int must) {
        this.must = must;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(FormBeanType type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(must);
        dest.writeString(content);
        // type must be non-null here, because its code is read. A code with no matching constant
        // reads back as unKnown.
        dest.writeInt(type.getType());
    }
}
