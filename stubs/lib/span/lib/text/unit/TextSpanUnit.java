/*
 * Replacement for the span library named span.lib.text.unit in ui/home/TermsDialogFragment (the
 * registry serves no such library): the same text unit as SimplifySpan's SpecialTextUnit, with
 * setters that return this type.
 */
package span.lib.text.unit;

import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class TextSpanUnit extends SpecialTextUnit {

    public TextSpanUnit(String text) {
        super(text);
    }

    @Override
    public TextSpanUnit setTextColor(int textColor) {
        super.setTextColor(textColor);
        return this;
    }

    @Override
    public TextSpanUnit setClickableUnit(SpecialClickableUnit clickableUnit) {
        super.setClickableUnit(clickableUnit);
        return this;
    }
}
