/*
 * Holds a fixed Base64 text and decodes it with Base64Codec on each call; if the charset is
 * unsupported, the call returns an empty string.
 */
package com.qualavex.livetv.testplayer.util;

import java.io.UnsupportedEncodingException;

public final class EncodedString {
    private static String encodedValue = "JnRhc2tpZD0mbWVkaWF0eXBlPW0zdTg=";

    public static String decode() {
        String r = "";
        try {
            r = Base64Codec.decodeString(encodedValue);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return r;
    }
}
