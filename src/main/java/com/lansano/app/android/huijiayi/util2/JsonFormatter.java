/*
 * Pretty-prints JSON text with tabs and turns backslash escapes into characters. format walks the
 * input once, copying quoted strings verbatim while tracking escapes, and breaks lines after
 * opening brackets and commas and before closing brackets. unescapeUnicode works on its own and
 * decodes backslash-u sequences of four hex digits plus a few single-letter escapes.
 */
package com.lansano.app.android.huijiayi.util2;

public class JsonFormatter {


    public static String format(String json) {
        // Null and empty input both return an empty string instead of throwing.
        if (json == null || "".equals(json)) return "";
        StringBuilder sb = new StringBuilder();
        int tabIndent = 0;
        char last = 0;
        boolean inString = false;
        boolean escaped = false;
        for (int i = 0; i < json.length(); i++) {
            char current = json.charAt(i);
            // Whitespace outside strings is copied as well, so input that is already indented
            // keeps its spaces next to the new tabs.
            if (inString || current == '"') {
                // Characters inside a string value are copied as they are
                if (current == '"' && !escaped) inString = !inString;
                // escaped is true only for the character right after an unescaped backslash; after
                // two backslashes it is false again, so a following quote closes the string.
                escaped = !escaped && current == '\\';
                sb.append(current);
                last = current;
                continue;
            }
            // For {"a":[1,2]} the output lines are {, then one tab and "a":[, two tabs and 1 with
            // its comma, two tabs and 2, one tab and ], then }.
            switch (current) {
                case '[':
                case '{':
                    sb.append(current);
                    sb.append('\n');
                    tabIndent++;
                    appendIndent(sb, tabIndent);
                    break;
                case ']':
                case '}':
                    sb.append('\n');
                    // Extra closing brackets can drive tabIndent below zero; appendIndent then
                    // adds no tabs for those lines.
                    tabIndent--;
                    appendIndent(sb, tabIndent);
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    if (last != '\\') {
                        sb.append('\n');
                        appendIndent(sb, tabIndent);
                    }
                    break;
                default:
                    sb.append(current);
            }
            last = current;
        }
        return sb.toString();
    }

    private static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    /**
     * Scans left to right; after a backslash and u it reads exactly four hex digits of either
     * case, shifting four bits per digit, so the digits 0, 0, 4, 1 build 0, 0, 4 and then 65, the
     * char A.
     */
    public static String unescapeUnicode(String string) {
        int len = string.length();
        StringBuilder sb = new StringBuilder(len);
        int i = 0;
        while (i < len) {
            char aChar = string.charAt(i++);
            if (aChar == '\\') {
                // A trailing lone backslash, or fewer than four characters after u, makes charAt
                // throw StringIndexOutOfBoundsException; a non-hex digit throws
                // IllegalArgumentException.
                aChar = string.charAt(i++);
                if (aChar == 'u') {
                    int val = 0;
                    for (int j = 0; j < 4; j++) {
                        aChar = string.charAt(i++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                val = (val << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                val = (val << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                val = (val << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    sb.append((char) val);
                } else {
                    // t, r, n and f map to control characters; any other escaped char, such as a
                    // quote or a second backslash, is kept without its backslash.
                    if (aChar == 't') aChar = '\t';
                    else if (aChar == 'r') aChar = '\r';
                    else if (aChar == 'n') aChar = '\n';
                    else if (aChar == 'f') aChar = '\f';
                    sb.append(aChar);
                }
            } else
                sb.append(aChar);
        }
        return sb.toString();
    }


}
