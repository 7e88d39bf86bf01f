/*
 * Three string transforms keyed by a secret: DES encryption through the DES class with a fixed
 * key, a character-by-character XOR against the MD5 string of a caller's key, and a Base64 decode
 * that strips that MD5 string back out. None of them keeps any state between calls.
 */
package com.games.gp.sdks.account;

import android.util.Base64;

/**
 * 加密工具类
 */
public class EncryptUtil {

    /**
     * 密钥
     */
    private static final String KEY = "YOUR_DES_KEY";

    /**
     * DES 加密
     *
     * @param pwd
     * @return 加密结果，失败时为null
     */
    public static String encrypt(String pwd) {
        DES des = new DES(KEY);
        String cryptPwd = null;
        try {
            cryptPwd = des.encrypt(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed encryption yields null rather than an exception, so callers must check for
            // null.
            return cryptPwd;
        }
        return cryptPwd;
    }

    /**
     * 自定键算法
     *
     * @param string
     * @param key
     * @return
     */
    public static String passport_key(String string, String key) {
        String b = MD5Util.getMD5String(key);
        int q = 0;
        String s = "";
        for (int j = 0; j < string.length(); j++) {
            if (q == b.length()) {
                q = 0;
            }
            int x1 = string.charAt(j);
            int y1 = b.charAt(q);
            int d1 = x1 ^ y1;
            // Each XOR result is appended as a decimal number with no separator, so 'A' (65) XOR
            // 'a' (97) contributes "32", and the output cannot be split back into characters
            // unambiguously.
            s += String.valueOf(d1);
            ++q;
        }
        return s;
    }

    public static String passport_decrypt(String string, String key) {
        String s = new String(Base64.decode(string, Base64.DEFAULT));
        String b = MD5Util.getMD5String(key);
        // The MD5 string is applied as a regular expression, and every match is removed.
        return s.replaceAll(b, "");
    }

}
