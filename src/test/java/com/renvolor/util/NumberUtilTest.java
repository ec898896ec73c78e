/*
 * Checks that NumberUtil converts Chinese numerals to ints, including 十 leading 11 and the 万 unit,
 * and converts 15 back.
 */
package com.renvolor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilTest {

    @Test
    public void spokenChannelNumbersConvertBothWays() {
        assertEquals(120, NumberUtil.chineseNumber2Int("一百二十"));
        assertEquals(11, NumberUtil.chineseNumber2Int("十一"));
        assertEquals(120000, NumberUtil.chineseNumber2Int("十二万"));
        assertEquals("十五", NumberUtil.int2ChineseNumber(15));
    }
}
