/*
 * Mutable settings for one icon: a Bitmap, a name and a title, a curtainEnabled flag, a target
 * width and height, and a compress format. The defaults are 192 by 192, PNG, curtain enabled and
 * empty strings. icon is the only reference field that starts null, and setIcon is the only setter
 * for a reference field that accepts null; the other setters for reference fields throw on it.
 */
package com.velsafen.change.icon.util;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class IconModel {
    private Bitmap icon;
    private String name = "";
    private String title = "";
    private boolean curtainEnabled = true;
    /**
     * No setter checks width or height, so zero or negative values are passed on unchanged.
     */
    private int iconWidth = 192;
    private int iconHeight = 192;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    public final Bitmap.CompressFormat getCompressFormat() {
        return this.compressFormat;
    }

    public final boolean getCurtainEnabled() {
        return this.curtainEnabled;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final int getIconHeight() {
        return this.iconHeight;
    }

    public final int getIconWidth() {
        return this.iconWidth;
    }

    public final String getName() {
        return this.name;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        Intrinsics.checkNotNullParameter(compressFormat, "<set-?>");
        this.compressFormat = compressFormat;
    }

    public final void setCurtainEnabled(boolean curtainEnabled) {
        this.curtainEnabled = curtainEnabled;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public final void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public final void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }
}
