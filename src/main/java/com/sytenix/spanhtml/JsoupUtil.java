/*
 * Turns an HTML fragment into a flat list of Html items. parseElement walks the node tree
 * depth-first: it creates a dedicated item for br, img, video, ul, ol, li and a tags, and descends
 * through every other element while carrying its style down. convertList then groups each run of
 * adjacent text and link items into one HtmlTextList. BASE_URL, copied from Api.BASE_URL by
 * OnlineServiceClient.init, resolves relative image sources in handleImageSrc.
 */
package com.sytenix.spanhtml;

import android.text.TextUtils;

import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlBr;
import com.sytenix.spanhtml.bean.HtmlImage;
import com.sytenix.spanhtml.bean.HtmlLi;
import com.sytenix.spanhtml.bean.HtmlLink;
import com.sytenix.spanhtml.bean.HtmlOl;
import com.sytenix.spanhtml.bean.HtmlStyle;
import com.sytenix.spanhtml.bean.HtmlText;
import com.sytenix.spanhtml.bean.HtmlTextList;
import com.sytenix.spanhtml.bean.HtmlUl;
import com.sytenix.spanhtml.bean.HtmlVideo;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * 将 HTML 解析为 Html 片段：连续的文本与链接合为 HtmlTextList，其余（图片、视频、列表、换行）单列
 */
public class JsoupUtil {

    public static String BASE_URL;

    public static ArrayList<Html> parseHtml(String html) {
        ArrayList<Html> htmls = new ArrayList<>();
        // A null input is parsed as an empty string and gives an empty list. Only the body's
        // children are walked.
        for (Node node : Jsoup.parseBodyFragment(html == null ? "" : html).body().childNodes()) {
            parseElement(node, null, htmls);
        }
        return convertList(htmls);
    }

    public static void parseElement(Node node, HtmlStyle parentStyle, ArrayList<Html> htmls) {
        if (node instanceof TextNode) {
            HtmlText text = new HtmlText(parentStyle);
            text.parse(node);
            // A text node whose text is empty adds nothing.
            if (!TextUtils.isEmpty(text.getText())) {
                htmls.add(text);
            }
            return;
        }
        // Comments and other non-element nodes are ignored.
        if (!(node instanceof Element)) {
            return;
        }
        Html html;
        switch (((Element) node).tagName()) {
            case "br":
                html = new HtmlBr();
                break;
            case "img":
                html = new HtmlImage();
                break;
            case "video":
                html = new HtmlVideo();
                break;
            case "ul":
                html = new HtmlUl();
                break;
            case "ol":
                html = new HtmlOl();
                break;
            case "li":
                html = new HtmlLi();
                break;
            case "a":
                html = new HtmlLink();
                break;
            default:
                // Each element parses into its own style derived from the parent's, and that style
                // is passed only to its descendants.
                HtmlStyle style = parentStyle != null ? parentStyle.copy() : new HtmlStyle();
                style.parse(node);
                for (Node child : node.childNodes()) {
                    parseElement(child, style, htmls);
                }
                // p and div add a line break after their content, so <p>a</p><p>b</p> yields text
                // a, br, text b, br.
                if ("p".equals(((Element) node).tagName()) || "div".equals(((Element) node).tagName())) {
                    htmls.add(new HtmlBr());
                }
                return;
        }
        // Dedicated items parse their whole node themselves. The walker never descends into them,
        // so tags nested in a link or list are not visited here.
        html.parse(node);
        htmls.add(html);
    }

    public static ArrayList<Html> convertList(ArrayList<Html> htmls) {
        ArrayList<Html> result = new ArrayList<>();
        HtmlTextList textList = null;
        for (Html html : htmls) {
            // Example: text, link, br, text becomes [HtmlTextList(text, link), br,
            // HtmlTextList(text)], because any other item resets the run.
            if (html instanceof HtmlText || html instanceof HtmlLink) {
                if (textList == null) {
                    textList = new HtmlTextList();
                    // The list is added to result when it is created and filled afterwards, which
                    // keeps its position ahead of later items.
                    result.add(textList);
                }
                textList.add(html);
            } else {
                textList = null;
                result.add(html);
            }
        }
        return result;
    }

    public static String getAttribute(Node node, String key) {
        return node.attr(key);
    }

    public static String handleImageSrc(String src) {
        // Sources starting with http, including https, are returned unchanged.
        if (src.startsWith("http")) {
            return src;
        }
        // Knowledge-base paths go to the articles images endpoint unencoded: article/images/x.png
        // becomes BASE_URL/api/kb/articles/images?filePath=article/images/x.png.
        if (src.startsWith("article/images")) {
            return BASE_URL + "/api/kb/articles/images?filePath=" + src;
        }
        // Anything else is appended directly, so /img/a.png becomes BASE_URL/img/a.png.
        return BASE_URL + src;
    }

    /**
     * 从 style 字符串（如 "color: #ff0000; font-size: 14px"）取某个键的值
     */
    public static String getStyleValueByKey(String key, String style) {
        // Keys match case-insensitively and each item splits only at its first colon. With the
        // sample style, font-size gives "14px"; a key that is not present gives null.
        for (String item : style.split(";")) {
            String[] pair = item.split(":", 2);
            if (pair.length == 2 && key.equalsIgnoreCase(pair[0].trim())) {
                return pair[1].trim();
            }
        }
        return null;
    }
}
