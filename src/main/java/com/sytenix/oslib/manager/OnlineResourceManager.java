/*
 * Uploads image, file, video and voice files one at a time through a static first-in, first-out
 * queue. Each public send method enqueues a SendResourceInfo and then tries to start the next
 * upload. The isSending flag holds back further uploads until the current one succeeds, fails or
 * fails validation; each of those paths clears the flag and pulls the next entry. An upload picks
 * its endpoint by type, posts the file as multipart form data with signed parameters, and forwards
 * progress and results to the caller's listener. Request handles are kept so that cancelAllRequest
 * can stop them.
 */
package com.sytenix.oslib.manager;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.model.bean.ResourceInfo;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.common.http.TRequestUtil;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import okhttp3.Call;
import okhttp3.MultipartBody;

import org.json.JSONObject;

public class OnlineResourceManager {

    /**
     * Holds pending uploads in arrival order; the upload in progress has already been removed by
     * poll.
     */
    private static Queue<SendResourceInfo> orderQueue = new ArrayDeque<>();

    /**
     * Set from poll until that upload's success, failure or validation callback; while it is true,
     * new sends only enqueue.
     */
    private static boolean isSending = false;

    private static final String VOICE = "voice";
    private static final String IMAGE = "image";
    private static final String VIDEO = "video";
    private static final String FILE = "file";
    private static final String FILE_TYPE_VOICE_DEFINE = "wav";
    private static final String FILE_TYPE_VIDEO_DEFINE = "mp4";
    private static final String VISITOR_ID = "visitorId";
    private static final String FILE_TYPE = "fileType";

    static class SendResourceInfo {

        private String path;

        private String visitorId;

        private String type;

        /**
         * Under memory pressure the garbage collector may clear a soft reference while the entry
         * waits in the queue; get() then returns null and the upload runs with no callbacks.
         */
        private SoftReference<SendResourceListener> refListener;

        public SendResourceInfo(String path, String visitorId, String type, SendResourceListener listener) {
            this.path = path;
            this.visitorId = visitorId;
            this.type = type;
            this.refListener = new SoftReference<>(listener);
        }

        public String getPath() {
            return path;
        }

        public SoftReference<SendResourceListener> getRefListener() {
            return refListener;
        }

        public String getType() {
            return type;
        }

        public String getVisitorId() {
            return visitorId;
        }
    }

    /**
     * Cancels every stored request handler and drops the list, which the next upload recreates;
     * queued entries stay until clearQueue is called.
     */
    public static void cancelAllRequest() {
        if (tRequestUtilList != null) {
            for (int i = 0 ; i < tRequestUtilList.size() ; i++) {
                tRequestUtilList.get(i).cancelAllRequest();
            }
            tRequestUtilList.clear();
            tRequestUtilList = null;
        }
    }

    public static void clearQueue() {
        orderQueue.clear();
    }

    /**
     * Gains one entry per upload started and is emptied only by cancelAllRequest.
     */
    private static List<TRequestUtil> tRequestUtilList;

    public static void sendFileMessage(String path, String visitorId, SendResourceListener listener) {
        SendResourceInfo sendResourceInfo = new SendResourceInfo(path, visitorId, FILE, listener);
        orderQueue.offer(sendResourceInfo);
        sendResourceMessage();
    }

    public static void sendImageMessage(String path, String visitorId, SendResourceListener listener) {
        SendResourceInfo sendResourceInfo = new SendResourceInfo(path, visitorId, IMAGE, listener);
        orderQueue.offer(sendResourceInfo);
        sendResourceMessage();
    }

    private static void sendResourceMessage() {
        // This guard lets every send method call here freely: while an upload is running, the new
        // entry simply waits and is picked up when the current one finishes.
        if (isSending) {
            return;
        }
        if (orderQueue.size() > 0) {
            isSending = true;
            SendResourceInfo resourceInfo = orderQueue.poll();
            sendResourceMessage(resourceInfo.getPath(), resourceInfo.getVisitorId(), resourceInfo.getType(), resourceInfo.getRefListener().get());
        }
    }

    private static void sendResourceMessage(String path, String visitorId, String type, final SendResourceListener listener) {
        // Validation failures report to the listener, clear the flag and move straight on to the
        // next entry, so one bad path does not stall the queue.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onFailure(new RuntimeException(path + "path is null or empty"));
            }
            isSending = false;
            sendResourceMessage();
            return;
        }
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            if (listener != null) {
                listener.onFailure(new RuntimeException(path + " is not exist or is directory"));
            }
            isSending = false;
            sendResourceMessage();
            return;
        }

        // visitorId is added to the map that generatorSignature returns, after signing has run.
        Map parameter = new HashMap();
        parameter = HttpParameterUtils.generatorSignature(parameter);

        parameter.put(VISITOR_ID, visitorId);

        String url = Api.BASE_URL;

        // The switch maps type to an endpoint. Video also sends fileType "mp4" and then passes
        // "file" as type to the upload call; voice sends fileType "wav" and keeps "voice". Types
        // outside the four constants would post to the bare base URL.
        switch (type) {
            case FILE:
                url = Api.BASE_URL + "/api/app/message/file";
                break;
            case IMAGE:
                url = Api.BASE_URL + "/api/app/message/image";
                break;
            case VIDEO:
                url = Api.BASE_URL + "/api/app/message/video";
                parameter.put(FILE_TYPE, FILE_TYPE_VIDEO_DEFINE);
                // 视频按文件字段上传
                type = FILE;
                break;
            case VOICE:
                url = Api.BASE_URL + "/api/app/message/voice";
                parameter.put(FILE_TYPE, FILE_TYPE_VOICE_DEFINE);
                break;
        }

        // A progress of (0, 0) signals the start before any bytes are sent.
        if (listener != null) {
            listener.onProgress(0, 0);
        }

        TRequestUtil requestUtil = TOkhttpUtil.okHttpUploadFile(url, file, type, MultipartBody.FORM.toString(), parameter, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (listener != null) {
                    // Only an exception whose message is exactly "Socket closed" gets the
                    // session-closed text; every other failure, including a null exception, gets
                    // the network or size message, and the original exception is not passed on.
                    if (e != null && TStringUtils.isNotEmpty(e.getMessage()) && e.getMessage().equals("Socket closed")) {
                        listener.onFailure(new RuntimeException("发送失败，会话已关闭"));
                    } else {
                        listener.onFailure(new RuntimeException("发送失败，请检查网络或文件大小是否超出限制"));
                    }
                }
                isSending = false;
                sendResourceMessage();
            }

            @Override
            public void onProgress(float progress, long total) {
                super.onProgress(progress, total);
                if (listener != null) {
                    listener.onProgress(progress, total);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJson) {
                super.onSuccess(jsonObject, isJson);
                if (listener != null) {
                    // The response is parsed into a ResourceInfo only when a listener is still
                    // present.
                    ResourceInfo resourceInfo = ResourceInfo.fromJson(jsonObject);
                    listener.onSuccess(resourceInfo);
                }
                isSending = false;
                sendResourceMessage();
            }
        });

        // The list is created lazily, and created again after cancelAllRequest has set it to null.
        if (tRequestUtilList == null) {
            tRequestUtilList = new ArrayList<>();
        }

        tRequestUtilList.add(requestUtil);
    }

    public static void sendVideoMessage(String path, String visitorId, SendResourceListener listener) {
        SendResourceInfo sendResourceInfo = new SendResourceInfo(path, visitorId, VIDEO, listener);
        orderQueue.offer(sendResourceInfo);
        sendResourceMessage();
    }

    public static void sendVoiceMessage(String path, String visitorId, SendResourceListener listener) {
        SendResourceInfo sendResourceInfo = new SendResourceInfo(path, visitorId, VOICE, listener);
        orderQueue.offer(sendResourceInfo);
        sendResourceMessage();
    }

}
