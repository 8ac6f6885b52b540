/*
 * Builds the "chatSubmitInvestigation" event that submits a satisfaction rating. It is made of the
 * chosen options serialized to a JSON array, a free-text remark and a solved flag stored as 1 or
 * 0. obtain sets all three before copying the body into extra.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.ChatInvestigationSaveOption;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天--提交满意度消息体
 */
public class ChatSubmitInvestigationMessage extends OnlineServiceMessage {

    /**
     * 内容
     */
    private final static String REMARK = "remark";
    /**
     * 评价选项
     */
    private final static String OPTIONS = "options";
    /**
     * 是否解决
     */
    private final static String SOLVE = "solve";

    private final static int STATUS_SOLVED = 1;

    private final static int STATUS_NOT_SOLVED = 0;

    public ChatSubmitInvestigationMessage(String json) {
        super(json);
    }

    public ChatSubmitInvestigationMessage(JSONObject object) {
        super(object);
    }

    /**
     * 构造提交满意度消息体
     *
     * @param options 评价选项
     * @param remark  内容
     * @param solve   是否解决
     * @return obtain
     */
    public static ChatSubmitInvestigationMessage obtain(List<ChatInvestigationSaveOption> options, String remark, Boolean solve) {
        // All fields are put before setExtra, so the extra snapshot contains options, remark and
        // solve.
        ChatSubmitInvestigationMessage message = new ChatSubmitInvestigationMessage("");
        message.setSystemInfo();
        message.setOptions(options);
        message.setRemark(remark);
        message.isSolve(solve);
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatSubmitInvestigation";
    }

    public void setRemark(String remark) {
        put(REMARK, remark);
    }

    public void setOptions(List<ChatInvestigationSaveOption> options) {
        // A null or empty list leaves the "options" key out entirely, rather than writing an empty
        // array.
        if (options != null && options.size() > 0) {
            JSONArray array = new JSONArray();
            for (ChatInvestigationSaveOption bean : options) {
                // Each option adds the object returned by its own toJson, in list order.
                array.put(bean.toJson());
            }
            put(OPTIONS, array);
        }
    }

    public void isSolve(Boolean solve) {
        // solve is unboxed, so it must not be null. For example, true writes 1 and false writes 0.
        put(SOLVE, solve ? STATUS_SOLVED : STATUS_NOT_SOLVED);
    }

}
