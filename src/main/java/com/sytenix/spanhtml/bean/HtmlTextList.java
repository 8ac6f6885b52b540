/*
 * A run of inline pieces in document order that renders into one SpannableStringBuilder. It is
 * filled by adding elements, not by parse, which does nothing.
 */
package com.sytenix.spanhtml.bean;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.sytenix.spanhtml.listener.HtmlListener;

import java.util.ArrayList;

import org.jsoup.nodes.Node;

/**
 * 文本集合：比如<div>ddd<span>ddd</span>dfff</div>
 */
public class HtmlTextList extends ArrayList<Html> implements Html {

    public SpannableStringBuilder convert(Context context, HtmlListener htmlListener, boolean bold) {
        // An empty list returns null rather than an empty builder, so callers must null-check.
        if (!hasContent()) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Html html : this) {
            // Only HtmlText and HtmlLink are rendered. Links also receive the listener and bold
            // flag. Other entry types add nothing.
            if (html instanceof HtmlText) {
                ((HtmlText) html).convert(context, builder);
            } else if (html instanceof HtmlLink) {
                ((HtmlLink) html).convert(context, builder, htmlListener, bold);
            }
        }
        return builder;
    }

    public boolean hasContent() {
        return size() > 0;
    }

    @Override
    public void parse(Node node) {

    }
}
