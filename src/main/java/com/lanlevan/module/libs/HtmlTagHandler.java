/*
 * Adds strikethrough support to Html.fromHtml for the del, s and strike tags, matched
 * case-insensitively. An opening tag leaves a zero-length marker span at the current end of the
 * output. The matching closing tag turns that marker into a real span over the text between them.
 */
package com.lanlevan.module.libs;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml 自身不处理的标签: 删除线 (del / s / strike)
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"del".equalsIgnoreCase(tag) && !"s".equalsIgnoreCase(tag) && !"strike".equalsIgnoreCase(tag)) {
            return;
        }
        int len = output.length();
        if (opening) {
            // SPAN_MARK_MARK keeps the marker at its position while text is appended after it, so
            // its start still points where the tag opened.
            output.setSpan(new StrikethroughSpan(), len, len, Spanned.SPAN_MARK_MARK);
        } else {
            // Searches from the end so the most recent open marker is closed first, which pairs
            // nested tags from the inside out.
            StrikethroughSpan[] spans = output.getSpans(0, len, StrikethroughSpan.class);
            for (int i = spans.length - 1; i >= 0; i--) {
                StrikethroughSpan span = spans[i];
                // Only markers are matched; completed spans are stored with
                // SPAN_EXCLUSIVE_EXCLUSIVE flags and are skipped.
                if (output.getSpanFlags(span) == Spanned.SPAN_MARK_MARK) {
                    int start = output.getSpanStart(span);
                    output.removeSpan(span);
                    // An empty tag pair such as <s></s> just removes the marker and adds no span.
                    if (start != len) {
                        output.setSpan(new StrikethroughSpan(), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
    }
}
