package com.sytenix.spanhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;

import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlImage;
import com.sytenix.spanhtml.bean.HtmlTextList;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JsoupUtilTest {

    @Test
    public void robotHtmlAnswerBecomesTextWithAClickableLinkAndAnImage() {
        JsoupUtil.BASE_URL = "http://127.0.0.1:1";
        ArrayList<Html> parts = JsoupUtil.parseHtml("<p>请<strong>点击</strong><a href=\"https://help.example/faq\">常见问题</a>查看</p>"
                + "<img src=\"/files/a.png\">");
        // A one-slot array lets the listener lambda record the clicked URL.
        String[] clicked = new String[1];
        SpannableStringBuilder text = ((HtmlTextList) parts.get(0)).convert(RuntimeEnvironment.getApplication(), url -> clicked[0] = url, false);

        assertEquals("请点击常见问题查看", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("常见问题", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The click is given no view; the test only checks that the href reaches the listener.
        links[0].onClick(null);
        assertEquals("https://help.example/faq", clicked[0]);
        assertTrue(parts.get(parts.size() - 1) instanceof HtmlImage);
        assertEquals("http://127.0.0.1:1/files/a.png", ((HtmlImage) parts.get(parts.size() - 1)).getSrc());
    }

    @Test
    public void spanTakesItsFontSizeAndAnEmptyLinkAddsNoSpan() {
        // Only font-size yields a span; width is ignored. The empty link contributes no text.
        ArrayList<Html> parts = JsoupUtil.parseHtml("<p><span style=\"width: 300px; font-size: 20px\">大字</span>见<a href=\"\"></a>上文</p>");
        SpannableStringBuilder text = ((HtmlTextList) parts.get(0)).convert(RuntimeEnvironment.getApplication(), null, false);

        assertEquals("大字见上文", text.toString());
        AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(20, sizes[0].getSize());
        assertEquals(0, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // Android logs under this tag when a span is set badly, such as a zero-length exclusive
        // span, so the empty link must add none.
        assertTrue(ShadowLog.getLogsForTag("SpannableStringBuilder").isEmpty());
    }
}
