/*
 * Replacement for SimplifySpan 2.x's OnClickableSpanListener (the registry does not serve the
 * library): told which TextView and which text were tapped.
 */
package cn.iwgang.simplifyspan.other;

import android.widget.TextView;

public interface OnClickableSpanListener {
    void onClick(TextView tv, String clickText);
}
