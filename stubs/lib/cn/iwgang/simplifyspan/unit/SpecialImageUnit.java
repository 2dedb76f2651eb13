/*
 * Replacement for SimplifySpan 2.x's SpecialImageUnit: a bitmap placed in the text (appended with
 * SimplifySpanBuild.append). setGravity aligns it to the line: 1 bottom (default), 2 centre, 3 top.
 */
package cn.iwgang.simplifyspan.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

public class SpecialImageUnit extends BaseSpecialUnit {

    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_TOP = 3;

    private final Drawable drawable;
    private int gravity = GRAVITY_BOTTOM;

    public SpecialImageUnit(Context context, Bitmap bitmap) {
        super("\uFFFC");
        if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            drawable = null;
        }
    }

    public SpecialImageUnit setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public void applyTo(Spannable spannable, int start, int end) {
        spannable.setSpan(new ImageSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private final class ImageSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (drawable == null) {
                return 0;
            }
            int height = drawable.getBounds().height();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int textHeight = pfm.descent - pfm.ascent;
                if (height > textHeight) {
                    int extra = height - textHeight;
                    fm.ascent = pfm.ascent - extra / 2;
                    fm.descent = pfm.descent + (extra - extra / 2);
                } else {
                    fm.ascent = pfm.ascent;
                    fm.descent = pfm.descent;
                }
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return drawable.getBounds().right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            if (drawable == null) {
                return;
            }
            int height = drawable.getBounds().height();
            int dy;
            if (gravity == GRAVITY_CENTER) {
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                dy = y + (fm.descent + fm.ascent) / 2 - height / 2;
            } else if (gravity == GRAVITY_TOP) {
                dy = top;
            } else {
                dy = bottom - height;
            }
            canvas.save();
            canvas.translate(x, dy);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
