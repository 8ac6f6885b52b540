/*
 * Holds an image's source, read from the node's src attribute and passed through
 * JsoupUtil.handleImageSrc, plus a display ratio that parsing never changes.
 */
package com.sytenix.spanhtml.bean;

import android.text.TextUtils;

import com.sytenix.spanhtml.JsoupUtil;

import org.jsoup.nodes.Node;

/**
 * 图片
 */
public class HtmlImage implements Html {
    /**
     * Defaults to 1.0 and changes only through setRatio.
     */
    private float ratio = 1.0f;
    private String src;

    public float getRatio() {
        return ratio;
    }

    public String getSrc() {
        return src;
    }

    @Override
    public void parse(Node node) {
        String src = JsoupUtil.getAttribute(node, "src");
        // A null or empty src skips handleImageSrc and leaves the field as it was, null on a fresh
        // object.
        if (!TextUtils.isEmpty(src)) {
            setSrc(JsoupUtil.handleImageSrc(src));
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
