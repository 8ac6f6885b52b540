package com.velsafen.change.icon.util;

import j.x.d.j_2;

public final class TypeModel {
    private String typeName = "";
    private String path = "";

    public final String getTypeName() {
        return this.typeName;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setTypeName(String typeName) {
        j_2.e(typeName, "<set-?>");
        this.typeName = typeName;
    }

    public final void setPath(String path) {
        j_2.e(path, "<set-?>");
        this.path = path;
    }
}
