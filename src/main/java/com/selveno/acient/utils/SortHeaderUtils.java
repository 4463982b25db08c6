/*
 * Maps a name to an index letter from A to Z, or '#'. A Chinese first character is converted
 * through pinyin4j's Hanyu pinyin, whose readings start with their Latin letter.
 */
package com.selveno.acient.utils;

import android.text.TextUtils;
import android.util.Log;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SortHeaderUtils {

    public static String getSortKey(String str) {
        Log.d("StringUtils","sortkey---"+str);
        // Empty or null input files under "#".
        if (TextUtils.isEmpty(str)) {
            return "#";
        }
        char c = str.charAt(0);
        // pinyin4j returns null for characters that are not Chinese, so the character itself is
        // then uppercased: "Bob" gives "B", and "3x" gives "3", which the check below turns into
        // "#".
        String[] s = getFirstPinyin(c);
        String sortKey = ("" + c).toUpperCase();
        if (s != null && s.length > 0) {
            // For a character with several readings, the first reading decides the letter.
            sortKey = s[0].substring(0, 1).toUpperCase();
        }
        if (!sortKey.matches("[A-Z]")) {
            sortKey = "#";
        }
        return sortKey;
    }

    public static String[] getFirstPinyin(char c) {
        return PinyinHelper.toHanyuPinyinStringArray(c);
    }

    public static char getHeader(String str) {
        char letter = '#';

        if (TextUtils.isEmpty(str)) {
            Log.e("StringUtils", "item string empty in " + str);
        } else {
            char leader = str.charAt(0);
            // ASCII letters are used as they are; other characters go through pinyin, and a failed
            // lookup returns '#' at once.
            if ((leader >= 'A' && leader <= 'Z')
                    || (leader >= 'a' && leader <= 'z')) {
                letter = leader;
            } else {// turn to letter
                String[] array = getFirstPinyin(leader);
                if (array != null && array.length > 0) {
                    letter = array[0].charAt(0);
                } else {
                    Log.e("StringUtils",leader+" turn to letter fail, " + str);
                    return letter;
                }
            }

            if (letter >= 'a') {// to upper case
                // Shifts lowercase to uppercase by the fixed ASCII distance of 32, for example 'z'
                // (122) becomes 'Z' (90).
                letter -= 'a' - 'A';
            }
        }

        return letter;
    }
}
