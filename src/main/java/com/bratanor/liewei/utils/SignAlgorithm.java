/*
 * Signs request parameters. It adds a nonce under random_key, sorts all keys, joins the non-empty
 * pairs as key=value&, appends key= plus a 32-character private key, and returns the upper-case
 * MD5 of that string. asciiOrder writes the nonce into the caller's map, so the map given to sign
 * is changed and must be mutable.
 */
package com.bratanor.liewei.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 文件名       SignAlgorithm
 * 描述         签名算法通用类
 * .目的：请求参数接口化，安全化.
 * .要求：方便日后算法互换，便于管理,
 */
public class SignAlgorithm {

    public static final String randomKey = "random_key";

    /**
     * 最终参数ASCII码排序算法
     *
     * @param parma
     * @return
     */
    private static StringBuilder asciiOrder(final Map<String, String> parma, String nonce_str) {
        // Mutates the passed map, and any existing random_key entry is overwritten by the nonce.
        parma.put(randomKey, nonce_str);
        Set<String> keySet = parma.keySet();
        String[] ketSetStrings = keySet.toArray(new String[]{});
        // Arrays.sort orders keys by UTF-16 code units, so ASCII keys come in byte order. For
        // example, create_user_id sorts before id, which sorts before mobile.
        Arrays.sort(ketSetStrings);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : ketSetStrings) {
            String value = parma.get(key);
            // Null or empty values are skipped, along with their keys.
            if (value != null && value.length() > 0) {
                stringBuilder.append(key).append("=").append(parma.get(key)).append("&");
            }

        }

        return stringBuilder;
    }

    /**
     * 对参数进行签名
     *
     * @param parma 请求的参数
     * @return
     */
    public static String sign(Map<String, String> parma, String privateKey, String nonce_str) {
        String nextSign = null;
        // Returns null when the map is null or empty, the private key is not exactly 32
        // characters, or the nonce is null or empty.
        if (!(parma != null && privateKey != null && parma.size() != 0 && privateKey.length() == 32 && nonce_str != null && nonce_str.length() != 0)) {
            return null;
        } else {
            StringBuilder ascciCodeString = asciiOrder(parma, nonce_str);
            ascciCodeString.append("key=").append(privateKey);
            nextSign = Utility.getMD5(ascciCodeString.toString()).toUpperCase(); //MD5加密
        }

        return nextSign;
    }

    /**
     * Demo entry point. Because the nonce is null and the key is 10 characters, sign returns null
     * and null is printed.
     */
    public static void main(String argv[]) {
        Map<String, String> parma = new HashMap<String, String>();

        parma.put("passord", "12312asda挥洒的撒是谁啊");
        parma.put("mobile", "12312asda挥洒的撒是谁啊");
        parma.put("id", "12312asda挥洒的撒是谁啊");
        parma.put("name", "12312asda挥洒的撒是谁啊");
        parma.put("meony", "12312asda挥洒的撒是谁啊");
        parma.put("title", "12312asda挥洒的撒是谁啊");
        parma.put("create_user_id", "12312asda挥洒的撒是谁啊");

        System.out.println(SignAlgorithm.sign(parma, "1212312312", null));
    }
}
