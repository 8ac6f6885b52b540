/*
 * Holds a video source read from the src attribute and passed through JsoupUtil.handleImageSrc,
 * the same step used for images.
 */
package com.sytenix.spanhtml.bean;

import android.text.TextUtils;

import com.sytenix.spanhtml.JsoupUtil;

import org.jsoup.nodes.Node;

/**
 * video
 */
public class HtmlVideo implements Html {
    private String src;

    public String getSrc() {
        return src;
    }

    @Override
    public void parse(Node node) {
        String src = JsoupUtil.getAttribute(node, "src");
        // A null or empty src keeps the earlier value.
        if (!TextUtils.isEmpty(src)) {
            setSrc(JsoupUtil.handleImageSrc(src));
        }
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
