/*
 * Turns the query part of a URL into a map of decoded keys and values.
 */
package com.velmeren.Helpers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UrlHelper {

    /**
     * Only a URL with exactly one '?' yields parameters. A pair without '=', or with more than
     * one, is skipped, and a repeated key keeps its last value. For example, "a?x=1&y&x=2" gives
     * {x=2}.
     */
    public static Map<String, String> getParameters(String url) {
        String[] splitedUrl = url.split("\\?");
        String[] parameters = new String[] {};

        if (splitedUrl.length == 2) {
            parameters = splitedUrl[1].split("&");
        }

        Map<String, String> result = new HashMap<>();
        for (String parameter : parameters) {
            String[] keyValueSet = parameter.split("=");

            if (keyValueSet.length == 2) {
                result.put(urlDecode(keyValueSet[0]), urlDecode(keyValueSet[1]));
            }
        }

        return result;
    }

    /**
     * Decodes percent escapes and '+' as UTF-8; if decoding fails, the raw text is returned
     * unchanged.
     */
    private static String urlDecode(String url) {
        try {
            return URLDecoder.decode(url, StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }
}
