/*
 * Exercises three view pieces, each in its own plain Activity built by Robolectric.
 * TextLengthWatcher must cut text that is set from code, and VerificationCodeView must measure and
 * draw under wrap_content constraints. ViewHeightAnimator must open a TextView of height 0 to its
 * wrapped height.
 */
package com.lansano.app.android.huijiayi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.util2.ViewHeightAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The app's own views and view helpers, on the input the screens give them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HuiJiaYiApplication.class)
public class ViewsTest {

    /**
     * Builds test text by repetition, for example repeat("中", 3) gives 中中中.
     */
    private static String repeat(String s, int times) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /** A doctor's info longer than the limit, set as the edit screens set it, is cut to the limit. */
    @Test
    public void textLongerThanTheLimitSetByCodeIsCut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        TextView count = new TextView(activity);
        // No limit is passed to the watcher, so the 750-character cut checked below comes from the
        // watcher itself.
        edit.addTextChangedListener(new TextLengthWatcher(edit, count));

        // 800 characters, 50 more than the length the assertion expects to remain.
        edit.setText(repeat("中", 800));

        assertEquals(repeat("中", 750), edit.getText().toString());
    }

    /** A captcha laid out with wrap_content gets a size and draws its code. */
    @Test
    public void wrapContentCaptchaGetsASizeAndDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView captcha = new VerificationCodeView(activity);
        captcha.setVerCode("ab12");
        // AT_MOST 600 on both axes is the constraint a wrap_content view gets inside a 600-pixel
        // parent. The view must pick a positive size within it.
        int atMost = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST);
        captcha.measure(atMost, atMost);
        captcha.layout(0, 0, captcha.getMeasuredWidth(), captcha.getMeasuredHeight());

        assertTrue(captcha.getWidth() > 0 && captcha.getHeight() > 0);
        // Drawing onto a bitmap of the laid-out size must simply not throw; no pixels are checked.
        captcha.draw(new Canvas(Bitmap.createBitmap(captcha.getWidth(), captcha.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Expanding a view of several lines of text opens it to the height of its wrapped lines. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void expandingMultiLineTextOpensToItsWrappedHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText(repeat("一段很长的课程简介文字，", 40));
        FrameLayout root = new FrameLayout(activity);
        // Height 0 starts the text closed; a toggle with true must grow it.
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        activity.setContentView(root);

        // Advancing the main looper by a second lets anything toggle scheduled, with its argument
        // of 100, run before the height is read.
        ViewHeightAnimator.toggle(activity, text, true, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Measuring at screen width with an unlimited height gives the full wrapped height. More
        // than one line proves the text really wraps, so the open height is not just one line.
        text.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(text.getLineCount() > 1);
        assertEquals(text.getMeasuredHeight(), text.getLayoutParams().height);
    }
}
