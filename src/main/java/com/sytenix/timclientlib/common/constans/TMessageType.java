/*
 * String identifiers for message kinds: text, voice, image, file, video, customize and lbs, plus
 * private, notify and unSupport. Because they are Strings, compare them with equals, not ==.
 */
package com.sytenix.timclientlib.common.constans;

public class TMessageType {
     /**
     * 私信
     */
     public static final String PRIVATE = "private";
    /**
     * 文本
     */
    public static final String TEXT = "text";
    /**
     * 语音
     */
    public static final String VOICE = "voice";
    /**
     * 图片
     */
    public static final String IMAGE = "image";
    /**
     * 文件
     */
    public static final String FILE = "file";
    /**
     * 视频
     */
    public static final String VIDEO = "video";
    /**
     * 定制消息
     */
    public static final String CUSTOMIZE = "customize";
    public static final String LBS = "lbs";
    /**
     * 通知消息
     */
    public static final String NOTIFY = "notify";
    public static final String UN_SUPPORT = "unSupport";
}
