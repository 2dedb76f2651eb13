/*
 * Replacement for SimplifySpan 2.x's SpecialClickableUnit: makes a SpecialTextUnit's text tappable
 * in the given TextView. A tap calls the listener with the TextView and the text; while pressed the
 * text takes the press colour; no underline unless showUnderline().
 */
package cn.iwgang.simplifyspan.unit;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

public class SpecialClickableUnit {

    private final TextView textView;
    private final OnClickableSpanListener listener;
    private int pressTextColor;
    private boolean pressTextColorSet;
    private boolean underline;

    public SpecialClickableUnit(TextView textView, OnClickableSpanListener listener) {
        this.textView = textView;
        this.listener = listener;
    }

    public SpecialClickableUnit setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
        this.pressTextColorSet = true;
        return this;
    }

    public SpecialClickableUnit showUnderline() {
        this.underline = true;
        return this;
    }

    public TextView getTextView() {
        return textView;
    }

    /** The span for one occurrence of the text; textColor is the unit's colour, or null. */
    public Span newSpan(String clickText, Integer textColor) {
        return new Span(clickText, textColor);
    }

    /** A ClickableSpan that knows whether it is being pressed. */
    public final class Span extends ClickableSpan {
        private final String clickText;
        private final Integer textColor;
        private boolean pressed;

        Span(String clickText, Integer textColor) {
            this.clickText = clickText;
            this.textColor = textColor;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(textView, clickText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (pressed && pressTextColorSet) {
                ds.setColor(pressTextColor);
            } else if (textColor != null) {
                ds.setColor(textColor);
            } else {
                ds.setColor(ds.linkColor);
            }
            ds.setUnderlineText(underline);
        }
    }
}
