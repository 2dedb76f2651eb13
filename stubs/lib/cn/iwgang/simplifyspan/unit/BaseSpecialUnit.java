/*
 * Replacement for SimplifySpan 2.x's BaseSpecialUnit: a piece of special text (coloured, sized,
 * clickable, or an image) that SimplifySpanBuild styles where it appears in, or is appended to, the
 * text it builds.
 */
package cn.iwgang.simplifyspan.unit;

import android.text.Spannable;

public abstract class BaseSpecialUnit {

    /** ONLY_FIRST: only the first occurrence of the text is styled (SpecialTextUnit.setConvertMode). */
    public static final int CONVERT_MODE_FIRST = 1;
    public static final int CONVERT_MODE_LAST = 2;
    public static final int CONVERT_MODE_ALL = 3;

    protected final String text;
    protected int convertMode = CONVERT_MODE_FIRST;

    protected BaseSpecialUnit(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public int getConvertMode() {
        return convertMode;
    }

    /** Sets this unit's spans on text[start, end). */
    public abstract void applyTo(Spannable spannable, int start, int end);
}
