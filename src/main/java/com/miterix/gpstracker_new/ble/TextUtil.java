package com.miterix.gpstracker_new.ble;

/**
 * Text helpers for the serial log.
 */
class TextUtil {
    private TextUtil() {}

    /**
     * Shows control characters in caret notation, e.g. CR as "^M"; with keepNewline a LF stays a
     * line break.
     */
    static String toCaretString(String s, boolean keepNewline) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 32 && !(keepNewline && c == '\n')) {
                sb.append('^').append((char) (c + 64));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
