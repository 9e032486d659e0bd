/*
 * Turns a string of hex digit pairs into bytes and into text.
 */
package com.kh.pisey.khmermusic.utils;

public class HexUtils {

    public static String decode(String toDecode) {
        // The bytes are read as text in the platform default charset.
        return new String(hexToBytes(toDecode));
    }

    /**
     * An odd trailing digit is ignored, and a pair above 7f wraps to a negative byte, so ff gives
     * -1.
     */
    public static byte[] hexToBytes(String toByteArr) {
        int len = toByteArr.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(toByteArr.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }
}
