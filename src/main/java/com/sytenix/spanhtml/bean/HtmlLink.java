package com.sytenix.spanhtml.bean;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.spanhtml.listener.HtmlListener;

import java.util.ArrayList;

import org.jsoup.nodes.Node;

/**
 * 链接：href 与其中的文本
 */
public class HtmlLink implements Html {

    private String href;

    /**
     * Collected from the child nodes; convert renders only the HtmlText entries.
     */
    private final ArrayList<Html> titles = new ArrayList<>();

    public String getHref() {
        return href;
    }

    @Override
    public void parse(Node node) {
        href = JsoupUtil.getAttribute(node, "href");
        for (Node child : node.childNodes()) {
            JsoupUtil.parseElement(child, null, titles);
        }
    }

    public void convert(Context context, SpannableStringBuilder builder, final HtmlListener listener, boolean isSender) {
        int start = builder.length();
        for (Html title : titles) {
            if (title instanceof HtmlText) {
                ((HtmlText) title).convert(context, builder);
            }
        }
        // A link whose text adds nothing shows its href instead.
        if (builder.length() == start) {
            builder.append(href);
        }
        // If the href is empty too, no span is set.
        if (builder.length() == start) {
            return;
        }
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside the link. With a null listener a
        // tap does nothing.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onLinkClick(href);
                }
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
