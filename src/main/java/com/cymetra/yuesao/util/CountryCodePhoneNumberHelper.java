/*
 * Splits, joins and validates phone numbers written as "<countryCode>-<number>", where a missing
 * divider or the code 86 means a Chinese number kept without a prefix. isChinaPhoneNumber is the
 * core test, and the two extractors call it first and cut at the divider only when it reports a
 * foreign number. combineToComplexPhoneNumber goes the other way and drops the prefix for China.
 * The set filled at class load backs isValidContryCode and the foreign-number check.
 */
package com.cymetra.yuesao.util;

import java.util.HashSet;
import java.util.Set;

/**
 * 区号处理相关工具类
 */
public class CountryCodePhoneNumberHelper {

    //国内统一的区号
    public static final String COUNTRY_CODE_OF_CHINA = "86";

    //国内手机号和国外区号以及手机号之间的分隔符
    public static final String DIVIDER = "-";

    //国外手机号的位数不能小于指定值
    private static final int MIN_LENGTH_OF_OTHER_COUNTRY_CODE = 6;

    //保存所有国家的区号列表
    private static final Set<Short> COUNTRY_CODE_SET = new HashSet<>();

    /*
    * 全球有效区号表，增加或删减某个国家的区号只需在此处同步修改即可。
     */
    static {
        // Codes are held as short, so each entry must fit in a short (at most 32767); the set
        // holds boxed Short values, and lookups must also pass a Short for equals to match.
        short[] countryCodeArray = {1, 7, 20, 27, 30, 31, 32, 33, 34, 36, 39, 40,
                41, 43, 44, 45, 46, 47, 48, 49, 51, 52, 53, 54, 55, 56, 57, 58,
                60, 61, 62, 63, 64, 65, 66, 81, 82, 84, 86, 90, 91, 93, 94, 98,
                211, 212, 213, 216, 218, 220, 221, 222, 223, 224, 225, 226, 227, 228,
                229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240,
                241, 242, 243, 244, 245, 248, 249, 250, 251, 252, 253,
                254, 255, 256, 257, 258, 260, 261, 262,
                263, 264, 265, 266, 267, 268, 269, 297, 298, 299, 350,
                351, 352, 353, 354, 355, 356, 357, 358, 359, 370, 371, 372, 373, 374, 375, 376, 377, 378, 380,
                381, 382, 385, 386, 387, 389,
                420, 421, 423, 501, 502, 503, 504, 505, 506, 507, 508, 509, 590, 591, 592, 593, 594, 595, 596, 597,
                598, 599, 670, 673, 675, 676, 678, 679, 682, 685,
                686, 687, 689, 691, 850, 852, 853, 855, 856, 880, 886,
                960, 961, 962, 963, 964, 965, 966, 967, 968,
                970, 971, 972, 973, 974, 975, 976, 977, 992, 993, 994, 995, 996, 998,
                1242, 1246, 1264, 1268, 1284, 1340, 1441, 1473, 1649, 1664, 1671,
                1758, 1767, 1784, 1787, 1809, 1868, 1869, 1876};
        for (short countryCode : countryCodeArray) {
            COUNTRY_CODE_SET.add(countryCode);
        }
    }

    /**
     * 是否为中国手机号，包括手机号前缀包括区号和不包括区号这两种情况
     *
     * @param complexPhoneNumber 手机号，可能包括国家区号部分，也可能不包括
     * @return
     */
    public static boolean isChinaPhoneNumber(String complexPhoneNumber) {
        if (StringUtil.isEmptyOrBlank(complexPhoneNumber)) {
            throw new IllegalArgumentException("phone number is null!");
        }

        // Defaults to true, so a number with no divider, or with an empty or blank prefix before
        // it, counts as Chinese; e.g. "86-13800000000" gives prefix "86" and true, while
        // "1-5551234" gives "1" and false.
        boolean isChina = true;
        if (complexPhoneNumber.contains(DIVIDER)) {
            // Only the text before the first divider is taken, so "44-20-1234" yields the prefix
            // "44".
            String countryCode = complexPhoneNumber.substring(0, complexPhoneNumber.indexOf(DIVIDER));
            if (!StringUtil.isEmptyOrBlank(countryCode)) {
                isChina = COUNTRY_CODE_OF_CHINA.equals(countryCode.trim());
            }
        }

        return isChina;
    }

    /**
     * 从对应的手机号获取对应的区号，中国区号返回空串
     *
     * @param complexPhoneNumber 手机号，可能包括国家区号部分，也可能不包括
     * @return
     */
    public static String getCountryCodeFromComplexPhoneNumber(String complexPhoneNumber) {
        if (StringUtil.isEmptyOrBlank(complexPhoneNumber)) {
            throw new IllegalArgumentException("phone number is null!");
        }
        // A divider is always present in the false branch, because isChinaPhoneNumber only returns
        // false after finding one; "44-7700" returns "44" and "13800000000" returns "".
        return isChinaPhoneNumber(complexPhoneNumber) ? "" : complexPhoneNumber.substring(0, complexPhoneNumber.indexOf(DIVIDER));
    }

    /**
     * 获取纯手机号，不包括区号的手机号
     * @param complexPhoneNumber 手机号
     * @return
     */
    public static String getPurePhoneNumberFromComplexPhoneNumber(String complexPhoneNumber) {
        if (StringUtil.isEmptyOrBlank(complexPhoneNumber)) {
            throw new IllegalArgumentException("phone number is null!");
        }
        // Chinese numbers come back whole and untrimmed, while foreign ones lose everything up to
        // and including the first divider, e.g. "44-7700" gives "7700".
        return isChinaPhoneNumber(complexPhoneNumber) ? complexPhoneNumber
                : complexPhoneNumber.substring(complexPhoneNumber.indexOf(DIVIDER) + 1);
    }

    /**
     * 判断当前用户输入的区号是否为某个国家的有效区号
     *
     * @param countryCode 国家的区号
     * @return 如果是某个国家的有效区号则返回true，否则返回false
     */
    public static boolean isValidContryCode(String countryCode) {
        try {
            // Non-numeric text, surrounding spaces or values beyond the short range (e.g. "40000")
            // throw NumberFormatException, which is caught and leads to false.
            short countryCodeOfshort = Short.parseShort(countryCode);
            return COUNTRY_CODE_SET.contains(countryCodeOfshort);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否为中国区号
     * @param countryCode
     * @return
     */
    public static boolean isChinaContryCode(String countryCode) {
        // A blank code counts as China, matching how isChinaPhoneNumber treats a missing prefix.
        return StringUtil.isEmptyOrBlank(countryCode) || COUNTRY_CODE_OF_CHINA.equals(countryCode.trim());
    }

    /**
     * 获取完整的手机号，前面带有国家区号的完整手机号
     * @param countryCode 区号
     * @param purePhoneNumber 纯手机号
     * @return
     */
    public static String combineToComplexPhoneNumber(String countryCode, String purePhoneNumber) {
        if (StringUtil.isEmptyOrBlank(countryCode) || StringUtil.isEmptyOrBlank(purePhoneNumber)) {
            throw new IllegalArgumentException("countryCode or purePhoneNumber is null!");
        }

        // ("86", "13800000000") gives "13800000000" and ("44", "7700") gives "44-7700"; both parts
        // are trimmed only in the foreign case.
        return isChinaContryCode(countryCode) ? purePhoneNumber : countryCode.trim() + DIVIDER + purePhoneNumber.trim();
    }

    /**
     * 判断当前国外区号和手机号是否支持。规则是区号不为空，手机号不在为空，区号为有效的国家区号，手机号不能太短
     * @param countryCode 区号
     * @param phoneNumber 纯手机号
     * @return
     */
    public static boolean isAbroadCountryCodeAndPhoneNumberSupport(String countryCode, String phoneNumber) {
        // The checks short-circuit in order, so isValidContryCode never sees a blank code. The
        // code is passed untrimmed while the number is trimmed before the length test, so "12345"
        // (5 characters) fails the minimum of 6.
        return !StringUtil.isEmptyOrBlank(countryCode) && !StringUtil.isEmptyOrBlank(phoneNumber)
                && CountryCodePhoneNumberHelper.isValidContryCode(countryCode)
                && phoneNumber.trim().length() >= MIN_LENGTH_OF_OTHER_COUNTRY_CODE;
    }
}
