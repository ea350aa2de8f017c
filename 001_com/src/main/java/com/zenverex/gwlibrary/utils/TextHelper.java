/*
 * String and time helpers that produce Chinese display text: relative times such as "N分钟前" or
 * "昨天HH:mm", broken-down durations and abbreviated counts. They also provide null-tolerant
 * comparisons, parsers that fall back to defaults, email and phone checks, and normalization of
 * full-width text. Dates pass through three static SimpleDateFormat instances shared by all
 * callers and threads. Calendar-day differences come from toLocalDay, which shifts epoch millis by
 * the default zone offset before dividing by a day.
 */
package com.zenverex.gwlibrary.utils;

import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
    private static final String[] CHINESE_DIGITS = new String[]{"一", "二", "三",
            "四", "五", "六", "七", "八", "九", "十"};
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * Built with the default locale and time zone that apply when the class loads.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
            "HH:mm");

    /**
     * On the same calendar day (comparing DATE_FORMAT strings), reports whole elapsed hours. Under
     * an hour, it reports minutes with a floor of 1, so 30 s ago gives "1分钟前" and 150 minutes
     * gives "2小时前". Otherwise the toLocalDay difference decides: 1 adds "昨天", 2 adds "前天", 3 to 10
     * gives "N天前", and more than 10 gives yyyy-MM-dd. The days == 0 branch covers formatted dates
     * that differ while toLocalDay agrees. A future time on another day gives a negative days
     * value, which matches no branch, so "" is returned.
     */
    public static String getRelativeTime(Date pastTime) {
        String timeString = "";
        Calendar currentTime = Calendar.getInstance();
        if (DATE_FORMAT.format(currentTime.getTime()).equals(
                DATE_FORMAT.format(pastTime))) { // 当天时间
            int hours = (int) ((currentTime.getTimeInMillis() - pastTime
                    .getTime()) / (60 * 60 * 1000));
            if (hours == 0) {
                timeString = Math
                        .max((currentTime.getTimeInMillis() - pastTime
                                        .getTime())
                                / (60 * 1000), 1) + "分钟前";
            } else {
                timeString = hours + "小时前";
            }
        } else {
            int days = (int) (toLocalDay(currentTime.getTimeInMillis()) - toLocalDay(pastTime
                    .getTime()));
            if (days == 0) {
                int hours = (int) ((currentTime.getTimeInMillis() - pastTime
                        .getTime()) / (60 * 60 * 1000));
                if (hours == 0) {
                    timeString = Math
                            .max((currentTime.getTimeInMillis() - pastTime
                                            .getTime())
                                    / (60 * 1000), 1) + "分钟前";
                } else {
                    timeString = hours + "小时前";
                }
            } else if (days == 1) {
                timeString = "昨天" + TIME_FORMAT.format(pastTime);
            } else if (days == 2) {
                timeString = "前天" + TIME_FORMAT.format(pastTime);
            } else if (days > 2 && days <= 10) {
                timeString = days + "天前";
            } else if (days > 10) {
                timeString = DATE_FORMAT.format(pastTime);
            }
        }
        return timeString;
    }

    /**
     * 是否包含
     */
    public static boolean contains(String text, String sub) {
        // A null text gives false. A null sub with non-null text makes String.contains throw
        // NullPointerException.
        return text != null && text.contains(sub);
    }

    /**
     * 是否相等
     */
    public static boolean isEqual(String lhs, String rhs) {
        // The reference check makes two nulls equal.
        return lhs == rhs || lhs != null && lhs.equals(rhs);
    }

    /**
     * 忽略大小写比较是否相等
     */
    public static boolean equalsIgnoreCase(String lhs, String rhs) {
        // Unlike isEqual, a null lhs gives false even when rhs is also null.
        return lhs != null && lhs.equalsIgnoreCase(rhs);
    }

    /**
     * 格式化数量，没有使用四舍五入
     *
     * @param count number
     * @return string
     */
    public static String formatCountFromString(String count) {
        // Unparsable text becomes 0 through toLong and is shown as "0".
        return formatCount(TextHelper.toLong(count));
    }

    /**
     * Applies the same rules as getRelativeTime to Unix seconds given as text. Unparsable text
     * becomes 0, which is the epoch and so formats as a yyyy-MM-dd date.
     */
    public static String getRelativeTimeFromUnix(String timestamp) {
        Calendar beforeTime = Calendar.getInstance();
        beforeTime.setTimeInMillis(TextHelper.toLong(timestamp) * 1000);
        Date pastTime = beforeTime.getTime();
        String timeString = "";
        Calendar currentTime = Calendar.getInstance();
        if (DATE_FORMAT.format(currentTime.getTime()).equals(
                DATE_FORMAT.format(pastTime))) { // 当天时间
            int hours = (int) ((currentTime.getTimeInMillis() - pastTime
                    .getTime()) / (60 * 60 * 1000));
            if (hours == 0) {
                timeString = Math
                        .max((currentTime.getTimeInMillis() - pastTime
                                        .getTime())
                                / (60 * 1000), 1) + "分钟前";
            } else {
                timeString = hours + "小时前";
            }
        } else {
            int days = (int) (toLocalDay(currentTime.getTimeInMillis()) - toLocalDay(pastTime
                    .getTime()));
            if (days == 0) {
                int hours = (int) ((currentTime.getTimeInMillis() - pastTime
                        .getTime()) / (60 * 60 * 1000));
                if (hours == 0) {
                    timeString = Math
                            .max((currentTime.getTimeInMillis() - pastTime
                                            .getTime())
                                    / (60 * 1000), 1) + "分钟前";
                } else {
                    timeString = hours + "小时前";
                }
            } else if (days == 1) {
                timeString = "昨天" + TIME_FORMAT.format(pastTime);
            } else if (days == 2) {
                timeString = "前天" + TIME_FORMAT.format(pastTime);
            } else if (days > 2 && days <= 10) {
                timeString = days + "天前";
            } else if (days > 10) {
                timeString = DATE_FORMAT.format(pastTime);
            }
        }
        return timeString;
    }

    /**
     * 转HTML SPANNED
     */
    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String html) {
        // Null, empty or whitespace-only input yields an empty Spanned, so null never reaches
        // Html.fromHtml.
        if (TextHelper.isSpaceOnly(html))
            return Html.fromHtml("");

        return Html.fromHtml(html);
    }

    /**
     * 判断是否是邮箱
     */
    public static boolean isEmail(String email) {

        if (null == email || email.trim().length() == 0)
            return false;

        // The trim is only for the blank check. The matcher sees the original string, so leading
        // or trailing spaces fail the match.
        Matcher matcher = EMAIL_PATTERN.matcher(email);

        return matcher.matches();
    }

    /**
     * 判断字符串是否为空格，空格里面有水平制表符'\t'、最常见的空格’ ‘、换行符'\n'、回车符'\r'
     */
    public static boolean isSpaceOnly(String str) {
        // Null and "" count as blank. Only these four characters count as space, unlike isEmpty,
        // which relies on String.trim.
        if (str != null && !"".equals(str)) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 为空判断
     *
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断是否是手机号（以1开头的11位字符串）
     */
    public static boolean isPhoneNumber(String value) {
        if (value == null) {
            return false;
        }
        // Checks only the leading '1' and the length 11. The other characters are not required to
        // be digits.
        if (value != null && value.startsWith("1") && value.length() == 11) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是今天的消息
     *
     * @param dateTime 消息时间
     * @return boolean
     */
    public static boolean isToday(String dateTime) {

        // parseDateTime accepts either "yyyy-MM-dd HH:mm:ss" or Unix seconds. Anything else gives
        // null, and therefore false.
        Date messageTime = parseDateTime(dateTime);
        Date currentTime = new Date();

        return messageTime != null
                && DATE_FORMAT.format(currentTime).equals(
                DATE_FORMAT.format(messageTime));
    }

    public static boolean toBoolean(String str) {
        try {
            // Boolean.parseBoolean does not throw. It returns true only for "true" in any case,
            // and false for null.
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            return false;
        }
    }

    public static Date parseDateTime(String dateTime) {
        try {
            // DateFormat.parse reads from the start and ignores any trailing text after a valid
            // date-time. When the text does not parse, it is tried again as Unix seconds.
            return DATE_TIME_FORMAT.parse(dateTime);
        } catch (ParseException e) {
        }
        try {
            return new Date(Long.parseLong(dateTime) * 1000);
        } catch (NumberFormatException e) {
        }
        return null;
    }

    public static long toLong(String val) {
        try {
            // Any failure, including null or "12.5", gives 0, so callers cannot tell "0" from
            // invalid input.
            return Long.parseLong(val);
        } catch (Exception e) {
            return 0;
        }
    }


    public static String formatDuration(long duration) {
        // Exactly 7 × 86400000 and exactly 86400000 get fixed words. Other values are split into
        // units, and zero units are omitted. Example: 90061000 gives "1天1小时1分钟1秒", and 2 ×
        // 86400000 gives "2天".
        if (duration == 604800000L) {
            return "一周";
        }

        if (duration == 86400000L) {
            return "一天";
        }

        // 一年按365天、一个月按30天计算
        long n = duration;
        // 31536000000 is 365 × 86400000 and 2592000000 is 30 × 86400000.
        int year = (int) (n / 31536000000L);
        n = n % 31536000000L;
        int month = (int) (n / 2592000000L);
        n = n % 2592000000L;
        int day = (int) (n / 86400000L);
        n = n % 86400000L;
        int hour = (int) (n / 3600000L);
        n = n % 3600000L;
        int minute = (int) (n / 60000L);
        n = n % 60000L;
        // The remaining milliseconds are dropped, so anything under 1000 ms falls through to "即时".
        int second = (int) (n / 1000L);

        String durationStr = "";
        if (year != 0) {
            durationStr = year + "年";
        }

        if (month != 0) {
            durationStr += month + "月";
        }

        if (day != 0) {
            durationStr += day + "天";
        }

        if (hour != 0) {
            durationStr += hour + "小时";
        }

        if (minute != 0) {
            durationStr += minute + "分钟";
        }

        if (second != 0) {
            durationStr += second + "秒";
        }

        if (isEmpty(durationStr)) {
            durationStr = "即时";
        }

        return durationStr;
    }

    public static String formatDateTimeFromUnix(String timestamp) {
        try {
            // Unparsable text becomes 0 through toLong, so this formats the epoch in the default
            // zone instead of returning null.
            return DATE_TIME_FORMAT.format(new Date(TextHelper.toLong(timestamp) * 1000));
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatDateFromUnix(String timestamp) {
        try {
            return DATE_FORMAT.format(new Date(TextHelper.toLong(timestamp) * 1000));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 比较字符串是否全等
     */
    public static boolean equalsCompare(final String str1, final String str2) {
        // Null in either argument makes compareTo throw NullPointerException.
        return str1.compareTo(str2) == 0;
    }

    /**
     * Non-blank input goes through several steps. Char 12288 becomes char 32, and chars from 65281
     * to 65374 shift down by 65248 (65281 becomes 33). A space is inserted wherever isCjkChar
     * changes between neighbours, and double spaces collapse. The bracket and exclamation marks
     * are then swapped as shown, 『 and 』 are removed, and the result is trimmed. Blank input gives
     * "".
     */
    public static String normalizeText(String text) {
        if (!TextHelper.isEmpty(text)) {
            char[] c = text.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == 12288) {
                    c[i] = (char) 32;
                    continue;
                }

                if (c[i] > 65280 && c[i] < 65375) {
                    c[i] = (char) (c[i] - 65248);
                }
            }
            // The round trip through String copies the array before the spacing pass.
            char[] convertedChars = new String(c).toCharArray();
            String convertedText = "";
            for (int i = 0; i < convertedChars.length; ++i) {
                // Starting at i > 1 leaves the boundary between the first two characters unspaced.
                // "ab中" becomes "ab 中", while "a中" stays unchanged.
                if (i > 1) {
                    if (TextHelper.isCjkChar(convertedChars[i - 1]) != TextHelper.isCjkChar(convertedChars[i])) {
                        convertedText += " ";
                    }
                }

                convertedText += convertedChars[i];
            }

            // This is a single pass, so three spaces become two rather than one.
            convertedText = convertedText.replace("  ", " ");

            try {
                if (convertedText != null && convertedText.length() > 0) {
                    convertedText = convertedText.replace("[", "【").replace("]", "】").replace("!", "！");//替换符号

                    Pattern pattern = Pattern.compile("[『』]");
                    Matcher matcher = pattern.matcher(convertedText);

                    return new String(matcher.replaceAll(""))
                            .trim();
                }
            } catch (Exception e) {
            }
            finally {
                // Runs after every non-blank call, including the early return from the try block.
                System.gc();
            }

            return convertedText;
        } else {
            return "";
        }
    }

    // 格式化数量
    public static String formatCount(long count) {
        // Division truncates. 950 gives "9百", 1999 gives "1千", 999999 gives "99万", and negative
        // counts print unchanged.
        if (count < 100)
            return count + "";
        else if (count < 1000)
            return (count / 100) + "百";
        else if (count < 10000)
            return (count / 1000) + "千";
        else if (count < 1000000)
            return (count / 10000) + "万";
        else
            return "百万之上";
    }

    public static int toIntOrDefault(String text, int defaultValue) {
        try {
            // Every '+' is removed before parsing, so "+86" gives 86 and "1+2" gives 12. Null text
            // throws inside the try, so the default is returned.
            return Integer.parseInt(text.replace("+", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultValue;
    }

    public static int toInt(Object obj) {
        // Goes through toString, so Integer 5 gives 5, while "3.0" fails to parse and gives 0.
        return obj == null ? 0 : TextHelper.toIntOrDefault(obj.toString(), 0);
    }

    /**
     * Undoes the bracket step of normalizeText. The full-width marks become ASCII again, 『 and 』
     * are removed, and the result is trimmed. The patterns hold no regex metacharacters, so
     * replaceAll acts literally. Null or empty content is returned unchanged.
     */
    public static String restoreBrackets(String content) {
        try {
            if (content != null && content.length() > 0) {
                content = content.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");//替换符号

                Pattern pattern = Pattern.compile("[『』]");
                Matcher matcher = pattern.matcher(content);

                return new String(matcher.replaceAll(""))
                        .trim();
            }
            return content;
        } catch (Exception e) {

        }

        return content;
    }

    private static long toLocalDay(long millis) {
        // The zone offset is taken at that instant, so daylight saving is included. In UTC+8,
        // 15:00 and 17:00 UTC on one UTC day land on local days that differ by one.
        return (millis + TimeZone.getDefault().getOffset(millis)) / (24 * 60 * 60 * 1000);
    }

    private static boolean isCjkChar(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);

        // Besides ideographs, this also counts general punctuation, CJK symbols and
        // half/full-width forms. Those marks therefore trigger spacing in normalizeText like CJK
        // characters do.
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || (unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION)
                || (unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                ;
    }

    /**
     * 比较两个对象的字符串表示是否相等,如果参数都是null那么返回true, 否则自动调用对象toString()后比较表现是否相等
     */
    public static boolean equalsAsString(String left, Object right) {
        // Two nulls are equal by reference. Otherwise both sides are trimmed, so " 5" and Integer
        // 5 compare equal.
        return left == right
                || (left != null && right != null && left.trim().equals(("" + right).trim()));
    }

    public static String formatCountShort(int count) {
        // The comparisons are strict, so 10000 gives "10k+", 1000 gives "1000" and 15000 gives
        // "1W+".
        if (count > 10000) {
            return (count / 10000) + "W+";
        } else if (count > 1000) {
            return (count / 1000) + "k+";
        }
        return "" + count;
    }

    public static boolean matchesRegex(String source, String pattern) {
        // Requires the whole string to match. The pattern is compiled on every call, and a null
        // source throws.
        return source.matches(pattern);
    }

    public static String toHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking makes the byte unsigned. Each byte becomes two lowercase hex digits plus a
            // space, trailing space included, so {1, -1} gives "01 ff ". Null or empty input gives
            // null.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * null转为空字符串
     */
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
