/*
 * Hashes a string's UTF-8 bytes with MD5 and renders digests as lowercase hex, the same form that
 * FileUtil returns.
 */
package com.tortatix.update.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 字符串(UTF-8)的MD5值，小写十六进制
     */
    public static String md5(String input) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0–255, and %02x pads it to two digits.
            // Byte -1 gives "ff" and 10 gives "0a", so a 16-byte digest becomes 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
