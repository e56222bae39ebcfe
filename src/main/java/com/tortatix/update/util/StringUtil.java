/*
 * Provides string checks and masking helpers for phone numbers and account names.
 */
package com.tortatix.update.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static boolean isEmpty(String str){
        if(str == null || "".equals(str)){
            return true;
        }
        return false;
    }

    /**
     * Unlike isEmpty, this treats whitespace-only strings such as "  " as empty.
     */
    public static boolean isEmptyOrBlank(String str) {
        if (str == null || TextUtils.isEmpty(str.trim())) {
            return true;
        }
        return false;
    }

    public static boolean isPhoneNumberValid(String aNumber) {
        if (isEmptyOrBlank(aNumber)) {
            return false;
        }


        // Requires exactly 11 digits starting with 1 and nothing else, so surrounding spaces fail
        // the match.
        String formatRegex = "^1\\d{10}$";
        Pattern pattern = Pattern.compile(formatRegex);
        Matcher matcher = pattern.matcher(aNumber);
        boolean result = matcher.matches();
        return result;
    }

    public static String hidePhoneNumber(String number) {
        // Expects a non-null number. After trimming it must be 11 characters long, and its first 3
        // and last 2 characters frame "****", so "12345678901" becomes "123****01".
        number = number.trim();
        if (number.length() != 11) {
            return null;
        }

        String re = number.substring(0, 3) + "****"
                + number.substring(number.length() - 2);
        return re;
    }

    public static String hideAccountName(String accountName) {
        String result = "";
        if (isEmptyOrBlank(accountName)) {
            return "";
        }

        accountName = accountName.trim();
        int accountNameLength = accountName.length();
        // Applies one of three masking rules by trimmed length: "abcde" (5) becomes "a***e",
        // "abcdefg" (7) becomes "ab****g", and a name of 10 or more such as "abcdefghijkl" becomes
        // "abcd****kl".
        if(accountNameLength < 6){
            StringBuilder stringBuilder = new StringBuilder(accountName.substring(0, 1));
            for (int i = 0; i < accountNameLength - 2; i++) {
                stringBuilder.append("*");
            }
            stringBuilder.append(accountName.substring(accountNameLength-1));
            result = stringBuilder.toString();
        }else if(accountNameLength-4<6){
            result = accountName.substring(0, accountNameLength - 5) + "****" + accountName.substring(accountNameLength - 1);
        }else{
            result = accountName.substring(0, 4) + "****" + accountName.substring(accountNameLength - 2);
        }
        return result;
    }
}
