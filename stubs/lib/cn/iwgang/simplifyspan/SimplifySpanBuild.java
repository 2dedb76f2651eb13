/*
 * Replacement for SimplifySpan 2.x's SimplifySpanBuild (the registry does not serve the library).
 * Builds styled text: new SimplifySpanBuild(text, units...) styles each unit's text where it occurs
 * in text (first / last / all occurrences, per the unit's convert mode); append(...) adds plain text
 * or a unit at the end. build() returns the text and makes the TextViews of clickable units
 * react to taps on their spans (with the press colour while pressed).
 */
package cn.iwgang.simplifyspan;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.iwgang.simplifyspan.unit.BaseSpecialUnit;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class SimplifySpanBuild {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final List<TextView> clickableViews = new ArrayList<>();

    public SimplifySpanBuild() {
    }

    public SimplifySpanBuild(String text, BaseSpecialUnit... specialUnits) {
        if (text != null) {
            builder.append(text);
        }
        if (text == null || specialUnits == null) {
            return;
        }
        for (BaseSpecialUnit unit : specialUnits) {
            if (unit == null || unit.getText().isEmpty()) {
                continue;
            }
            String unitText = unit.getText();
            List<Integer> starts = new ArrayList<>();
            for (int at = text.indexOf(unitText); at >= 0; at = text.indexOf(unitText, at + unitText.length())) {
                starts.add(at);
            }
            if (starts.isEmpty()) {
                continue;
            }
            if (unit.getConvertMode() == BaseSpecialUnit.CONVERT_MODE_LAST) {
                starts = starts.subList(starts.size() - 1, starts.size());
            } else if (unit.getConvertMode() != BaseSpecialUnit.CONVERT_MODE_ALL) {
                starts = starts.subList(0, 1);
            }
            for (int start : starts) {
                apply(unit, start, start + unitText.length());
            }
        }
    }

    public SimplifySpanBuild append(String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SimplifySpanBuild append(BaseSpecialUnit specialUnit) {
        int start = builder.length();
        builder.append(specialUnit.getText());
        apply(specialUnit, start, builder.length());
        return this;
    }

    private void apply(BaseSpecialUnit unit, int start, int end) {
        unit.applyTo(builder, start, end);
        if (unit instanceof SpecialTextUnit) {
            SpecialClickableUnit clickableUnit = ((SpecialTextUnit) unit).getClickableUnit();
            if (clickableUnit != null && clickableUnit.getTextView() != null
                    && !clickableViews.contains(clickableUnit.getTextView())) {
                clickableViews.add(clickableUnit.getTextView());
            }
        }
    }

    public SpannableStringBuilder build() {
        for (TextView textView : clickableViews) {
            MovementMethod method = textView.getMovementMethod();
            if (!(method instanceof PressMovementMethod)) {
                textView.setMovementMethod(PressMovementMethod.INSTANCE);
            }
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        return builder;
    }

    /** LinkMovementMethod that marks the touched span pressed, so it draws its press colour. */
    private static final class PressMovementMethod extends LinkMovementMethod {
        static final PressMovementMethod INSTANCE = new PressMovementMethod();

        private SpecialClickableUnit.Span pressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressedSpan = spanAt(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    widget.invalidate();
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    widget.invalidate();
                }
            }
            boolean handled = super.onTouchEvent(widget, buffer, event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                Selection.removeSelection(buffer);
            }
            return handled;
        }

        private static SpecialClickableUnit.Span spanAt(TextView widget, Spannable buffer, MotionEvent event) {
            Layout layout = widget.getLayout();
            if (layout == null) {
                return null;
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            SpecialClickableUnit.Span[] spans = buffer.getSpans(offset, offset, SpecialClickableUnit.Span.class);
            return spans.length > 0 ? spans[0] : null;
        }
    }
}
