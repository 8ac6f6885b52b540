/*
 * Marks a line break; parsing reads nothing from the node.
 */
package com.sytenix.spanhtml.bean;

import org.jsoup.nodes.Node;

/**
 * 换行
 */
public class HtmlBr implements Html {

    @Override
    public void parse(Node node) {

    }
}
