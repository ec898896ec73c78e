/*
 * match reports whether target occurs as a contiguous run inside source. It walks source with i
 * and target with j, and after a partial mismatch restarts one position after where that attempt
 * began. A branch for Korean initial sounds exists, but isKorean and isInitialSound always return
 * false, so only the plain character comparison runs.
 */
package com.renvolor.util;

/**
 * 用于匹配字符串的用的匹配器
 * 
 *
 */
public class StringMatcher {

    /**
     * 比较两个字符串是否匹配,源字符串含有韩语音节,目标字符串含有韩语初声的，引入韩语初声比较
     * 
     * @param source
     *            源字符串(原文)
     * @param target
     *            目标字符串(关键字)
     * @return 是否匹配
     */
    public static boolean match(String source, String target){
        boolean result = false;
        if(source == null || target == null){
            return false;
        }
        
        // An empty target is contained in any source.
        if(target.length() == 0){
            return true;
        }
        // A target longer than the source cannot fit inside it.
        if(target.length() > source.length()){
            return false;
        }
        
        int i = 0;
        int j = 0;
        // Example: source "aab", target "ab". 'a' matches and gives i=1, j=1. 'a' does not match
        // 'b', so i=1-1+1=1 and j=0. Then 'a' and 'b' match, ending at j=2, which is true.
        while (true) {
            // 当匹配韩语韩语时
            if (isKorean(source.charAt(i)) && isInitialSound(target.charAt(j))) {
                if (target.charAt(j) == getInitialSound(source.charAt(i))) {
                    i++;
                    j++;
                } else if (j > 0) { // 当在韩语后续匹配中遇到不符合的，那么结束
                    break;
                } else {
                    i++;
                }
            // 否则直接比较字符是否相同
            } else {
                if (target.charAt(j) == source.charAt(i)) {
                    i++;
                    j++;
                } else if (j > 0) { // 当在后续匹配中遇到不符合的，那么从下一起始位置重新匹配
                    i = i - j + 1;
                    j = 0;
                } else {
                    i++;
                }
            }
            // The loop stops once the source is exhausted or the whole target has been matched.
            if (i >= source.length() || j >= target.length()) {
                break;
            }
        }
        
        // Only a fully consumed target counts as a match.
        if (j == target.length()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * 判断一个文字是否为韩文，目前总是返回false
     * 
     * @param character
     *            需要进行判断的单个字符
     * @return 当字符为韩文是，返回true，否则返回false
     */
    private static boolean isKorean(char character){
        boolean isKorean = false;
        return isKorean;
    }
    
    /**
     * 获取韩文的初声，什么是初声:<br>
     * | 初声 | 中声| 尾声 |<br>
     * 目前直接返回原字符
     * 
     * @param character
     *            韩文字符
     * @return 韩文的初声
     */
    private static char getInitialSound(char character){
        return character;
    }
    
    /**
     * 当前韩文是否为初声，目前总是返回false
     * 
     * @param character
     *            当前韩文字符
     * @return 返回当前字符是否是韩文的初声
     */
    private static boolean isInitialSound(char character){
        return false;
    }
}
