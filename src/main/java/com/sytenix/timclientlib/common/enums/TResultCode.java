/*
 * Each constant pairs a numeric result code with a message template that has one %s slot; filling
 * INVALID_PARAMETER's slot with "userId" names that parameter under code 20000.
 */
package com.sytenix.timclientlib.common.enums;

public enum TResultCode {
    INVALID_PARAMETER(20000, "失败，%s 参数错误"),
    FAILED(-1, "失败，%s");

    private final int code;
    private final String description;

    TResultCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
