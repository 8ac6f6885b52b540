/*
 * Describes one field of a form: property, name, locale name, an integer type, a required flag and
 * a customerMatching integer. formJson builds it from one JSON object, and InquiryForm.fromJson
 * calls formJson once for each element of its formItems array.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class InquiryFormItem {
    private final static String PROPERTY = "property";
    private final static String NAME = "name";
    private final static String TYPE = "type";
    private final static String REQUIRED = "required";
    private final static String CUSTOMER_MATCHING = "customerMatching";
    private final static String LOCALE_NAME = "localeName";

    private String property;
    private String name;
    private int type;
    private boolean required;
    private int customerMatching;
    private String localeName;

    /**
     * Reads every key with an opt getter, so none is required. Absent strings become empty, absent
     * type and customerMatching become 0, and an absent required becomes false. optBoolean also
     * accepts the strings "true" and "false", so {"required":"true"} sets the flag.
     */
    public static InquiryFormItem formJson(JSONObject jsonObject) {
        InquiryFormItem inquiryFormItem = new InquiryFormItem();
        inquiryFormItem.setName(jsonObject.optString(NAME));
        inquiryFormItem.setType(jsonObject.optInt(TYPE));
        inquiryFormItem.setProperty(jsonObject.optString(PROPERTY));
        inquiryFormItem.setRequired(jsonObject.optBoolean(REQUIRED));
        inquiryFormItem.setCustomerMatching(jsonObject.optInt(CUSTOMER_MATCHING));
        inquiryFormItem.setLocaleName(jsonObject.optString(LOCALE_NAME));
        return inquiryFormItem;
    }

    public int getCustomerMatching() {
        return customerMatching;
    }

    public String getLocaleName() {
        return localeName;
    }

    public String getName() {
        return name;
    }

    public String getProperty() {
        return property;
    }

    public int getType() {
        return type;
    }

    /**
     * False unless the source JSON gave required as true.
     */
    public boolean isRequired() {
        return required;
    }

    public void setCustomerMatching(int customerMatching) {
        this.customerMatching = customerMatching;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setType(int type) {
        this.type = type;
    }

}
