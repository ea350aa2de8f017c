/*
 * String, date and number helpers for display text. They cover null-tolerant comparisons, relative
 * "time ago" labels, parsing of date strings and Unix seconds, duration and count formatting in
 * Chinese units, emoji, email and phone checks, and a pair of text normalizers. The date methods
 * share the static SimpleDateFormat fields and the default time zone. The parsing helpers return
 * 0, a default or null on bad input instead of throwing, and the time-ago and Unix formatting
 * methods build on that.
 */
package com.zenverex.sdk.utils;

import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串格式化辅助类
 */
public class TextFormatUtils {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * yyyy-MM-dd
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * HH:mm
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    private static final String[] CHINESE_DIGITS = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};


    /**
     * 判断字符串s中是否包含subString
     */
    public static boolean contains(String s, String subString) {
        // A null s gives false, while a null subString with a non-null s throws from
        // String.contains.
        return s != null && s.contains(subString);
    }

    public static boolean equalsNullSafe(String s, String another) {
        // Two nulls count as equal through the reference check.
        return s == another || (s != null && s.equals(another));
    }

    public static boolean equalsIgnoreCaseNullSafe(String s, String another) {
        // A null s gives false even when another is also null, unlike equalsNullSafe.
        return s != null && s.equalsIgnoreCase(another);
    }

    public static boolean equalsTrimmed(String s, Object another) {
        // another is turned into text with "" +, so equalsTrimmed(" 5 ", 5) is true. Leading and
        // trailing whitespace on both sides is ignored.
        return s == another || (s != null && another != null && s.trim().equals(("" + another).trim()));
    }

    public static String nullToEmpty(String s){
        if (s == null)
            return "";
        return s;
    }

    /**
     * 当前时间与date的差距。例如：4小时前
     */
    public static String formatTimeAgo(Date date) {
        // A date on today gets minutes or hours ago, truncated, with a minimum of 1 minute. Other
        // dates are counted in local calendar days: 1 gives yesterday plus HH:mm, 2 the day before
        // plus HH:mm, 3 to 10 "N days ago", and over 10 the yyyy-MM-dd date. A later date on
        // another day gives a negative gap that no branch takes, so "" is returned.
        Calendar calendar = Calendar.getInstance();
        Date date1 = date;
        if (DATE_FORMAT.format(calendar.getTime()).equals(DATE_FORMAT.format(date1))) {
            //在同一天内
            int gap = (int) ((calendar.getTimeInMillis() - date1.getTime()) / (1000 * 60 * 60));
            if (gap == 0) {
                return Math.max((calendar.getTimeInMillis() - date1.getTime()) / (1000 * 60), 1) + "分钟前";
            } else {
                return gap + "小时前";
            }
        } else {
            //不在同一天
            long dfs = (date1.getTime() + TimeZone.getDefault().getOffset(date1.getTime())) / (1000 * 60 * 60 * 24);
            long dfs2 = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / (1000 * 60 * 60 * 24);
            int dateGap = (int) (dfs2 - dfs);
            String timeAgo = "";
            if (dateGap == 0) {
                //在同一天内
                int gap = (int) ((calendar.getTimeInMillis() - date1.getTime()) / (1000 * 60 * 60));
                if (gap == 0) {
                    return Math.max((calendar.getTimeInMillis() - date1.getTime()) / (1000 * 60), 1) + "分钟前";
                } else {
                    return gap + "小时前";
                }
            } else if (dateGap == 1) {
                //昨天
                timeAgo = "昨天" + TIME_FORMAT.format(date1);
            } else if (dateGap == 2) {
                //前天
                timeAgo = "前天" + TIME_FORMAT.format(date1);
            } else if (dateGap > 2 && dateGap <= 10) {
                timeAgo = dateGap + "天前";
            } else if (dateGap > 10) {
                //格式化日期显示
                timeAgo = DATE_FORMAT.format(date1);
            }
            return timeAgo;
        }
    }

    public static String formatTimestampAgo(String timeInSecond) {

        // This simply delegates to formatUnixTimeAgo.
        return TextFormatUtils.formatUnixTimeAgo(timeInSecond);
    }

    public static String formatUnixTimeAgo(String timeInSecond) {
        Calendar calendar = Calendar.getInstance();
        // The input is in Unix seconds. A null or unparsable string becomes 0, the epoch, which
        // then falls into the plain date branch.
        long time = parseLongSafe(timeInSecond) * 1000;
        calendar.setTimeInMillis(time);

        Date date1 = calendar.getTime();
        Calendar calendar2 = Calendar.getInstance();
        // From here on, the steps match formatTimeAgo with the parsed instant as date1.
        if (DATE_FORMAT.format(calendar2.getTime()).equals(DATE_FORMAT.format(date1))) {
            //在同一天内
            int gap = (int) ((calendar2.getTimeInMillis() - date1.getTime()) / (1000 * 60 * 60));
            if (gap == 0) {
                return Math.max((calendar2.getTimeInMillis() - date1.getTime()) / (1000 * 60), 1) + "分钟前";
            } else {
                return gap + "小时前";
            }
        } else {
            //不在同一天
            long dfs = (date1.getTime() + TimeZone.getDefault().getOffset(date1.getTime())) / (1000 * 60 * 60 * 24);
            long dfs2 = (calendar2.getTimeInMillis() + calendar2.getTimeZone().getOffset(calendar2.getTimeInMillis())) / (1000 * 60 * 60 * 24);
            int dateGap = (int) (dfs2 - dfs);
            String timeAgo = "";
            if (dateGap == 0) {
                //在同一天内
                int gap = (int) ((calendar2.getTimeInMillis() - date1.getTime()) / (1000 * 60 * 60));
                if (gap == 0) {
                    return Math.max((calendar2.getTimeInMillis() - date1.getTime()) / (1000 * 60), 1) + "分钟前";
                } else {
                    return gap + "小时前";
                }
            } else if (dateGap == 1) {
                //昨天
                timeAgo = "昨天" + TIME_FORMAT.format(date1);
            } else if (dateGap == 2) {
                //前天
                timeAgo = "前天" + TIME_FORMAT.format(date1);
            } else if (dateGap > 2 && dateGap <= 10) {
                timeAgo = dateGap + "天前";
            } else if (dateGap > 10) {
                //格式化日期显示
                timeAgo = DATE_FORMAT.format(date1);
            }
            return timeAgo;
        }
    }

    public static Spanned toHtmlText(String str) {    //将Html标签并且解析文本
        // Null, empty or whitespace-only input is swapped for an empty HTML string, so
        // Html.fromHtml never receives null.
        if (!isWhitespaceOnly(str)) {
            return Html.fromHtml(str);
        }
        return Html.fromHtml("");
    }

    public static boolean containsEmoji(String str) {//是否包含emoji
        // find() reports a match anywhere in the string, and a null str throws from matcher().
        Pattern emoji = Pattern.compile("(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)");
        Matcher emojiMatcher = emoji.matcher(str);
        return emojiMatcher.find();
    }

    /**
     * 判断是否是邮箱
     */
    public static boolean isEmail(String str) {
        // Blank input is rejected before the regex runs. The regex sees the untrimmed string, so
        // surrounding spaces make it fail.
        if (str == null || str.trim().length() == 0)
            return false;
        return EMAIL_PATTERN.matcher(str).matches();
    }

    public static boolean isWhitespaceOnly(String str) {
        // Only space, tab, CR and LF count as blank here, whereas isNullOrBlank uses trim(), which
        // strips every character up to U+0020.
        if (str == null || "".equals(str))
            return true;
        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n')
                return false;
        }
        return true;
    }

    /**
     * 判断字符串是否为空或者是空白字符串
     */
    public static boolean isNullOrBlank(String str) {
        if (str == null || str.trim().length() == 0)
            return true;
        return false;
    }

    public static boolean matchesRegex(String s, String regex) {
        // The regex must match the whole string, and a null s throws.
        return s.matches(regex);
    }

    /**
     * 判断是否国内手机号码
     */
    public static boolean isMobileNumber(String phoneNumber) {
        if (phoneNumber == null)
            return false;

        // Only the leading "1" and the length of 11 are checked; the other characters are not
        // examined.
        if (phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isToday(String dateTimeStr) {
        // The input may be "yyyy-MM-dd HH:mm:ss" or Unix seconds, through parseDateTime. Only the
        // yyyy-MM-dd parts are compared with the current date.
        Date date = TextFormatUtils.parseDateTime(dateTimeStr);
        Date today = new Date();
        if (date != null)
            return DATE_FORMAT.format(today).equals(DATE_FORMAT.format(date));
        return false;
    }

    public static boolean parseBooleanSafe(String s) {
        try {
            // Boolean.parseBoolean does not throw: "true" in any case gives true, and null or
            // anything else gives false.
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

    public static Date parseDateTime(String dateTime) {
        try {
            // The full date-time pattern is tried first. On ParseException the string is read as
            // Unix seconds, formatted and parsed back. A non-numeric string becomes 0 seconds
            // there, so the fallback yields the epoch rather than null.
            Date date = DATE_TIME_FORMAT.parse(dateTime);
            return date;
        } catch (ParseException e) {
            try {
                String newTimeString = DATE_TIME_FORMAT.format(new Date(TextFormatUtils.parseLongSafe(dateTime) * 1000));
                Date date = DATE_TIME_FORMAT.parse(newTimeString);
                return date;
            } catch (ParseException e2) {
            }
        }
        return null;
    }

    public static long parseLongSafe(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatDuration(long milliSecond) {
        // Exactly one week or one day in milliseconds gets a fixed label, and any other value is
        // broken into units.
        if (milliSecond == 604800000) {
            return "一周";
        } else if (milliSecond == 86400000) {
            return "一天";
        } else {
            String dateTime = "";
            long residue;
            long year, month, day, hour, minute, second;
            // The input is kept as a long, so long durations are broken down as given.
            residue = milliSecond;
            // 年、月的除数是365天、30天的毫秒数
            year = residue / 31536000000L;
            residue = residue % 31536000000L;
            month = residue / 2592000000L;
            residue = residue % 2592000000L;
            // For example, 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving
            // "1天1小时1分钟1秒". Milliseconds under a second are dropped.
            day = residue / 86400000;
            residue = (int) (residue % 86400000);
            hour = residue / 3600000;
            residue = (int) (residue % 3600000);
            minute = residue / 60000;
            residue = (int) (residue % 60000);
            second = residue / 1000;
            // Units that are zero are skipped, so 3600000 gives only "1小时". Any input under 1000
            // ms, 0 included, ends with the "即时" label.
            if (year != 0)
                dateTime = year + "年";
            if (month != 0)
                dateTime += month + "月";
            if (day != 0)
                dateTime += day + "天";
            if (hour != 0)
                dateTime += hour + "小时";
            if (minute != 0)
                dateTime += minute + "分钟";
            if (second != 0)
                dateTime += second + "秒";
            return isNullOrBlank(dateTime) ? "即时" : dateTime;
        }
    }

    public static String formatUnixDateTime(String unixDateTime) {
        try {
            // Unix seconds become local "yyyy-MM-dd HH:mm:ss" text. Unparsable input is turned
            // into the epoch by parseLongSafe instead of reaching the catch.
            return DATE_TIME_FORMAT.format(new Date(TextFormatUtils.parseLongSafe(unixDateTime) * 1000));
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatUnixDate(String unixDateTime) {
        try {
            return DATE_FORMAT.format(new Date(TextFormatUtils.parseLongSafe(unixDateTime) * 1000));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSameString(String a, String b) {
        // A null a or b throws, and equal strings compare to 0.
        return a.compareTo(b) == 0;
    }

    /**
     * 格式化文字：全角字符转为半角，在中文与非中文字符之间插入空格，再把[ ] !替换为全角符号并去除『』
     */
    public static String normalizeText(String article) {
        if (!isNullOrBlank(article)) {
            char[] charArrays = article.toCharArray();
            for (int i = 0; i < charArrays.length; i++) {
                // Code 12288 is the full-width space and becomes an ASCII space. Codes 65281 to
                // 65374 are full-width ASCII forms, moved down by 65248, so 65281 becomes '!'
                // (33).
                if (charArrays[i] == 12288) {
                    charArrays[i] = (char) 32;
                    continue;
                }
                if (charArrays[i] > 65280 && charArrays[i] < 65375) {
                    charArrays[i] = (char) (charArrays[i] - 65248);
                }
            }
            article = new String(charArrays);
            charArrays = article.toCharArray();
            article = "";
            // A space is inserted where a character and its predecessor differ in isChineseChar.
            // The check starts at the third character, so "x中a" becomes "x中 a".
            for (int i = 0; i < charArrays.length; i++) {
                if (i > 1)
                    if (isChineseChar(charArrays[i - 1]) != isChineseChar(charArrays[i])) {
                        article += " ";
                    }
                article += charArrays[i] + "";
            }
            // A single replace turns each pair of spaces into one, so three spaces become two.
            article = article.replace("  ", " ");

            if (article != null && article.length() > 0) {
                try {
                    // '[', ']' and '!' become full-width forms, and the 『』 brackets are removed
                    // before trimming. restoreBrackets reverses the first three but cannot bring
                    // back the removed brackets.
                    article = article.replaceAll("\\[", "\u3010");
                    article = article.replaceAll("]", "\u3011");
                    article = article.replaceAll("!", "\uFF01");
                    Pattern p = Pattern.compile("[『』]");
                    Matcher m = p.matcher(article);
                    String after = m.replaceAll("").trim();
                    after = new String(after);
                    return after;
                } catch (Exception e) {

                } finally {
                    System.gc();
                }
            }
        } else {
            return "";
        }
        return article;
    }

    /**
     * 恢复文章内容的格式，原样展示在HTML等地方
     */
    public static String restoreBrackets(String article){
        // The full-width brackets and exclamation mark become '[', ']' and '!' again, and 『』 are
        // stripped and the result trimmed. Null or empty input is returned unchanged.
        try {
            if (article != null && article.length() > 0) {
                // In the replacement, "\\[" is an escaped bracket that yields a plain '['.
                article = article.replaceAll("\u3010", "\\[");
                article = article.replaceAll("\u3011", "]");
                article = article.replaceAll("\uFF01", "!");

                Pattern p = Pattern.compile("[『』]");
                Matcher m = p.matcher(article);
                String after = m.replaceAll("").trim();
                after = new String(after);
                return after;
            }
        } catch (Exception e) {

        }
        return article;
    }

    /**
     * 判断字符是否属于汉字或中文标点所在的区块
     */
    private static boolean isChineseChar(char cCheck) {
        // Besides CJK ideographs, the general punctuation, CJK symbols and half/full-width forms
        // blocks also count. So a curly quote or em dash beside Latin text also triggers a space
        // in normalizeText.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(cCheck);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static String formatCount(long count) {
        // Values are truncated: 250 gives "2百", 2500 gives "2千" and 25000 gives "2万". From 1000000
        // up a fixed label is returned, and negatives print as plain numbers.
        if (count < 100) {
            return count + "";
        } else if (count < 1000) {
            return count / 100 + "百";
        } else if (count < 10000) {
            return count / 1000 + "千";
        } else if (count < 1000000) {
            return count / 10000 + "万";
        } else {
            return "百万之上";
        }
    }

    public static int parseIntSafe(String s, int defaultValue) {
        try {
            // Every '+' is removed first, so "+86" parses as 86. Null or non-numeric input prints
            // the stack trace and returns defaultValue.
            String a = s.replace("+", "");
            return Integer.parseInt(a);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int toIntSafe(Object i) {
        if (i == null)
            return 0;
        // The value goes through toString(), so Integer 5 and "5" both give 5. A Double prints as
        // "5.0" and falls back to 0.
        return parseIntSafe(i.toString(), 0);
    }

    public static String formatCountShort(int count) {
        // The comparisons are strict: 15000 gives "1W+", exactly 10000 gives "10k+", and 1000 or
        // less is printed as is.
        if (count > 10000) {
            return (count / 10000) + "W+";
        } else if (count > 1000) {
            return (count / 1000) + "k+";
        }
        return count + "";
    }
}
