/*
 * Lists the input types of a form field together with their integer codes. getFormBeanType scans
 * values() in order and returns the first constant whose code matches, or unKnown when none does,
 * so it never returns null. Example: 1 gives multiLine and 7 gives unKnown.
 */
package com.sytenix.oslib.model.form;

/**
 * 表单元素类型
 */
public enum FormBeanType {

    // 单行文本
    singleLine(0),
    // 多行文本
    multiLine(1),
    // 未知类型
    unKnown(-1000);

    private int type;

    FormBeanType(int type) {
        this.type = type;
    }

    public static FormBeanType getFormBeanType(int type) {
        FormBeanType formBeanType = FormBeanType.unKnown;
        for (FormBeanType formBeanTypeTemp : FormBeanType.values()) {
            if (formBeanTypeTemp.getType() == type) {
                formBeanType = formBeanTypeTemp;
                break;
            }
        }
        return formBeanType;
    }

    public int getType() {
        return type;
    }
}
