/*
 * Describes a folder as a LitePal record. Only id and name are stored; imgCount, img and isChecked
 * are marked @Column(ignore = true) and exist only in memory. The Parcel form carries id, name and
 * img, so imgCount and isChecked come back as 0 and false after unparceling. The name and img
 * setters throw on null, while the other setters take any value.
 */
package com.velsafen.change.icon.util;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 文件夹model
 */
public final class FolderModel extends LitePalSupport implements Parcelable {
    /**
     * Parcelable needs a public static field named CREATOR. The null argument only picks the
     * public constructor, which calls the private one.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    private long id;
    private String name = "";
    @Column(ignore = true)
    private int imgCount;
    @Column(ignore = true)
    private String img = "";
    @Column(ignore = true)
    private boolean isChecked;

    public FolderModel() {
    }


    public final long getId() {
        return this.id;
    }

    public final String getImg() {
        return this.img;
    }

    public final int getImgCount() {
        return this.imgCount;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isChecked() {
        return this.isChecked;
    }

    public final void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setImg(String img) {
        Intrinsics.checkNotNullParameter(img, "<set-?>");
        this.img = img;
    }

    public final void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Parcel values are read by position, so the order id, name, img must match the reads in
        // the Parcel constructor. A field added here needs a matching read added there at the same
        // position.
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.img);
    }

    public FolderModel(Parcel parcel) {
        super();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.id = parcel.readLong();
        // A null string from the parcel becomes "", which keeps the non-null rule the setters
        // enforce.
        String value = parcel.readString();
        if (value == null) {
            value = "";
        }

        this.name = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.img = value;
    }

    public static final class CREATOR implements Creator<FolderModel> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public FolderModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new FolderModel(parcel);
        }

        @Override
        public FolderModel[] newArray(int size) {
            return new FolderModel[size];
        }
    }

}
