/*
 * Masks part of a string with one asterisk per hidden character. Both methods return the input
 * unchanged, instead of throwing, when any bound is out of range or leaves nothing to mask.
 */
package com.oblenix.app.util.revise;

public class StringReplaceStarUtils {
    /**
     * @param content
     * @param begin   开始的索引
     * @param end     结束的索引
     * @return begin和end之前的 全部变为***
     */
    public static String getStarString(String content, int begin, int end) {
        if (begin >= content.length() || begin < 0) {
               return content;
           }
           if (end >= content.length() || end < 0) {
               return content;
           }
           // Masks the half-open range [begin, end). Because end must be below the length, the
           // last character can never be masked.
           if (begin >= end) {
               return content;
           }
           String starStr = "";
           for (int i = begin; i < end; i++) {
               starStr = starStr + "*";
           }
           // Example: "13812345678" with begin 3 and end 7 gives "138" + "****" + "5678".
           return content.substring(0, begin) + starStr + content.substring(end, content.length());
    }

    /**
     * 123****5678
     * @param content 源字符
     * @param frontNum 前面保留的长度
     * @param endNum   后面保留的长度
     * @return String 123****5678  *个数为总长度-frontnum-endnum
     */
    public static String getStarString2(String content, int frontNum, int endNum) {

        if (frontNum >= content.length() || frontNum < 0) {
            return content;
        }
        if (endNum >= content.length() || endNum < 0) {
            return content;
        }
        // At least one character must remain to mask, so front plus end lengths must be below the
        // total.
        if (frontNum + endNum >= content.length()) {
            return content;
        }
        String starStr = "";
        for (int i = 0; i < (content.length() - frontNum - endNum); i++) {
            starStr = starStr + "*";
        }
        // Example: "13812345678" with frontNum 3 and endNum 4 gives 11-3-4 = 4 stars,
        // "138****5678".
        return content.substring(0, frontNum) + starStr
                + content.substring(content.length() - endNum, content.length());
    }
}
