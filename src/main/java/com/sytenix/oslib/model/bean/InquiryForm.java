/*
 * Models a form description parsed from JSON: button name and colour, license text, leading words,
 * logo, description and an ordered list of InquiryFormItem entries. fromJson reads the scalar keys
 * with opt getters, which never throw. It hands each element of the formItems array to
 * InquiryFormItem.formJson and collects the results in array order.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryForm {
    private final static String BTN_NAME = "btnName";
    private final static String USER_LICENSE = "userLicense";
    private final static String FORM_ITEMS = "formItems";
    private final static String LEADING_WORDS = "leadingWords";
    private final static String BTN_COLOR = "btnColor";
    private final static String LOGO = "logo";
    private final static String DESCRIPTION = "description";

    private String btnName;
    private String userLicense;
    private ArrayList<InquiryFormItem> formItems;
    private String leadingWords;
    private int btnColor;
    private String logo;
    private String description;

    public static InquiryForm fromJson(JSONObject jsonObject) {
        InquiryForm inquiryForm = new InquiryForm();
        inquiryForm.setBtnName(jsonObject.optString(BTN_NAME));
        inquiryForm.setUserLicense(jsonObject.optString(USER_LICENSE));
        // The list exists before the array is checked, so getFormItems returns an empty list
        // rather than null when formItems is absent, is not an array or is empty.
        ArrayList<InquiryFormItem> formItems = new ArrayList<>();
        JSONArray formItemsJson = jsonObject.optJSONArray(FORM_ITEMS);
        if (formItemsJson != null && formItemsJson.length() > 0) {
            for (int i = 0; i < formItemsJson.length(); i++) {
                try {
                    // getJSONObject throws for an element that is not an object. The empty catch
                    // skips that element and parsing goes on with the rest, so ["x", {...}] yields
                    // one item.
                    formItems.add(InquiryFormItem.formJson(formItemsJson.getJSONObject(i)));
                } catch (JSONException e) {

                }
            }
        }
        inquiryForm.setFormItems(formItems);
        inquiryForm.setLeadingWords(jsonObject.optString(LEADING_WORDS));
        // optInt accepts a number or a numeric string and gives 0 for an absent or non-numeric
        // value.
        inquiryForm.setBtnColor(jsonObject.optInt(BTN_COLOR));
        inquiryForm.setLogo(jsonObject.optString(LOGO));
        inquiryForm.setDescription(jsonObject.optString(DESCRIPTION));

        return inquiryForm;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, so additions or removals by the caller change this form.
     */
    public ArrayList<InquiryFormItem> getFormItems() {
        return formItems;
    }

    public String getLeadingWords() {
        return leadingWords;
    }

    public String getLogo() {
        return logo;
    }

    public String getUserLicense() {
        return userLicense;
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFormItems(ArrayList<InquiryFormItem> formItems) {
        this.formItems = formItems;
    }

    public void setLeadingWords(String leadingWords) {
        this.leadingWords = leadingWords;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUserLicense(String userLicense) {
        this.userLicense = userLicense;
    }

}
