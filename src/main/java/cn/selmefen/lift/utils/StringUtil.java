/*
 * Builds random strings of letters and digits from one shared java.util.Random. Each character is
 * drawn uniformly from a 62-character alphabet.
 */
package cn.selmefen.lift.utils;

import java.util.Random;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    /**
     * 生成指定长度的随机字符串（字母和数字），用作本地记录的ID
     */
    public static String getRandomString(int length) {
        // A length of 0 returns an empty string. A negative length makes the StringBuilder
        // constructor throw NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
