package com.quabevel.star.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The request codec: a request is XORed byte by byte with the key, repeated, and sent as Base64;
 * the server's answer comes back the same way.
 */
public class StringXORer {

    public static String encode(String s, String key) {
        return Base64.encodeToString(xor(s.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public static String decode(byte[] s, String key) {
        return new String(xor(Base64.decode(s, Base64.DEFAULT), key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] a, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ k[i % k.length]);
        }
        return out;
    }
}
