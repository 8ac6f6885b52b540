/*
 * Pairs a type name with a path, both non-null strings starting empty; the setters throw
 * NullPointerException on null through checkNotNullParameter.
 */
package com.velsafen.change.icon.util;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(typeName, "<set-?>");
        this.typeName = typeName;
    }

    public final void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }
}
