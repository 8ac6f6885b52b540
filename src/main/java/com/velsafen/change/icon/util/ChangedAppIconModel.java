/*
 * Stores one record that pairs a theme path with an app icon name. It is a LitePal model and can
 * also be sent through a Parcel. Both strings start empty, and their setters throw on null, so the
 * fields stay non-null.
 */
package com.velsafen.change.icon.util;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.litepal.crud.LitePalSupport;

/**
 *  已替换的app图标储存
 */
public final class ChangedAppIconModel extends LitePalSupport implements Parcelable {
    /**
     * Parcelable needs a public static field named CREATOR. The null argument only picks the
     * public constructor, which calls the private one.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    private String themePath = "";
    private String appIconName = "";

    public ChangedAppIconModel() {}


    public final String getAppIconName() {
        return this.appIconName;
    }

    public final String getThemePath() {
        return this.themePath;
    }

    public final void setAppIconName(String appIconName) {
        Intrinsics.checkNotNullParameter(appIconName, "<set-?>");
        this.appIconName = appIconName;
    }

    public final void setThemePath(String themePath) {
        Intrinsics.checkNotNullParameter(themePath, "<set-?>");
        this.themePath = themePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Parcel values are read back by position, not by name, so this write order must match the
        // read order in the Parcel constructor.
        parcel.writeString(this.themePath);
        parcel.writeString(this.appIconName);
    }

    public ChangedAppIconModel(Parcel parcel) {
        super();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String value = parcel.readString();
        // A null string from the parcel becomes "", which keeps the same non-null rule the setters
        // enforce.
        if (value == null) {
            value = "";
        }

        this.themePath = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }

        this.appIconName = value;
    }

    public static final class CREATOR implements Creator<ChangedAppIconModel> {
        private CREATOR() {}

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public ChangedAppIconModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ChangedAppIconModel(parcel);
        }

        @Override
        public ChangedAppIconModel[] newArray(int size) {
            return new ChangedAppIconModel[size];
        }
    }
}
