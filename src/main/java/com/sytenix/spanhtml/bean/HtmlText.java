/*
 * Holds one text node's text and the style inherited from its enclosing elements. convert appends
 * the text to a SpannableStringBuilder with spans for bold or italic, underline, a non-default
 * size and color, each covering exactly the appended range. parse reads only a TextNode; any other
 * node leaves text null, and convert then appends nothing.
 */
package com.sytenix.spanhtml.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * 一段文本及其样式
 */
public class HtmlText implements Html {

    private String text;

    private HtmlStyle style;

    public HtmlText(HtmlStyle style) {
        // A null style becomes a default HtmlStyle, so convert never checks for null.
        this.style = style != null ? style : new HtmlStyle();
    }

    public String getText() {
        return text;
    }

    @Override
    public void parse(Node node) {
        if (node instanceof TextNode) {
            text = ((TextNode) node).text();
        }
    }

    public void convert(Context context, SpannableStringBuilder builder) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // start and end bracket only this text, so spans never touch earlier content.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside them.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (style.isBold() || style.isEm()) {
            // Bold and em together give BOLD_ITALIC; either one alone gives BOLD or ITALIC.
            int typeface = style.isBold() && style.isEm() ? Typeface.BOLD_ITALIC : style.isBold() ? Typeface.BOLD : Typeface.ITALIC;
            builder.setSpan(new StyleSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.isUnderline()) {
            builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only sizes other than DEFAULT_SIZE get a span, and the true flag makes the size count in
        // dip.
        if (style.getSize() != HtmlStyle.DEFAULT_SIZE) {
            builder.setSpan(new AbsoluteSizeSpan(style.getSize(), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(style.getColor())) {
            try {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(style.getColor())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
                // 非 #rrggbb 或颜色名的写法不着色
            }
        }
    }
}
