/*
 * Immutable name and value pair for a quick-entry item, both fixed by the constructor.
 */
package com.sytenix.oslib.model.bean;

/**
 * 快捷入口
 */
public class LabeInfo {

    private final String name;
    private final String value;

    public LabeInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
