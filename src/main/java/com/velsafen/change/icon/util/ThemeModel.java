/*
 * Holds the descriptive text of one theme as non-null strings and can be sent through an Android
 * Parcel. writeToParcel writes the ten fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must change
 * together. Every field starts at a default, and the reader falls back to the same default when it
 * reads null, so a round trip never yields null fields.
 */
package com.velsafen.change.icon.util;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeModel implements Parcelable {
    /**
     * The defaults here are mirrored in the Parcel constructor's null fallbacks: empty text for
     * most fields, "12.0.0" for version, and "Default" and "默认" for the two font fields.
     */
    private String name = "";
    private String path = "";
    private String nameEn = "";
    private String nameCn = "";
    private String author = "";
    private String designer = "";
    private String version = "12.0.0";
    private String font = "Default";
    private String fontCn = "默认";
    private String briefinfo = "";

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getNameEn() {
        return this.nameEn;
    }

    public final String getNameCn() {
        return this.nameCn;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getDesigner() {
        return this.designer;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getFont() {
        return this.font;
    }

    public final String getFontCn() {
        return this.fontCn;
    }

    public final String getBriefinfo() {
        return this.briefinfo;
    }

    public final void setName(String name) {
        // checkNotNullParameter throws NullPointerException on null, so every setter keeps the
        // non-null rule the fields rely on.
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    public final void setNameEn(String nameEn) {
        Intrinsics.checkNotNullParameter(nameEn, "<set-?>");
        this.nameEn = nameEn;
    }

    public final void setNameCn(String nameCn) {
        Intrinsics.checkNotNullParameter(nameCn, "<set-?>");
        this.nameCn = nameCn;
    }

    public final void setAuthor(String author) {
        Intrinsics.checkNotNullParameter(author, "<set-?>");
        this.author = author;
    }

    public final void setDesigner(String designer) {
        Intrinsics.checkNotNullParameter(designer, "<set-?>");
        this.designer = designer;
    }

    public final void setVersion(String version) {
        Intrinsics.checkNotNullParameter(version, "<set-?>");
        this.version = version;
    }

    public final void setFont(String font) {
        Intrinsics.checkNotNullParameter(font, "<set-?>");
        this.font = font;
    }

    public final void setFontCn(String fontCn) {
        Intrinsics.checkNotNullParameter(fontCn, "<set-?>");
        this.fontCn = fontCn;
    }

    public final void setBriefinfo(String briefinfo) {
        Intrinsics.checkNotNullParameter(briefinfo, "<set-?>");
        this.briefinfo = briefinfo;
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling; the null argument
     * only selects the public constructor.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The order of these writes is the format. Each write must match the readString at the
        // same position in the Parcel constructor; swapping author and designer here but not there
        // would load each value into the other field.
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        parcel.writeString(this.nameEn);
        parcel.writeString(this.nameCn);
        parcel.writeString(this.author);
        parcel.writeString(this.designer);
        parcel.writeString(this.version);
        parcel.writeString(this.font);
        parcel.writeString(this.fontCn);
        parcel.writeString(this.briefinfo);
    }

    public ThemeModel() {
    }

    public static final class CREATOR implements Parcelable.Creator<ThemeModel> {
        @Override
        public ThemeModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ThemeModel(parcel);
        }

        @Override
        public ThemeModel[] newArray(int size) {
            // The framework uses this to size arrays of parcelled models; the slots start as null.
            return new ThemeModel[size];
        }

        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ThemeModel(Parcel parcel) {
        // Running the no-argument constructor first applies the field initialisers, which the
        // reads below then overwrite.
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String value = parcel.readString();
        // readString gives null when a null string was written, so empty text is used instead and
        // the field stays non-null.
        if (value == null) {
            value = "";
        }

        this.name = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }

        this.path = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }

        this.nameEn = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }

        this.nameCn = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }

        this.author = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }

        this.designer = value;
        value = parcel.readString();
        // A null read keeps this field's own initialiser default rather than empty text.
        if (value == null) {
            value = "12.0.0";
        }

        this.version = value;
        value = parcel.readString();
        if (value == null) {
            value = "Default";
        }

        this.font = value;
        value = parcel.readString();
        if (value == null) {
            value = "默认";
        }

        this.fontCn = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }

        this.briefinfo = value;
    }
}
