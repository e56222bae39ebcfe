package com.cymetra.yuesao.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:字符相关工具方法
 */

public class StringUtil {

    /**
     * 判断是否为null或空字符串
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        return null == str || "".equals(str);
    }

    /**
     * 判断是否为null或全空白字符串
     *
     * @param str
     * @return
     */
    public static boolean isEmptyOrBlank(String str) {
        return null == str || TextUtils.isEmpty(str.trim());
    }

    /**
     * 判断是否为正确有效的的手机号码。
     * <p/>
     * 必须以1开头，总共11位
     *
     * @param phoneNumber 手机号码
     * @return
     */
    public static boolean isValidPhoneNumber(String phoneNumber){
        // The whole string must match. A null input makes matcher() throw NullPointerException.
        String formatRegex = "^1\\d{10}$";
        Pattern pattern = Pattern.compile(formatRegex);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * 转化用户名显示，中间部分以星号隐藏
     *
     * @param accountName 原始用户名
     * @return
     */
    public static String hideAccountName(String accountName) {
        if (isEmptyOrBlank(accountName)) {
            return "";
        }

        String trimedName = accountName.trim();
        int length = trimedName.length();
        // Short names keep the first and last character, for example "abcde" becomes "a***e".
        if (length < 6) {
            StringBuilder sb = new StringBuilder(trimedName.substring(0, 1));
            for (int i = 0; i < length - 2; i++) {
                sb.append("*");
            }
            sb.append(trimedName.substring(length - 1));
            return sb.toString();
        } else {
            // Lengths 6 to 9 drop the last five characters, then add the final one: "abcdefg"
            // becomes "ab****g". Lengths of 10 or more keep four leading and two trailing
            // characters.
            return (length - 4) < 6 ? trimedName.substring(0, length - 5) + "****" + trimedName.substring(length - 1)
                    : trimedName.substring(0, 4) + "****" + trimedName.substring(length - 2);
        }
    }

    /**
     * file:// Uri转为文件路径。Other Uris (content://) are returned as their string, for the
     * receiver to open through a ContentResolver.
     *
     * @param uri 文件Uri
     * @return
     */
    public static String uriToFilePath(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    /**
     * 查找第一个符合正则的子串，没有时返回""
     *
     * @param regex      正则
     * @param input      查找的字符串
     * @param ignoreCase 是否忽略大小写
     * @return
     */
    public static String findString(String regex, String input, boolean ignoreCase) {
        Pattern pattern = ignoreCase ? Pattern.compile(regex, Pattern.CASE_INSENSITIVE) : Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? matcher.group() : "";
    }
}
