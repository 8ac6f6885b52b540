/*
 * Reads a bridge message that holds a client introduction string and a list of welcome lines.
 * isEmpty tells whether either of them has anything to show. The show-welcome switch lives only on
 * this object and is never written to the JSON body.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 聊天桥接消息
 */
public class ChatBridgeMessage extends OnlineServiceMessage {

    /**
     * 客户介绍
     */
    private static final String CLIENT_INTRODUCE = "clientIntroduce";
    /**
     * 欢迎语
     */
    private static final String WELCOME = "welcome";

    public ChatBridgeMessage(String str) {
        super(str);
    }

    public ChatBridgeMessage(JSONObject object) {
        super(object);
    }

    /**
     * 获取客户介绍
     *
     * @return String
     */
    public String getClientIntroduce() {
        return this.getString(ChatBridgeMessage.CLIENT_INTRODUCE);
    }

    /**
     * 获取欢迎语
     *
     * @return List<String>
     */
    public List<String> getWelcome() {
        return this.getStringArray(ChatBridgeMessage.WELCOME);
    }

    /**
     * 欢迎语和客户介绍是否为空
     *
     * @return boolean
     */
    public boolean isEmpty() {
        List<String> welcome = getWelcome();
        String clientIntroduce = getClientIntroduce();
        // A literal "null" introduction counts as empty. The result is true only when the
        // introduction is empty and the welcome list is null or has zero items. For example,
        // introduction "null" with welcome [] gives true, and welcome ["hi"] gives false.
        return TextUtils.isEmpty("null".equals(clientIntroduce) ? null : clientIntroduce)
                && !(welcome != null && welcome.size() > 0);
    }

    /**
     * 是否显示欢迎语
     */
    private boolean isShowWelcome = true;

    /**
     * Defaults to true and is not part of the body, so a message re-created from its JSON starts
     * at true again.
     */
    public boolean isShowWelcome() {
        return isShowWelcome;
    }

    public void setShowWelcome(boolean showWelcome) {
        isShowWelcome = showWelcome;
    }
}
