/*
 * Replacement for SimplifySpan 2.x's SpecialTextUnit: text styled with a size (dp), a colour, bold,
 * and/or a SpecialClickableUnit. setConvertMode picks which occurrences are styled when the unit is
 * matched inside a SimplifySpanBuild's text: 1 the first (default), 2 the last, 3 all.
 */
package cn.iwgang.simplifyspan.unit;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpecialTextUnit extends BaseSpecialUnit {

    private float textSize;
    private Integer textColor;
    private boolean bold;
    private SpecialClickableUnit clickableUnit;

    public SpecialTextUnit(String text) {
        super(text);
    }

    public SpecialTextUnit setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public SpecialTextUnit setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SpecialTextUnit setConvertMode(int convertMode) {
        this.convertMode = convertMode;
        return this;
    }

    public SpecialTextUnit useTextBold() {
        this.bold = true;
        return this;
    }

    public SpecialTextUnit setClickableUnit(SpecialClickableUnit clickableUnit) {
        this.clickableUnit = clickableUnit;
        return this;
    }

    public SpecialClickableUnit getClickableUnit() {
        return clickableUnit;
    }

    @Override
    public void applyTo(Spannable spannable, int start, int end) {
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (textSize > 0) {
            spannable.setSpan(new AbsoluteSizeSpan(Math.round(textSize), true), start, end, flags);
        }
        if (bold) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        }
        if (clickableUnit != null) {
            // the clickable span paints the colour itself (normal / pressed)
            spannable.setSpan(clickableUnit.newSpan(text, textColor), start, end, flags);
        } else if (textColor != null) {
            spannable.setSpan(new ForegroundColorSpan(textColor), start, end, flags);
        }
    }
}
