/*
 * Pairs a title with a list of strings, both non-null. getData hands back the stored list itself,
 * so changes made through it change this model.
 */
package com.velsafen.change.icon.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class WallpaperModel {
    private ArrayList<String> data = new ArrayList<>();
    private String title = "";

    public final ArrayList<String> getData() {
        return this.data;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setData(ArrayList<String> data) {
        Intrinsics.checkNotNullParameter(data, "<set-?>");
        this.data = data;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }
}
