/*
 * Helpers that test whether a string is all ASCII digits and turn a role ID into a string of
 * digits.
 */
package com.miririx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YJUtil {

    //1.判断是否为数字
    public static boolean isNumeric(String str) {
        // The * also matches an empty string, so isNumeric("") returns true.
        Pattern pattern = Pattern.compile("[0-9]*");//正则表达式
        Matcher match = pattern.matcher(str);
        if (match.matches()) {
            return true;
        }
        return false ;
    }

    //2.将字符串的每个字节转成数字后拼接
    public static String letterToNum(String str) {
        // Digit bytes are kept as they are and every other byte becomes its value minus 96, so a
        // gives 1, z gives 26 and a1b gives 112.
        StringBuilder idStr = new StringBuilder();
        for (byte b : str.getBytes()) {
            int c = b;
            if(isNumeric(""+(char)c)){
                System.out.println((char)c);
                idStr.append((char)c);
            }else {
                System.out.println(c-96);
                c = c-96;
                idStr.append(c);
            }
        }
        return idStr.toString();
    }

}
