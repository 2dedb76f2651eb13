/*
 * Draws a verification code image: the four-character code given to setVerCode is drawn into a
 * bitmap, warped, overlaid with noise curves and shown by onDraw. Drawing needs the view's size,
 * so drawVerificationCode does nothing until onSizeChanged has set width, height and sizeReady,
 * and a code set earlier is drawn at that point. Each drawing picks fresh rotations, colour order
 * and curves, so refreshCode gives a different picture of the same code.
 */
package com.lansano.app.android.huijiayi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lansano.app.android.huijiayi.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.Random;

public class VerificationCodeView extends View {

    private Bitmap bitmap;
    private Paint linePaint;
    private Paint textPaint;
    private Random random;
    private Rect textBounds;
    private int width;
    private int height;
    private String verCode;
    /**
     * Four colours, one per character; the shuffled index array keeps any two characters from
     * sharing a colour.
     */
    private int[] colors = new int[]{0xff8b519d, 0xfff1175d, 0xfff58e41, 0xffc01adf};
    /**
     * 20 vertices, the (4 + 1) × (3 + 1) that drawBitmapMesh needs for the 4 × 3 mesh drawn below.
     */
    private int pointCount = 20;
    private float[] meshPoints = new float[pointCount * 2];
    private float[] meshOriginPoints = new float[pointCount * 2];
    private boolean sizeReady = false;
    private static final int CODE_LENGTH = 4;
    /**
     * Splits the view into thirds for text size and mesh rows; DIVISOR - 1 is also the number of
     * noise curves.
     */
    private static final int DIVISOR = 3;
    private ArrayList<Path> noisePaths = new ArrayList<>();

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The fallback size is the current width; before the first size change it is three times
        // the text size, the width that drawing gives that text size. If both modes are exact,
        // the measurement from super stands.
        if (width == 0) {
            width = (int) (textPaint.getTextSize() * DIVISOR);
        }
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, width);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, heightSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, width);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rectF = new RectF(getLeft(), getTop(), getRight(), getBottom());
        width = (int) (rectF.right - rectF.left);
        height = (int) (rectF.bottom - rectF.top);
        sizeReady = true;
        drawVerificationCode();
    }

    private void init() {
        random = new Random();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(5);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.spToPixels(getContext(), 30));
        textPaint.setShadowLayer(5, 3, 3, 0xff999999);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextScaleX(0.8f);
        textPaint.setColor(Color.GREEN);
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only copies the last prepared bitmap to the screen; all of the drawing work happens in
        // drawVerificationCode.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private void drawVerificationCode() {
        if (!sizeReady) {
            return;
        }
        noisePaths.clear();
        // Each curve starts in the top-left third, offset by 10 px, and ends roughly between half
        // and all of each dimension; with width 300, startX falls in 10..109 and endX in 140..289.
        // Width and height must be at least 3 px, because a zero bound makes nextInt throw.
        for (int i = 0; i < DIVISOR - 1; i++) {
            Path linePath = new Path();
            int startX = random.nextInt(width / DIVISOR) + 10;
            int startY = random.nextInt(height / DIVISOR) + 10;
            int endX = random.nextInt(width / (DIVISOR - 1)) + width / (DIVISOR - 1) - 10;
            int endY = random.nextInt(height / (DIVISOR - 1)) + height / (DIVISOR - 1) - 10;
            linePath.moveTo(startX, startY);
            linePath.quadTo(Math.abs(endX - startX) / (DIVISOR - 1), Math.abs(endY - startY) / (DIVISOR - 1), endX, endY);
            noisePaths.add(linePath);
        }
        // The text goes onto a separate helper bitmap first, so the mesh warp bends only the
        // characters and the curves drawn afterwards stay unwarped.
        Bitmap helperBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas helperCanvas = new Canvas(helperBitmap);
        Canvas bitmapCanvas = new Canvas(bitmap);
        helperCanvas.drawColor(Color.TRANSPARENT);
        // A null code, or one of any other length, skips the text and leaves only the warped empty
        // bitmap and the curves.
        if (verCode != null && verCode.length() == CODE_LENGTH) {
            // The text size is a third of the width, for example 100 px for a 300 px view;
            // characters step by 1.6 × a quarter of the whole code's width from x = 20, on a
            // baseline two-thirds of the way down.
            textPaint.setTextSize(width / DIVISOR);
            textPaint.getTextBounds(verCode, 0, CODE_LENGTH, textBounds);
            int average = textBounds.width() / CODE_LENGTH;
            int[] randomColorIndex = shuffleIndices(CODE_LENGTH);
            for (int i = 0; i < CODE_LENGTH; i++) {
                // Rotation is 0 to 14 degrees either way, about the view's centre rather than the
                // character, so characters far from the centre shift as well as tilt.
                int randomDegrees = random.nextInt(15);
                if (random.nextInt(2) != 1) {
                    randomDegrees = -randomDegrees;
                }
                helperCanvas.save();
                helperCanvas.rotate(randomDegrees, width / 2, height / 2);
                textPaint.setColor(colors[randomColorIndex[i]]);
                helperCanvas.drawText(String.valueOf(verCode.charAt(i)), (20 + i * average * 1.6f), height * 2 / 3f, textPaint);
                helperCanvas.restore();
            }
        }
        int index = 0;
        float w = helperBitmap.getWidth();
        float h = helperBitmap.getHeight();
        // A grid of 4 rows by 5 columns of vertices, with y stepping by h/3 and x by w/4, stored
        // row by row as x,y pairs.
        for (int i = 0; i < DIVISOR + 1; i++) {
            float y = i * (h / DIVISOR);
            for (int j = 0; j < DIVISOR + 2; j++) {
                float x = (w / (DIVISOR + 1)) * j;
                meshPoints[index * 2] = meshOriginPoints[index * 2] = x;
                meshPoints[index * 2 + 1] = meshOriginPoints[index * 2 + 1] = y;
                index += 1;
            }
        }
        // Shift a few mesh vertices to warp the rendered text
        float offset = h / DIVISOR / DIVISOR;
        // Vertex 6 is row 1, column 1; vertex 8 is row 1, column 3; vertex 12 is row 2, column 2.
        // With h = 90 the offset is 10, so vertex 6 moves from (w/4, 30) to (w/4 − 10, 40).
        meshPoints[2 * 6] -= offset;
        meshPoints[2 * 6 + 1] += offset;
        meshPoints[2 * 8] += offset;
        meshPoints[2 * 8 + 1] -= offset;
        meshPoints[2 * 12] += offset;
        meshPoints[2 * 12 + 1] += offset;
        bitmapCanvas.drawBitmapMesh(helperBitmap, DIVISOR + 1, DIVISOR, meshPoints, 0, null, 0, null);

        int noiseAmount = noisePaths.size();
        // The two curves get a shuffled pair of indices, so they use the first two palette colours
        // in random order.
        int[] randomColorIndexLine = shuffleIndices(noiseAmount);
        for (int i = 0; i < noiseAmount; i++) {
            Path path = noisePaths.get(i);
            linePaint.setColor(colors[randomColorIndexLine[i]]);
            bitmapCanvas.drawPath(path, linePaint);
        }
    }

    /**
     * Starts from the identity order 0..length-1 and makes length random swaps, so a returned
     * array holds each index once.
     */
    private int[] shuffleIndices(int length) {
        int[] randomColorIndex = new int[length];
            for (int i = 0; i < length; i++) {
                randomColorIndex[i] = i;
            }
        for (int i = 0; i < length; i++) {
            int a = Math.abs(random.nextInt()) % length;
            int b = Math.abs(random.nextInt()) % length;
            if (a != b) {
                int pass = randomColorIndex[a];
                randomColorIndex[a] = randomColorIndex[b];
                randomColorIndex[b] = pass;
            }
        }
        return randomColorIndex;
    }

    /**
     * Redraws with new random choices and invalidates, so the next onDraw shows the new bitmap.
     */
    public void refreshCode() {
        drawVerificationCode();
        invalidate();
    }

    public String getVerCode() {
        return verCode;
    }

    /**
     * Drawing happens at once if the view already has its size; otherwise onSizeChanged draws the
     * code later.
     */
    public void setVerCode(String verCode) {
        this.verCode = verCode;
        refreshCode();
    }
}
