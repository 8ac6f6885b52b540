package com.sytenix.spanhtml.bean;

import android.text.TextUtils;

import com.sytenix.spanhtml.JsoupUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

/**
 * 一段文本的属性赋值
 */
public class HtmlStyle implements Html {
    public static final String COLOR = "color";
    public static final int DEFAULT_SIZE = 12;
    /**
     * Captures the number with its px suffix, e.g. "font-size: 14px" gives "14px". Other units
     * such as em or pt do not match.
     */
    private static String REG_FONT_SIZE = "font-size\\s*:\\s*([0-9]+px)";
    // 是否加粗
    private boolean bold;
    // 字体颜色
    private String color;
    // 是否斜体
    private boolean em;
    // 字体大小
    private int size = DEFAULT_SIZE;
    /**
     * Not set by parse. Only setSubscript and copy change it.
     */
    private boolean subscript;
    private boolean underline;

    private String getColor(Element element) {
        String color = "";
        if (element == null) {
            return color;
        }
        if (element.attributes() != null) {
            // Every attribute's value is scanned, not only style. The first one with a color key
            // wins.
            for (Attribute attribute: element.attributes()) {
                if (!TextUtils.isEmpty(attribute.getValue())) {
                    String value = JsoupUtil.getStyleValueByKey(COLOR, attribute.getValue());
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        }
        return color;
    }

    private int getTextSize(Element element) {
        int textSize = DEFAULT_SIZE;
        if (element == null) {
            return textSize;
        }
        if (element.attributes() != null) {
            // Every attribute is scanned. The first font-size that parses wins.
            for (Attribute attribute: element.attributes()) {
                if (!TextUtils.isEmpty(attribute.getValue())) {
                    String str = attribute.getValue();

                    Pattern sizePattern = Pattern.compile(REG_FONT_SIZE);
                    Matcher matcher = sizePattern.matcher(str);
                    String size = "";
                    // A number too large for int throws here. The exception is swallowed and the
                    // next attribute is tried.
                    try {
                        if (matcher.find()) {
                            size = matcher.group(1);
                            if (!TextUtils.isEmpty(size)) {
                                // Drops the two-character "px", so "14px" becomes 14.
                                textSize = Integer.valueOf(size.substring(0, size.length() - 2));
                                return textSize;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return textSize;
    }

    private boolean isUnderline(Element element) {
        if (element == null) {
            return false;
        }
        if (element.attributes() != null) {
            for (Attribute attribute: element.attributes()) {
                // Matches "underline" anywhere in any attribute name or value, e.g. inside a class
                // name.
                if (!TextUtils.isEmpty(attribute.getKey()) && attribute.getKey().contains("underline")) {
                    return true;
                }
                if (!TextUtils.isEmpty(attribute.getValue()) && attribute.getValue().contains("underline")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a separate object, so changing the copy does not change this style.
     */
    public HtmlStyle copy() {
        HtmlStyle htmlStyle = new HtmlStyle();
        htmlStyle.setBold(this.isBold());
        htmlStyle.setColor(this.getColor());
        htmlStyle.setEm(this.isEm());
        htmlStyle.setSize(this.getSize());
        htmlStyle.setSubscript(this.isSubscript());
        htmlStyle.setUnderline(this.isUnderline());
        return htmlStyle;
    }

    public String getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isEm() {
        return em;
    }

    public boolean isSubscript() {
        return subscript;
    }

    public boolean isUnderline() {
        return underline;
    }

    @Override
    public void parse(Node node) {
        if (node instanceof Element) {
            Element element = (Element) node;
            // strong and em set only their own flag. Other tags leave the style untouched.
            if ("strong".equals(element.tagName())) {
                setBold(true);
            } else if ("em".equals(element.tagName())) {
                setEm(true);
            } else if ("span".equals(element.tagName()) || "div".equals(element.tagName())) {
                String color = getColor(element);
                if (!TextUtils.isEmpty(color)) {
                    setColor(color);
                }
                // Size and underline are always overwritten for span and div. With no font-size
                // the size resets to DEFAULT_SIZE, while color keeps its old value when none is
                // found.
                setSize(getTextSize(element));
                setUnderline(isUnderline(element));
            }
        }
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEm(boolean em) {
        this.em = em;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSubscript(boolean subscript) {
        this.subscript = subscript;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }
}
