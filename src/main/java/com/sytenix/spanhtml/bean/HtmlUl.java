/*
 * Parses an unordered list the same way as the ordered one. The raw style attribute is stored.
 * Each child node goes through JsoupUtil.parseElement with a null second argument. Only the HtmlLi
 * results are kept, in document order.
 */
package com.sytenix.spanhtml.bean;

import com.sytenix.spanhtml.JsoupUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Node;

/**
 * html中黑点列表
 */
public class HtmlUl implements Html {
    /**
     * parse never uses these constants. It stores the style attribute unchanged, so it has to be
     * compared with these values elsewhere.
     */
    public static final String CIRCLE_STYLE = "circle";
    public static final String SQUARE_STYLE = "square";
    // 所有的li标签
    private ArrayList<HtmlLi> lis;
    // 二级列表，列表是黑点还是白点
    private String style;

    public ArrayList<HtmlLi> getLis() {
        return lis;
    }

    public String getStyle() {
        return style;
    }

    /**
     * False before parse runs and when no child became an HtmlLi.
     */
    public boolean hasLi() {
        return lis != null && lis.size() > 0;
    }

    @Override
    public void parse(Node node) {
        String style = JsoupUtil.getAttribute(node, "style");
        setStyle(style);
        List<Node> childs = node.childNodes();
        ArrayList<Html> listItem = new ArrayList<>();
        if (childs != null && childs.size() > 0) {
            for (Node child : childs) {
                JsoupUtil.parseElement(child, null, listItem);
            }
        }
        // Replacing the list on every parse keeps a repeated parse from duplicating items and
        // leaves lis non-null.
        setLis(new ArrayList<>());
        if (listItem.size() > 0) {
            for (Html html : listItem) {
                // Results of any other type are dropped.
                if (html instanceof HtmlLi) {
                    getLis().add((HtmlLi) html);
                }
            }
        }
    }

    public void setLis(ArrayList<HtmlLi> lis) {
        this.lis = lis;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
