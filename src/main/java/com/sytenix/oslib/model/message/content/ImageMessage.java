/*
 * Represents image messages that the client sends or receives. A local path, when set, takes
 * priority over any server address. Remote addresses come from the file key, file name, robot
 * provider and sender type, and are cached in fields. obtain builds an outgoing image with a
 * random unique id and the local path.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.utils.ResourceUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 图片多媒体消息数据体（客户）
 * <p>
 * 客户发送图片消息：
 * {@code
 * "senderType":0,"messageType":2,
 * "content":"1368695650939_aabbccdd",
 * "messageUniqueId":"kaidkdiskaksusk_msgId",
 * "sendStatus":0,
 * "sendTime":"15:16:13",
 * "sender":"vQ0cy0G4CX6HbFUj",
 * "systemTime":1368695459530,
 * }
 * <p>
 * 刷新历史消息列表图片消息发送状态：
 * {@code
 * "sender":"vQ0cy0G4CX6HbFUj",
 * "sendStatus":1,
 * "messageUniqueId":"kaidkdiskaksusk_msgId",
 * }
 * <p>
 * 座席发送图片消息通知：
 * {@code
 * "content":"1368695650949_aabbccdd",
 * "agentSeq":"1989",
 * "sendTime":"15:16:17",
 * "sender":"vQ0cy0G4CX6HbFUj",
 * "senderType":1,
 * "messageType":2
 * }
 */
public class ImageMessage extends OnlineMediaMessage {

    /**
     * Caches the full remote address once it is computed. It is not reset if the file key or name
     * changes later.
     */
    private String uri;

    /**
     * Caches the thumbnail address once it is built, in the same way as uri.
     */
    private String thumbnailUri;

    public ImageMessage(String jsonData) {
        super(jsonData);
    }

    public ImageMessage(JSONObject object) {
        super(object);
    }

    public static ImageMessage obtain(String uri) {
        // Sets senderType and messageType to 2, adds a random messageUniqueId and the local path,
        // and then takes the extra snapshot last.
        ImageMessage imageMessage = new ImageMessage("");
        imageMessage.put("senderType", 2);
        imageMessage.put("messageType", 2);
        imageMessage.put("messageUniqueId", UUID.randomUUID().toString());//生成消息唯一ID
        imageMessage.setPath(uri);
        imageMessage.setSystemInfo();
        imageMessage.setExtra(imageMessage.getBody().toString());
        return imageMessage;
    }

    /**
     * 获取缓冲的key
     *
     * @return key
     */
    public String getKey(boolean isShowOriginal) {
        String key = null;
        // A local image has no cache key, so the result is null. Otherwise the key is computed on
        // every call, with the caller's isShowOriginal choice.
        if(!TextUtils.isEmpty(path)) {
            key = null;
        } else {
            key = ResourceUtils.getUriKey(getFileKey(), getFileName(), getRobotProvider(), isShowOriginal, getSenderType(), true);
        }
        return key;
    }

    @Override
    public Integer getMessageType() {
        return 2;
    }

    /**
     * 获取资源文件地址
     *
     * @return uri
     */
    @Override
    public String getUri() {
        if(!TextUtils.isEmpty(path)) {
            return path;
        }
        // Computes the address only once, always with isShowOriginal false, and reuses it after
        // that.
        if(TextUtils.isEmpty(uri)) {
            uri = ResourceUtils.getUri(getFileKey(),
                    getFileName(),
                    getRobotProvider(),
                    false /* isShowOriginal*/,
                    getSenderType(),
                    true);
        }
        return uri;
    }

    /**
     * 获取小图地址
     *
     * @return uri
     */
    public String getThumbnail() {
        if(!TextUtils.isEmpty(path)) {
            return path;
        }
        if(TextUtils.isEmpty(thumbnailUri)) {
            // For example, this yields BASE_URL + "/image/thumb?fileKey=" + encoded key +
            // "&fileName=" + encoded name. It is built once and then reused.
            thumbnailUri = Api.BASE_URL + "/image/thumb?" +
                    "fileKey=" + getEncodeFileKey() +
                    "&fileName=" + getEncodeFileName();
        }
        return thumbnailUri;
    }

}
