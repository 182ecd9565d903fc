package com.pax;

public class Util {
    /**
     * Returns the text between &lt;tag&gt; and &lt;/tag&gt; in xml, or "" when the tag is absent.
     */
    public static String findXml(String xml, String tag) {
        String open = "<" + tag + ">";
        int start = xml.indexOf(open);
        int end = xml.indexOf("</" + tag + ">", start);
        if (start < 0 || end < 0) {
            return "";
        }
        return xml.substring(start + open.length(), end);
    }
}
