/*
 * Immutable button descriptor whose type can be compared with the constants 100 to 104, with a
 * second id held in typeId; both are fixed by the constructor.
 */
package com.sytenix.oskit.model;

/**
 * 会话页“更多”面板中的一个功能按钮
 */
public class Function {
    public static final int SEND_IMAGE = 100;
    public static final int SEND_VIDEO = 101;
    public static final int SEND_FILE = 102;
    public static final int CHAT_OVER = 103;
    public static final int TO_ONLINE = 104;

    private final int type;
    private final int typeId;

    public Function(int type, int typeId) {
        this.type = type;
        this.typeId = typeId;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }
}
