/*
 * Converts each character to its first pinyin reading through pinyin4j, in lower case without
 * tones, and joins them with no separators. A null name throws.
 */
package com.valnono.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells a Chinese name in pinyin (lower case, no tones), so that names sort by letter.
 */
public class Cn2Spell {

    public static String getPinYin(String chinese) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] spells = null;
            try {
                // Returns null for a character with no pinyin. The format exception is only
                // logged, which also leaves spells null.
                spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A character without pinyin is kept, lowered. For example, "北京A" gives "beijinga".
            // Only the first reading of a character with several is used.
            sb.append(spells != null && spells.length > 0 ? spells[0] : String.valueOf(Character.toLowerCase(c)));
        }
        return sb.toString();
    }
}
