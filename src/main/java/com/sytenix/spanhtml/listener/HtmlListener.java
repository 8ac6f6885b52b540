/*
 * Callback that receives the URL of a link tapped in rendered rich text.
 */
package com.sytenix.spanhtml.listener;

/**
 * 富文本中链接的点击
 */
public interface HtmlListener {
    void onLinkClick(String url);
}
