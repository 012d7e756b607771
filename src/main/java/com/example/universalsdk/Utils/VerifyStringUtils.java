/*
 * Validates user-entered registration fields. Each method returns null when the input passes, or
 * else a message string looked up by name through MResource in the SDK context's resources.
 * Patterns are compiled on every call and must match the whole string.
 */
package com.example.universalsdk.Utils;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyStringUtils {
    /**
     * 账号验证
     */
    public static String verifyAccount(String account) {
        // Three checks run in order. First, 6–20 ASCII letters or digits. Then all-digit input is
        // rejected, then all-letter input, so a valid account mixes both. Examples: "abc123"
        // passes, "abc12" fails the length check, "123456" fails the digit check. A null account
        // makes matcher throw NullPointerException.
        String contentSize = "^[0-9A-Za-z]{6,20}$";
        Pattern patternSize = Pattern.compile(contentSize);
        Matcher matcherSize = patternSize.matcher(account);
        if (!matcherSize.matches()) {
            return CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getString(MResource
                    .getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "string", "notice_rightDigitAccount"));
        }
        String oneEl = "^[0-9]{6,20}$";
        Pattern patternOneEl = Pattern.compile(oneEl);
        Matcher matcherOneEl = patternOneEl.matcher(account);
        if (matcherOneEl.matches()) {
            return CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getString(MResource
                    .getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "string", "notice_accountAllDigit"));
        }
        String twoEl = "^[a-zA-Z]{6,20}$";
        Pattern patternTwoEl = Pattern.compile(twoEl);
        Matcher matcherTwoEl = patternTwoEl.matcher(account);
        if (matcherTwoEl.matches()) {
            return CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getString(MResource
                    .getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "string", "notice_accountAllAlpha"));
        }
        return null;
    }

    /**
     * 密码验证
     */
    public static String verifyPass(String pass) {
        // Only the character set and length are checked, so "123456" passes here even though it
        // would fail as an account.
        String contentSize = "^[0-9A-Za-z]{6,20}$";
        Pattern patternSize = Pattern.compile(contentSize);
        Matcher matcherSize = patternSize.matcher(pass);
        if (!matcherSize.matches()) {
            return CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getString(MResource
                    .getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "string", "notice_rightDigitPass"));
        }
        return null;
    }

    /**
     * 手机号验证
     */
    public static String verifyPhone(String phone) {
        // Exactly 11 ASCII digits with no prefix check; "+8613..." fails because of the plus sign.
        String contentSize = "^[0-9]{11}$";
        Pattern patternSize = Pattern.compile(contentSize);
        Matcher matcherSize = patternSize.matcher(phone);
        if (!matcherSize.matches()) {
            return CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getString(MResource
                    .getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "string", "notice_rightPhone"));
        }
        return null;
    }

    /**
     * 汉字验证
     */
    public static String verifyHans(String info) {
        // There is no trailing $, but matches() still requires the whole string to match. So 2–20
        // characters in U+4E00–U+9FA5 pass, and any space, dot or Latin letter fails.
        String contentSize = "^[\\u4e00-\\u9fa5]{2,20}";
        Pattern patternSize = Pattern.compile(contentSize);
        Matcher matcherSize = patternSize.matcher(info);
        if (!matcherSize.matches()) {
            return CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getString(MResource
                    .getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "string", "notice_realName"));
        }
        return null;
    }

    public static String verifyIdCard(String info) {
        // Null input gets the same message as a bad length instead of throwing.
        if (info == null) {
            return CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getString(MResource
                    .getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "string", "notice_idcard"));
        }
        // Only the length is tested: any 15- or 18-character string passes, whatever its
        // characters.
        if (info.length() == 18 || info.length() == 15) {
            return null;
        }
        return CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getString(MResource
                .getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "string", "notice_idcard"));
    }
}
