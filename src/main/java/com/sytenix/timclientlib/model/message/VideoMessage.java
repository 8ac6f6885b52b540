/*
 * A parcelable message content with no fields of its own: describeContents returns 0 and
 * writeToParcel writes nothing, so only its type tells it apart.
 */
package com.sytenix.timclientlib.model.message;

import android.os.Parcel;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;

/**
 * 内部消息类：Video 消息（仅作类型标识）
 */
public class VideoMessage extends TIMMesageContent {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
