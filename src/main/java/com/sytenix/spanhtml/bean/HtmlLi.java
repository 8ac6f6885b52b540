/*
 * Parses one list item by running each child node through JsoupUtil.parseElement, regrouping the
 * results with JsoupUtil.convertList, and keeping the first HtmlTextList among them.
 */
package com.sytenix.spanhtml.bean;

import com.sytenix.spanhtml.JsoupUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Node;

/**
 * li
 */
public class HtmlLi implements Html {
    /**
     * Stays null when parse finds no text group, so callers must check it.
     */
    private HtmlTextList textList;

    public HtmlTextList getTextList() {
        return textList;
    }

    @Override
    public void parse(Node node) {
        ArrayList<Html> htmls = new ArrayList<>();
        List<Node> allChildNodes = node.childNodes();
        if (allChildNodes != null && allChildNodes.size() > 0) {
            for (Node allChild : allChildNodes) {
                JsoupUtil.parseElement(allChild, null, htmls);
            }
        }
        // Pieces from separate children are regrouped here before the search, so the stored group
        // is what convertList produced.
        ArrayList<Html> finalList = JsoupUtil.convertList(htmls);
        if (finalList != null && finalList.size() > 0) {
            for (Html combineHtml : finalList) {
                if (combineHtml instanceof HtmlTextList) {
                    setTextList((HtmlTextList) combineHtml);
                    // Any later text groups and all non-text entries are dropped.
                    break;
                }
            }
        }
    }

    public void setTextList(HtmlTextList textList) {
        this.textList = textList;
    }
}
