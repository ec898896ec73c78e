/*
 * Converts between Chinese numerals and int. chineseNumber2Int accumulates each digit times its
 * unit into a running group and flushes groups into the result. int2ChineseNumber pairs every
 * digit with its positional unit, drops units after zeros, and trims the 一十 prefix, trailing 个 and
 * trailing zeros. main prints sample conversions.
 */
package com.renvolor.util;

public class NumberUtil {

	/**
	 * Example: "三百二十" gives 300, then 20 is added at the end, so 320. 十, 百 and 千 multiply
	 * the last digit; 万 and 亿 multiply the whole group before them, so "十二万" gives 120000.
	 */
	public static int chineseNumber2Int(String chineseNumber){
        int result = 0;
        int temp = 1;// 存放一个单位的数字如：十万
        int count = 0;// 判断是否有chArr
        char[] cnArr = new char[] { '一', '二', '三', '四', '五', '六', '七', '八', '九' };
        char[] chArr = new char[] { '十', '百', '千', '万', '亿' };
        // Characters that are neither digits nor units, such as 零, match nothing and are skipped,
        // so "一百零五" reads 100 then 5, giving 105; an empty string returns 0.
        for (int i = 0; i < chineseNumber.length(); i++) {
            boolean b = true;// 判断是否是chArr
            char c = chineseNumber.charAt(i);
            for (int j = 0; j < cnArr.length; j++) {// 非单位，即数字
                if (c == cnArr[j]) {
                    // Example "十一": 十 makes temp 1*10=10 with count 1, then 一 flushes 10 into
                    // result and sets temp to 1, and the last character adds 1, giving 11.
                    if(0 != count){// 添加下一个单位之前，先把上一个单位值添加到结果中
                        result += temp;
                        count = 0;
                    }
                    // 下标+1，就是对应的值
                    temp = j+1;
                    b = false;
                    break;
                }
            }
            if(b){// 单位{'十','百','千','万','亿'}
                for (int j = 0; j < chArr.length; j++) {
                    if (c == chArr[j]) {
                        switch (j) {
                        case 0:
                            temp *= 10;
                            break;
                        case 1:
                            temp *= 100;
                            break;
                        case 2:
                            temp *= 1000;
                            break;
                        case 3:
                            // Only the part of result below 10^8 joins the 万 group, so an earlier
                            // 亿 part stays in result; "一亿二万" ends as 100000000 + 20000 =
                            // 100020000.
                            temp = (result % 100000000 + temp) * 10000;
                            result -= result % 100000000;
                            break;
                        case 4:
                            // With temp of 22 or more the product exceeds int range and wraps.
                            temp = (result + temp) * 100000000;
                            result = 0;
                            break;
                        default:
                            temp *= 10;
                        }
                        count++;
                    }
                }
            }
            // Whatever group is pending is added when the last character is processed, whether it
            // is a digit or a unit.
            if (i == chineseNumber.length() - 1) {// 遍历到最后一个字符
                result += temp;
            }
        }
        return result;
	}
	
    public static String int2ChineseNumber(int num) {
        String[] num2 = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
        String[] num5 = { "个", "十", "百", "千", "万", "十", "百", "千", "亿" };
        String numStr = String.valueOf(num);

        StringBuffer sb = new StringBuffer();

        // Each decimal digit maps to its character; a negative number fails here because '-'
        // cannot be parsed as a digit.
        for (int i = 0; i < numStr.length(); i++) {
            sb.append(num2[Integer.parseInt(String.valueOf(numStr.charAt(i)))]);
        }
        String number = String.valueOf(sb).toString();
        int j = 0;
        int length = number.length();
        while (length > 0) {
            // Units are inserted from the right, so each digit is followed by its unit; 50500
            // becomes 五万零千五百零十零个. Only nine units exist, so values of ten or more digits index
            // past the end of num5 and throw.
            sb = sb.insert(length, num5[j]);
            j = j + 1;
            length--;
        }
        String sbStr = sb.toString();
        String newStr = "";
        String start = "";
        String end = "";
        // Pairs are read two characters at a time and a zero drops its unit; continuing 50500
        // gives 五万零五百零零.
        for (int m = 0; m < sbStr.length(); m = m + 2) {
            start = sbStr.charAt(m) + "";
            end = sbStr.charAt(m + 1) + "";
            if (!start.equals("零")) {
                newStr += start;
                newStr += end;
            } else {
                newStr += start;
            }
        }

        // Numbers 10 to 19 read as 十X, so 12 becomes 十二 rather than 一十二.
        if (newStr.startsWith("一十")) {
            newStr = "十" + newStr.substring(2);
        }
        
        if (newStr.charAt(newStr.length() - 1) == '个') {
            newStr = newStr.substring(0,newStr.length() - 1);
        }
        
        // Trailing zeros are removed but one character is always kept, so 0 ("零个" then "零") stays
        // "零" and 50500 ends as 五万零五百.
        while (newStr.charAt(newStr.length() - 1) == '零' && newStr.length() > 1) {
            newStr = newStr.substring(0,newStr.length() - 1);
        }
        return newStr;
    }
	
	/**
	 * Accepts only ASCII digits with no sign; an empty string returns true.
	 */
	public static boolean isInteger(String intString) {
	    for (int i = 0; i < intString.length(); i ++) {
	        char charAt = intString.charAt(i);
	        if (charAt < '0' || charAt > '9') {
	            return false;
	        }
	    }
	    return true;
	}
	
	public static void main(String[] args){
		int chineseNumber2Int = chineseNumber2Int("十一");
		System.out.println(chineseNumber2Int);
		String int2ChineseNumber = int2ChineseNumber(50500);
		System.out.println(int2ChineseNumber);
		
		for (int i = 0; i < 200; i ++) {
	        int2ChineseNumber = int2ChineseNumber(i);
	        System.out.println(int2ChineseNumber);
		}
	}
}
