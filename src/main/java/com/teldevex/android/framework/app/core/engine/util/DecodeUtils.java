/*
 * Swaps '&' and '=' for fixed marker strings and back, so text can sit inside a query value. Blank
 * input gives "".
 */
package com.teldevex.android.framework.app.core.engine.util;

import com.galmetra.android.mc.character.StringUtils;

/**
 * 某些特殊资源需要加解密的工具类
 */
public class DecodeUtils {

    /**
     * 转义字符
     */
    private static final String DECODE_AND_WORD = "qwdsadzxxvfrgcxs";
    /**
     * 转义字符
     */
    private static final String DECODE_EQUAL_WORD = "sdfincxljiorhjd";

    private static String encode(String data) {
        return data.replaceAll("&", DECODE_AND_WORD).replaceAll("=", DECODE_EQUAL_WORD);
    }

    /**
     * Reverses encode. replaceAll treats the markers as regex, which matches them literally since
     * they hold only letters.
     */
    private static String decode(String data) {
        return data.replaceAll(DECODE_AND_WORD, "&").replaceAll(DECODE_EQUAL_WORD, "=");
    }


    public static String encodeMessage(String data) {
        // Blank or null input gives "", never null.
        return StringUtils.isBlank(data) ? "" : encode(data);
    }


    public static String decodeMessages(String data) {
        return StringUtils.isBlank(data) ? "" : decode(data);
    }
}
