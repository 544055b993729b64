/*
 * Wraps a fixed text in HTML for bold, indentation, font color and background color, and turns
 * such markup back into plain text. The setters only record options, and toString applies them in
 * a fixed nesting order. The background uses a custom bg tag that Html.fromHtml hands to a
 * TagHandler, so parsing needs the AppTagHandler from getTagHandler, which turns bg elements into
 * BackgroundColorSpans. Each getTagHandler call creates a new handler, so its stack of open colors
 * is never shared between parses.
 */
package com.velmeren.Helpers;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import com.velmeren.isskit.Helpers.LocalizationManager;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

/**
 * Helper class for building formatted HTML text
 */
public class HtmlTextBuilder {

    private final String text;

    private final static String ATTR_COLOR                      = "color";
    private final static String TAG_BACKGROUND                  = "bg";

    private final static String HTML_TEXT_FONT_COLOR_FORMAT    = "<font color='%s'>%s</font>";
    private final static String HTML_TEXT_BACKGROUND_COLOR_FORMAT = "<bg color='%s'>%s</bg>";
    private final static String HTML_TEXT_BOLD_FORMAT          = "<b>%s</b>";
    private final static String HTML_INDENT                     = "&nbsp";
    private final static String TAG_NEW_LINE                    = "<br/>";

    private boolean isBold;
    private String backgroundColor;
    private String fontColor;
    private int indentsCount;

    /**
     * The text is stored as given, with no escaping, so any markup it holds passes straight into
     * toString's output.
     */
    public HtmlTextBuilder(String text) {
        this.isBold = false;
        this.indentsCount = 0;
        this.text = text;
    }

    public HtmlTextBuilder setFontColor(int localizedColorStr) {
        this.fontColor = getHexFromIntColor(localizedColorStr, false);
        return this;
    }

    public HtmlTextBuilder setBackgroundColor(int localizedColorStr) {
        this.backgroundColor = getHexFromIntColor(localizedColorStr, true);
        return this;
    }

    public HtmlTextBuilder setBold() {
        this.isBold = true;
        return this;
    }

    /**
     * The count is how many &nbsp prefixes are added; toString adds none for zero or a negative
     * count.
     */
    public HtmlTextBuilder setIndent(int indentsCount) {
        this.indentsCount = indentsCount;
        return this;
    }

    @Override
    public String toString() {
        // Nesting order is bg innermost, then font, then indents, with bold outermost. For "A"
        // with both colors, 2 indents and bold: <b>&nbsp&nbsp<font color='#..'><bg
        // color='#..'>A</bg></font></b>.
        String result = text;

        if (!TextUtils.isEmpty(backgroundColor)) {
            result = String.format(HTML_TEXT_BACKGROUND_COLOR_FORMAT, backgroundColor, result);
        }

        if (!TextUtils.isEmpty(fontColor)) {
            result = String.format(HTML_TEXT_FONT_COLOR_FORMAT, fontColor, result);
        }

        if (indentsCount > 0) {
            result = TextUtils.join("", Collections.nCopies(indentsCount, HTML_INDENT)) + result;
        }

        if (isBold) {
            result = String.format(HTML_TEXT_BOLD_FORMAT, result);
        }

        return result;
    }

    /**
     * Html.fromHtml treats a raw newline as whitespace. Newlines and br tags therefore become a
     * placeholder that survives parsing and is turned back into \n afterwards. Indent entities are
     * removed beforehand, and toString on the result drops all spans.
     */
    public static String removeAllTags(String str) {
        return Html.fromHtml(
                str.replace(HTML_INDENT, "")
                        .replace("\n", "__&&&&__")
                        .replace(TAG_NEW_LINE, "__&&&&__"),
                null, getTagHandler())
                .toString().replace("__&&&&__", "\n");
    }

    /**
     * The int is a string resource id whose localized value is taken as a color starting with a
     * single prefix character; if that lookup is empty, the int itself is treated as an ARGB
     * color. For example, 0xFF112233 gives "ff112233", so a font color becomes #112233 while a
     * background color keeps #ff112233. 0x00FF0000 gives "ff0000", which has six digits and is
     * kept as-is.
     */
    private String getHexFromIntColor(int localizedColorStr, boolean useAlpha) {
        String color = LocalizationManager.getString(localizedColorStr);
        String hex = "";

        if (!TextUtils.isEmpty(color)) {
            hex = color.substring(1);
        } else {
            hex = Integer.toHexString(localizedColorStr);
        }

        return "#" + (useAlpha || hex.length() <= 6 ? hex : hex.substring(2));
    }

    public static Html.TagHandler getTagHandler() {
        return new AppTagHandler();
    }

    /**
     * Handles the custom {@code <bg color='...'>} tag by applying a {@link BackgroundColorSpan}.
     */
    private static class AppTagHandler implements Html.TagHandler {
        /**
         * Holds open colors as a stack: an opening tag pushes at the end and a closing tag pops
         * the last one, so nested bg tags close innermost first.
         */
        Deque<String> backgroundColors = new ArrayDeque<>();

        private final Map<String, Integer> tagOpensCounter = new HashMap<>();

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase(TAG_BACKGROUND)) {
                setStyleForBackground(opening, output, xmlReader);
            }
        }

        private void setStyleForBackground(boolean opening, Editable output, XMLReader xmlReader) {
            String attr;

            if (opening) {
                attr = getAttrForTag(ATTR_COLOR, xmlReader);
                backgroundColors.add(attr);
            } else {
                attr = backgroundColors.pollLast();
            }

            // A missing color adds no span and leaves the counter unchanged.
            if (TextUtils.isEmpty(attr)) {
                return;
            }

            // Color.parseColor accepts the #RRGGBB and #AARRGGBB forms that getHexFromIntColor
            // produces.
            int color = Color.parseColor(attr);

            processTag(opening, TAG_BACKGROUND, output, new BackgroundColorSpan(color));

            updateTagOpensCounter(TAG_BACKGROUND, opening);
        }

        // Reads the attribute of the element being parsed via reflection on the reader's internals
        private String getAttrForTag(String attr, XMLReader xmlReader) {
            String result = null;

            // Reads private fields of the parser's current element, because TagHandler is not
            // given the attributes. Its data array holds five strings per attribute: slot 1 is
            // matched against the name and slot 4 is returned. Any reflection failure is printed
            // and yields null.
            try {
                Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
                elementField.setAccessible(true);
                Object element = elementField.get(xmlReader);
                Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                Object atts = attsField.get(element);
                Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                String[] data = (String[]) dataField.get(atts);
                Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                int len = (Integer) lengthField.get(atts);

                for (int i = 0; i < len; i++) {
                    if (attr.equals(data[i * 5 + 1])) {
                        result = data[i * 5 + 4];
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        private void processTag(boolean opening, String kind, Editable output, Object repl) {
            int len = output.length();

            if (opening) {
                // Opening places a zero-length marker at the current end; closing later stretches
                // the real span from that marker to the end.
                output.setSpan(repl, len, len, Spanned.SPAN_MARK_MARK);
            } else {
                Object[] objects = output.getSpans(0, len, repl.getClass());
                if (objects.length == 0) return;

                // The innermost open bg tag is the last zero-length marker in the span list.
                Object obj = null;
                for (int i = objects.length - 1; i >= 0; i--) {
                    if (output.getSpanFlags(objects[i]) == Spanned.SPAN_MARK_MARK) {
                        obj = objects[i];
                        break;
                    }
                }
                if (obj == null) return;

                // Example: for "x<bg color='#ff0000'>AB</bg>", the marker sits at 1 and closing
                // happens at length 3, so the span covers [1,3). An empty element (where == len)
                // gets no span.
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);

                if (where != len) {
                    output.setSpan(repl, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * Tracks, for each tag name, the net number of colored opens minus closes.
         */
        private void updateTagOpensCounter(String tagName, boolean opening) {
            Integer oldOpensCount = tagOpensCounter.get(tagName);
            int oldValue = oldOpensCount != null ? oldOpensCount : 0;
            Integer newOpensCount = null;

            if (opening) {
                newOpensCount = oldValue + 1;
            } else {
                newOpensCount = oldValue - 1;
            }

            tagOpensCounter.put(tagName, newOpensCount);
        }
    }
}
