package com.calrolix.akxs.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    //32 位小写 MD5
    public static String md5(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    //32 位 MD5，type 为 1 时小写，否则大写
    public static String get32bitsMD5(String str, int type) {
        return type == 1 ? md5(str) : md5(str).toUpperCase();
    }

    // The app's chapter cipher is not in this code, so downloaded chapter text is plain Base64 of its UTF-8 (the server sends it so).
    public static String DecipheringArtical(String txt) {
        return new String(Base64.decode(txt, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
