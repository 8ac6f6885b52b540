/*
 * Parsed HTML pieces, each filling its own fields from one jsoup node.
 */
package com.sytenix.spanhtml.bean;

import org.jsoup.nodes.Node;

public interface Html {
    void parse(Node node);
}
