package com.izettle.html2bitmap;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the html2bitmap stand-in: turns a page's HTML into styled text for layout, with
 * android.text.Html. On top of what Html reads, it takes the text colour of each element and the
 * page background from the page's CSS: style attributes and simple rules (tag, .class, tag.class)
 * in style elements, for color and background-color. The head, styles, scripts and images are
 * left out.
 */
final class HtmlText {

    private static final Pattern STYLE_BLOCK = Pattern.compile("(?is)<style[^>]*>(.*?)</style\\s*>");
    private static final Pattern LEFT_OUT = Pattern.compile(
            "(?is)<head[^>]*>.*?</head\\s*>|<style[^>]*>.*?</style\\s*>|<script[^>]*>.*?</script\\s*>"
                    + "|<title[^>]*>.*?</title\\s*>|<!--.*?-->|<!DOCTYPE[^>]*>|<\\?xml[^>]*>|<img[^>]*>");
    private static final Pattern CSS_RULE = Pattern.compile("([^{}]+)\\{([^}]*)\\}");
    private static final Pattern SIMPLE_SELECTOR = Pattern.compile("([a-zA-Z][\\w-]*)?(?:\\.([\\w-]+))?");
    private static final Pattern TOKEN = Pattern.compile("<[^>]*>|[^<]+");
    private static final Pattern TAG = Pattern.compile("(?s)<\\s*(/?)\\s*([a-zA-Z][\\w:-]*)(.*?)(/?)\\s*>");
    private static final Pattern COLOR_DECLARATION = Pattern.compile("(?i)(?<![\\w-])color\\s*:\\s*[^;\"'>]*;?");
    private static final List<String> VOID_ELEMENTS = Arrays.asList(
            "area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "source", "wbr");

    final CharSequence text;
    final int textColor = Color.BLACK;
    final int backgroundColor;

    private HtmlText(CharSequence text, int backgroundColor) {
        this.text = text;
        this.backgroundColor = backgroundColor;
    }

    static HtmlText parse(String html) {
        if (html == null) {
            html = "";
        }
        List<Rule> rules = new ArrayList<>();
        Matcher styles = STYLE_BLOCK.matcher(html);
        while (styles.find()) {
            readRules(styles.group(1), rules);
        }
        Integer background = null;
        StringBuilder out = new StringBuilder();
        Deque<Element> open = new ArrayDeque<>();
        Matcher token = TOKEN.matcher(LEFT_OUT.matcher(html).replaceAll(""));
        while (token.find()) {
            String part = token.group();
            Matcher tag = TAG.matcher(part);
            if (!part.startsWith("<")) {
                Integer color = open.isEmpty() ? null : open.peek().color;
                if (color != null && !part.trim().isEmpty()) {
                    out.append(String.format(Locale.ROOT, "<font color=\"#%06X\">", color & 0xFFFFFF))
                            .append(part).append("</font>");
                } else {
                    out.append(part);
                }
            } else if (!tag.matches()) {
                out.append(part);
            } else if (tag.group(1).isEmpty()) {
                String name = tag.group(2).toLowerCase(Locale.ROOT);
                String attributes = tag.group(3);
                Style own = Style.of(attribute(attributes, "style"));
                Style fromRules = Style.fromRules(rules, name, attribute(attributes, "class"));
                Integer color = own.color != null ? own.color : fromRules.color;
                if (color == null && !open.isEmpty()) {
                    color = open.peek().color;
                }
                // A background colour is taken only from html or body. Backgrounds of other
                // elements are not drawn, unlike in a WebView.
                if (background == null && (name.equals("html") || name.equals("body"))) {
                    background = own.background != null ? own.background : fromRules.background;
                }
                if (tag.group(4).isEmpty() && !VOID_ELEMENTS.contains(name)) {
                    open.push(new Element(name, color));
                }
                // The colour is given to the text itself (above), so Html must not apply it again.
                out.append(COLOR_DECLARATION.matcher(part).replaceAll(""));
            } else {
                String name = tag.group(2).toLowerCase(Locale.ROOT);
                if (open.stream().anyMatch(e -> e.name.equals(name))) {
                    while (!open.pop().name.equals(name)) {
                        // close the elements left open inside it
                    }
                }
                out.append(part);
            }
        }
        // Html lays out only a small set of tags. Tables and most CSS do not appear as a WebView
        // would show them.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(out.toString(), Html.FROM_HTML_MODE_LEGACY));
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        text.delete(end, text.length());
        return new HtmlText(text, background != null ? background : Color.WHITE);
    }

    private static void readRules(String css, List<Rule> rules) {
        Matcher rule = CSS_RULE.matcher(css.replaceAll("(?s)/\\*.*?\\*/", ""));
        while (rule.find()) {
            Style style = Style.of(rule.group(2));
            for (String selector : rule.group(1).split(",")) {
                Matcher simple = SIMPLE_SELECTOR.matcher(selector.trim());
                // Only selectors made of a tag, a class or both are kept. Descendant, id and
                // attribute selectors, which a WebView would apply, are dropped.
                if (simple.matches() && (simple.group(1) != null || simple.group(2) != null)) {
                    String tag = simple.group(1) == null ? null : simple.group(1).toLowerCase(Locale.ROOT);
                    rules.add(new Rule(tag, simple.group(2), style));
                }
            }
        }
    }

    /** The value of one attribute of a start tag, quoted or not, or null. */
    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("(?i)(?<![\\w-])" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))")
                .matcher(attributes);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    }

    /** A CSS colour (name, #rgb, #rrggbb), or null when not one of those. */
    private static Integer color(String value) {
        String v = value.trim().toLowerCase(Locale.ROOT);
        if (v.matches("#[0-9a-f]{3}")) {
            v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        }
        try {
            return Color.parseColor(v);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static final class Element {
        final String name;
        final Integer color;

        Element(String name, Integer color) {
            this.name = name;
            this.color = color;
        }
    }

    private static final class Rule {
        final String tag;
        final String className;
        final Style style;

        Rule(String tag, String className, Style style) {
            this.tag = tag;
            this.className = className;
            this.style = style;
        }

        /** How specific the rule is when it applies to the element, or -1 when it doesn't. */
        int specificity(String name, List<String> classes) {
            if ((tag != null && !tag.equals(name)) || (className != null && !classes.contains(className))) {
                return -1;
            }
            return (tag != null ? 1 : 0) + (className != null ? 10 : 0);
        }
    }

    /** The colour and background colour that a list of CSS declarations sets. */
    private static final class Style {
        Integer color;
        Integer background;

        static Style of(String declarations) {
            Style style = new Style();
            if (declarations == null) {
                return style;
            }
            for (String declaration : declarations.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String property = declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                Integer value = color(declaration.substring(colon + 1));
                if (property.equals("color") && value != null) {
                    style.color = value;
                } else if ((property.equals("background-color") || property.equals("background")) && value != null) {
                    style.background = value;
                }
            }
            return style;
        }

        /** What the rules set for an element, the more specific rule (then the later one) winning. */
        static Style fromRules(List<Rule> rules, String name, String classAttribute) {
            List<String> classes = new ArrayList<>();
            if (classAttribute != null) {
                for (String c : classAttribute.trim().split("\\s+")) {
                    classes.add(c);
                }
            }
            Style style = new Style();
            int colorSpecificity = -1;
            int backgroundSpecificity = -1;
            for (Rule rule : rules) {
                int specificity = rule.specificity(name, classes);
                if (specificity < 0) {
                    continue;
                }
                if (rule.style.color != null && specificity >= colorSpecificity) {
                    style.color = rule.style.color;
                    colorSpecificity = specificity;
                }
                if (rule.style.background != null && specificity >= backgroundSpecificity) {
                    style.background = rule.style.background;
                    backgroundSpecificity = specificity;
                }
            }
            return style;
        }
    }
}
