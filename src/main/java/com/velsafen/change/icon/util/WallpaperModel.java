package com.velsafen.change.icon.util;

import j.x.d.j_2;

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
        j_2.e(data, "<set-?>");
        this.data = data;
    }

    public final void setTitle(String title) {
        j_2.e(title, "<set-?>");
        this.title = title;
    }
}
