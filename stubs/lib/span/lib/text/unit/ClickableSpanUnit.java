/*
 * Replacement for the span library named span.lib.text.unit in ui/home/TermsDialogFragment (the
 * registry serves no such library): SimplifySpan's SpecialClickableUnit under that name; the
 * listener (a lambda there) gets the TextView and the tapped text.
 */
package span.lib.text.unit;

import android.widget.TextView;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;

public class ClickableSpanUnit extends SpecialClickableUnit {

    public ClickableSpanUnit(TextView textView, OnClickableSpanListener listener) {
        super(textView, listener);
    }
}
