/*
 * Holds content parsed from JSON: a type number, text, subType, name, optional card strings and
 * optional OnlineQuestionData entries. It can also render the text in two ways, each of which
 * needs an OnlineServiceMessage for its robot provider. getRichText wraps the text in an HTML
 * page, and getUri resolves it through ResourceUtils.getUri, caching the result in the uri field.
 * With a null message, both return the raw text unchanged.
 */
package com.sytenix.oslib.model.bean;

import android.text.TextUtils;

import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineQuestion {
    private static final String CARDS = "cards";
    private static final String DATA = "data";
    private static final String NAME = "name";
    private static final String SUB_TYPE = "subType";
    private static final String TEXT = "text";
    private static final String TYPE = "type";
    /**
     * Cached result of getUri with caching on. It stays null until the first such call with a
     * non-null message, and fromJson and the setters never fill it. setText does not reset it
     * either.
     */
    private String uri;
    private List<String> cards;
    private List<OnlineQuestionData> data;
    private String name;
    private String subType;
    private String text;

    private int type;

    public static OnlineQuestion fromJson(JSONObject json) {
        OnlineQuestion onlineQuestion = new OnlineQuestion();
        onlineQuestion.setType(json.optInt(TYPE));
        onlineQuestion.setText(json.optString(TEXT));
        onlineQuestion.setSubType(json.optString(SUB_TYPE));
        onlineQuestion.setName(json.optString(NAME));
        JSONArray cards = json.optJSONArray(CARDS);
        // cards and data are set only when their arrays exist and are non-empty. getCards and
        // getData therefore return null, not an empty list, when the JSON lacks them.
        if (cards != null && cards.length() > 0) {
            List<String> list = new ArrayList<>();
            for (int index = 0; index < cards.length(); index ++) {
                list.add(cards.optString(index));
            }
            onlineQuestion.setCards(list);
        }
        JSONArray data = json.optJSONArray(DATA);
        if (data != null && data.length() > 0) {
            List<OnlineQuestionData> list = new ArrayList<OnlineQuestionData>();
            for (int index = 0; index < data.length(); index ++) {
                list.add(OnlineQuestionData.fromJson(data.optJSONObject(index)));
            }
            onlineQuestion.setData(list);
        }
        return onlineQuestion;
    }

    public List<String> getCards() {
        return cards;
    }

    public List<OnlineQuestionData> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a complete HTML page. It has a viewport meta tag, CSS that stretches images to full
     * width and sizes videos, and a body that ResourceUtils.htmlEncoding produces from text and
     * the message's robot provider.
     */
    public String getRichText(OnlineServiceMessage message) {
        if (message == null) {
            return text;
        }
        // The trailing script adds a click handler to every img and video element. Each handler
        // passes the element's src, read once when the handler is attached, to viewImage or
        // videoPlay on a page-level object named sytenix. The page expects that object to be
        // present.
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "\n" +
                "<head>\n" +
                "  <meta charset=\"utf-8\">\n" +
                "  <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no, width=device-width,viewport-fit=cover\">\n" +
                "  <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\n" +
                "  <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n" +
                "  <meta-data android:name=\"android.max_aspect\" android:value=\"ratio_float\" />\n" +
                "  <title>sytenix</title>\n" +
                "  <style type=\"text/css\">\n" +
                "   img{\n" +
                "      width: 100% !important;\n" +
                "   }\n" +
                "   video{\n" +
                "      height: 75vw;\n" +
                "      width: 95vw;\n" +
                "      background-color: #000;\n" +
                "   }\n" +
                "  body{\n" +
                "     display: flex;\n" +
                "     flex-wrap: wrap;\n" +
                "   }" +
                "  </style>\n" +
                "</head>\n" +
                "\n" +
                "\n" +
                "\n" +
                "<body>\n" +
                ResourceUtils.htmlEncoding(text, message.getRobotProvider())
                + "</body>\n" +
                "<script>\n" +
                "    var imgs = document.getElementsByTagName(\"img\");\n" +
                "    for(var i = 0;i<imgs.length;i++){\n" +
                "        const src = imgs.item(i).getAttribute('src')\n" +
                "        imgs.item(i).addEventListener('click', () => {\n" +
                "          sytenix.viewImage(src)\n" +
                "        })" +
                "    }\n" +
                "    var videos = document.getElementsByTagName(\"video\");\n" +
                "    for(var i = 0;i<videos.length;i++){\n" +
                "        const src = videos.item(i).getAttribute('src')\n" +
                "        videos.item(i).addEventListener('click', () => {\n" +
                "          sytenix.videoPlay(src)\n" +
                "        })" +
                "    }\n" +
                "</script>\n" +
                "</html>";
    }

    public String getSubType() {
        return subType;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    /**
     * Shorthand for getUri(message, true), so repeated calls reuse the cached value.
     */
    public String getUri(OnlineServiceMessage message) {
        return getUri(message, true);
    }

    /**
     * With cache false, ResourceUtils.getUri is called fresh with its own cache argument false,
     * and the uri field is neither read nor written. The last argument is true only when type
     * equals 2.
     */
    public String getUri(OnlineServiceMessage message, boolean cache) {
        if (message == null) {
            return text;
        }
        if (!cache) {
            return ResourceUtils.getUri(text, name, message.getRobotProvider(), false, message.getSenderType(), 2 == type);
        }
        // The value is computed only while uri is null or empty, so the first non-empty result
        // sticks. A later call with a different message, for example one with another sender type,
        // still returns that first uri.
        if (TextUtils.isEmpty(uri)) {
            uri = ResourceUtils.getUri(text, name, message.getRobotProvider(), true, message.getSenderType(), 2 == type);
        }
        return uri;
    }

    public void setCards(List<String> cards) {
        this.cards = cards;
    }

    public void setData(List<OnlineQuestionData> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }
}
