/*
 * Rewrites relative src attributes of img and video tags in an HTML string into absolute URLs on
 * the API base URL.
 */
package com.sytenix.oslib.utils;

import android.text.TextUtils;

import com.sytenix.oslib.Api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    public final static String ARTICLE_IMAGE_PREF = Api.BASE_URL + "/api/kb/articles/images?filePath=";
    public final static String ARTICLE_IMAGE = "article/images";
    public final static String HTTP = "http";

    public static String handleImageStr(String html) {
        // Finds each img or video tag that has a src. The matcher keeps scanning the original
        // string, since the reassignments below create new strings.
        Pattern p = Pattern.compile("<(img|video)[^>]*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(html);
        String quote = null;
        String src = null;
        while (m.find()) {
            String text = m.group();
            Matcher t = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]*)([\"']?)").matcher(text);
            while (t.find()) {
                if (t.groupCount() >= 2) {
                    quote = t.group(0);
                    src = t.group(1);
                    // Values starting with http, which also covers https, are left alone. Paths
                    // under article/images go through the image endpoint prefix above; for
                    // example, src="/x.png" becomes the base URL followed by /x.png.
                    if (!TextUtils.isEmpty(src) && !src.startsWith(HTTP)) {
                        if (src.startsWith(ARTICLE_IMAGE)) {
                            // String.replace swaps every identical copy of this src text anywhere
                            // in the document, not just in this tag.
                            html = html.replace(quote, "src=\"" + ARTICLE_IMAGE_PREF + src + "\"");
                        } else {
                            html = html.replace(quote, "src=\"" + Api.BASE_URL + src + "\"");
                        }
                    }
                }
            }
        }
        return html;
    }
}
