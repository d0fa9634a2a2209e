package com.quasara.peb.util;

import com.itextpdf.text.html.HtmlEncoder;

import java.awt.FontMetrics;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;

public class StringTools {

    /**
     * Divides by 1024 only while the value is strictly above 1024, so exactly 1024 bytes gives
     * "1024.0 B" and 1536 gives "1.5 kB". A long tops out near 8 EB, so the unit index never
     * passes the end of ext. Negative sizes stay in B.
     */
    public static String convertByteToDataSize(long size) {
        String[] ext = {"B", "kB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        int unitCount = 0;
        double test = size;
        while (test > 1024) {
            test /= 1024.0;
            unitCount++;
        }
        // Index 3 is GB. For example, 1610612736 bytes gives "1.5 GB".
        if (unitCount == 3)
            return round(test, 2) + " " + ext[unitCount]; // GB -> display two decimals after comma
        else
            return round(test, 1) + " " + ext[unitCount];
    }

    /**
     * Util class to round a value to n digit after comma
     *
     * @param value  the value to round
     * @param places the number of digit after comma
     * @return the rounded number
     */
    public static double round(double value, int places) {
        // factor is 10^places. For example, round(2.345, 1) scales to 23.45, Math.round gives 23,
        // and the result is 2.3. Halves round up.
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return  (double) tmp / factor;
    }

    public static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Null passes through. Accents are stripped, quotes are dropped and only plain spaces become
     * underscores, so "l'été d" becomes "lete_d". Tabs and other whitespace stay.
     */
    public static String simplify(String s) {
        if (s != null) {
            s = StringUtils.stripAccents(s);

            s = s.replace("'", "");
            s = s.replace("\"", "");
            s = s.replace(" ", "_");
        }
        return s;
    }

    public static String encodeHTML(String s) {
        return HtmlEncoder.encode(s);
    }


    public static String escapeHTML(String s) {
        if (s != null) {
            // '&' must be replaced first, otherwise the '&' in "&lt;" and "&gt;" would be escaped
            // again into "&amp;lt;".
            s = s.replace("&", "&amp;");
            s = s.replace("<", "&lt;");
            s = s.replace(">", "&gt;");
        }
        return s;
    }

    /**
     * Create a string from utf8 bytes
     *
     * @return the resulted string from byte conversion
     */
    public static String fromUtf8Bytes(byte[] utf8Text) {
        return new String(utf8Text, StandardCharsets.UTF_8);
    }

    /**
     * Create an bytes array in UTF-8 form
     */
    public static byte[] toUtf8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Build an substring of a string if it is too large
     * @param text the string to reduce
     * @return the string as is if it is not longer than 150 characters
     * or its first 149 characters followed by "..."
     */
    public static String getMinimalDisplayString(String text) {
        if (isEmpty(text))
            return text;
        // A 150-character text is kept, while a 151-character text becomes 149 characters plus
        // "...", 152 in total.
        if (text.length() > 150) {
            return text.substring(0, 149) + "...";
        }
        return text;
    }

    /**
     * Build an substring of a string if it is too large
     * @param text the string to reduce
     * @return the string as is if it is not longer than maxLength + 1 characters
     * or its first maxLength characters followed by "..."
     */
    public static String getMinimalDisplayString(String text, int maxLength) {
        if (isEmpty(text))
            return text;
        // With maxLength 10, an 11-character text is kept and a 12-character text becomes 10
        // characters plus "...".
        if (text.length() > maxLength + 1) {
            return text.substring(0, maxLength) + "...";
        }
        return text;
    }

    /**
     * Split a string to an equal size chunk
     *
     * @param text The text to split
     * @param size The chunk size target
     * @return the chunk list to obtain
     */
    public static List<String> splitEqually(String text, int size) {
        // Give the list the right capacity to start with.
        List<String> ret = new ArrayList<>((text.length() + size - 1) / size);

        // Ceiling division gives the chunk count. Length 10 with size 3 gives 4 chunks of 3, 3, 3
        // and 1. size must be positive, because 0 throws ArithmeticException. An empty text gives
        // an empty list.
        for (int start = 0; start < text.length(); start += size) {
            ret.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return ret;
    }

    /**
     * Modify the stringToUpdate so that line break are added after complete words and close to the maxWidth size.
     *
     * @param stringToUpdate the text in which line breaks are inserted
     * @return the replaced String.
     */
    public static String insertLineBreaksAfterCompleteWordsCloseToMaxWidth(String stringToUpdate, int maxWidth) {
        StringBuilder toReturn = new StringBuilder();

        int start = 0;
        while (stringToUpdate != null && start < stringToUpdate.length()) {
            int end = Math.min(start + maxWidth, stringToUpdate.length());
            // end is exclusive. If the character at end is a space, the window already ends on a
            // word boundary. Otherwise the break moves back to the last space, unless that space
            // is at or before start, and then the line is cut at maxWidth.
            if (end < stringToUpdate.length() && stringToUpdate.charAt(end) != ' ') {
                final int lastSpace = stringToUpdate.lastIndexOf(' ', end);
                if (lastSpace > start) {
                    end = lastSpace;
                }
            }
            toReturn.append(stringToUpdate, start, end).append("\n");
            start = (end == start || (end < stringToUpdate.length() && stringToUpdate.charAt(end) == ' ')) ? end + 1 : end;
        }
        // trim drops the trailing "\n" of the last line. Null input gives "".
        return toReturn.toString().trim();
    }

    /**
     * Concatenate HTML strings into a valid HTML string which contains a line break between elements.
     *
     * @param strings to concatenate
     * @return concatenated String.
     */
    public static String concatenateHtmlStrings(String... strings) {
        if (strings != null) {
            List<String> htmlStringsToConcatenate = Arrays.stream(strings).toList();

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < htmlStringsToConcatenate.size(); i++) {
                if (i > 0) {
                    stringBuilder.append("<br>");
                }
                String toAppend = htmlStringsToConcatenate.get(i);
                // Each part loses its own html wrapper so that the result holds exactly one outer
                // pair.
                toAppend = toAppend.replace("<html>", "");
                toAppend = toAppend.replace("</html>", "");
                stringBuilder.append(toAppend);
            }
            return "<html>" + stringBuilder + "</html>";
        } else {
            return "";
        }
    }

    /**
     * Removes regular and non-breaking spaces and replaces comma by dot to prepare a string for safe numeric
     * conversion
     *
     * @param s source String
     * @return a prepared string for safe numeric conversion
     */
    public static String prepareBeforeNumericConversion(String s) {
        if(s==null){
            return null;
        }
        s = s.trim();
        // 0xa0 is the non-breaking space, which trim() does not remove. It is turned into a plain
        // space and then removed with the others. For example, "1 234,5" becomes "1234.5".
        char esc = 0xa0;
        s = s.replace(",", ".");
        s = s.replace(esc, ' ');
        s = s.replace(" ", "");
        return s;
    }

    /**
     * @param fm the FontMetrics of the component (label, text area...) in which the String is displayed
     * @param text the text to display
     * @param availableWidth the width available to display the text
     * @return  an abbreviated string beginning with the exact number of characters that can be displayed to use all available space. If there is no space, some dots are returned.
     */
    public static String abbreviate(FontMetrics fm, String text, int availableWidth) {
        // Width is measured with the component's FontMetrics. A text that is strictly narrower
        // than availableWidth is returned unchanged.
        boolean textSizeWithinAvailableWidth = fm.stringWidth(text) < availableWidth;
        if (textSizeWithinAvailableWidth) {
            return text;
        }

        // For widths 1 to 3 the result is that many dots, whatever the font.
        if ((availableWidth <= 0) || (availableWidth == 1) || (availableWidth == 2) || (availableWidth == 3)) {
            // display as many dots as possible
            return ".".repeat(Math.max(0, availableWidth));
        } else {
            // Try to find largest substring that is still smaller than the
            // total size available in the panel
            String dots = "...";
            fm.stringWidth(dots);
            // Starts with the text shortened by the length of "..." and removes one character per
            // pass until prefix plus "..." fits. If nothing fits, the full text is returned.
            int numberOfCharacters = text.length() - dots.length();
            while (numberOfCharacters > 0) {
                String substring = text.substring(0, numberOfCharacters);
                int textWidth = fm.stringWidth(substring + dots);
                if (textWidth <= availableWidth) {
                    return substring + dots;
                }
                numberOfCharacters--;

            }
            return text;
        }
    }

    /**
     * Creates a single-line String
     * @param text multiline String with entries beginning with "- "
     * @return single-line String with comma-separated list
     */
    public static String convertToCommaSeparatedSingleLine(String text) {
        // "- a\n- b" gives "a, b". A trailing "\r" is removed by trim().
        String[] lines = text.split("\n");
        StringJoiner joiner = new StringJoiner(", ");
        for (String line: lines) {
            if (!line.isEmpty()) {
                joiner.add(line.replace("- ","").trim());
            }
        }
        text = joiner.toString();
        return text;
    }
    /**
     * @param text Nullable string with 1..n whitespaces
     * @return Null or trim and replace all spaces by a single one. If the source string is null, returns null
     */
    public static String trimAndReplaceAllSpacesWithSingleSpace(String text) {
        // \s+ also folds tabs and newlines, so "a \t\n b" gives "a b".
        return text == null ? null : text.trim().replaceAll("\\s+", " ");
    }

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }
}
