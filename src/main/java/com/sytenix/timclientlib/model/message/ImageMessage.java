/*
 * An image payload with thumbnail and original URIs, width, height, size, an extra string and a
 * flag for whether the original should be sent. It can be built from UTF-8 JSON bytes (the path
 * TIMMesageContent.fromJson uses), from a Parcel, or with two obtain factories that fill a missing
 * URI from the other one. The send-original flag travels through Parcels but is not read from
 * JSON.
 */
package com.sytenix.timclientlib.model.message;

import android.net.Uri;
import android.os.Parcel;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.utils.TParcelUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部消息类：图片消息
 */
public class ImageMessage extends TIMMesageContent {

    // 缩略图
    private Uri thumbnailImage;
    // 原图
    private Uri originImage;
    // 宽
    private int width;
    // 高
    private int height;
    // 大小
    private int size;
    // 消息携带的扩展信息
    private String extra;
    // 是否发送原图
    private boolean isSendOrigin;


    public ImageMessage() {
    }

    /**
     * Keys that are absent leave the URIs null, the numbers 0 and extra null. For example,
     * {"width":100} gives width 100, height 0 and both URIs null. Malformed JSON is caught,
     * leaving whatever fields were already set and the rest at their defaults.
     */
    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The has checks keep Uri.parse from being called for keys that are absent.
            if (json.has("thumbnailImage")) setThumbnailImage(Uri.parse(json.getString("thumbnailImage")));
            if (json.has("originImage")) setOriginImage(Uri.parse(json.getString("originImage")));
            setWidth(json.optInt("width"));
            setHeight(json.optInt("height"));
            setSize(json.optInt("size"));
            setExtra(json.optString("extra", null));
        } catch (JSONException e) {
        }
    }

    /**
     * Field order mirrors writeToParcel: flag, thumbnail, original, width, height, size, extra.
     */
    public ImageMessage(Parcel in) {
        // The flag is stored as an int; only 1 reads back as true.
        this.setSendOrigin(TParcelUtils.readIntFromParcel(in) == 1);
        this.setThumbnailImage(TParcelUtils.readFromParcel(in, Uri.class));
        this.setOriginImage(TParcelUtils.readFromParcel(in, Uri.class));
        this.setWidth(TParcelUtils.readIntFromParcel(in));
        this.setHeight(TParcelUtils.readIntFromParcel(in));
        this.setSize(TParcelUtils.readIntFromParcel(in));
        this.setExtra(TParcelUtils.readFromParcel(in));
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as 1 or 0 because it travels as an int, matching the reading
        // constructor's comparison with 1.
        TParcelUtils.writeToParcel(dest, isSendOrigin() ? 1 : 0);
        TParcelUtils.writeToParcel(dest, getThumbnailImage());
        TParcelUtils.writeToParcel(dest, getOriginImage());
        TParcelUtils.writeToParcel(dest, getWidth());
        TParcelUtils.writeToParcel(dest, getHeight());
        TParcelUtils.writeToParcel(dest, getSize());
        TParcelUtils.writeToParcel(dest, getExtra());
    }

    public Uri getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(Uri thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public Uri getOriginImage() {
        return originImage;
    }

    public void setOriginImage(Uri originImage) {
        this.originImage = originImage;
    }

    public boolean isSendOrigin() {
        return isSendOrigin;
    }

    public void setSendOrigin(boolean sendOrigin) {
        isSendOrigin = sendOrigin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * @param thumbUri 缩略图
     * @param originUri 原图
     * @return ImageMessage
     */
    public static ImageMessage obtain(Uri thumbUri, Uri originUri) {
        // Traced cases: with only thumbUri, both fields become thumbUri; with only originUri, both
        // become originUri; with both, each keeps its own; with neither, both stay null.
        ImageMessage model = new ImageMessage();
        // 如果 thumbUri 不为null，原图和缩略图都赋值
        if (null != thumbUri) {
            model.setThumbnailImage(thumbUri);
            model.setOriginImage(thumbUri);
        }

        // 如果 originUri 不为null，则原图不为null，如果缩略图为null，也初始化
        if (null != originUri) {
            // This replaces the original that the thumbnail branch may have set above.
            model.setOriginImage(originUri);
            if (model.getThumbnailImage() == null)
                model.setThumbnailImage(originUri);
        }

        return model;
    }

    /**
     * @param thumbUri 缩略图
     * @param isSendOrigin 是否发送原图
     * @return ImageMessage
     */
    public static ImageMessage obtain(Uri thumbUri, boolean isSendOrigin) {
        // One URI fills both the original and the thumbnail fields; a null URI leaves both null
        // while the flag is still recorded.
        ImageMessage model = new ImageMessage();
        if (null != thumbUri) {
            model.setOriginImage(thumbUri);
            model.setThumbnailImage(thumbUri);
        }

        model.setSendOrigin(isSendOrigin);
        return model;
    }

    @Override
    public String toString() {
        return "ImageMessage{" +
                "thumbnailImage=" + thumbnailImage +
                ", originImage=" + originImage +
                ", isSendOrigin=" + isSendOrigin +
                ", width=" + width +
                ", height=" + height +
                ", size=" + size +
                ", extra='" + extra + '\'' +
                '}';
    }
}
