/*
 * Tests for buying a course, the payment status screen and tipping a course, each from the app's
 * start. Each test stores a remembered login for a buyer, starts the app through PayFlow, reaches
 * PayActivity or AdmireActivity and checks toasts, started activities, the server's records and
 * whether screens finish. An Alipay payment ends here with a failure toast, so the success paths
 * go on by feeding a WeChat answer through PayFlow.wechatAnswers. The screen is set tall, 360 dp
 * by 1200 dp.
 */
package com.lansano.app.android.huijiayi.ui.pay;

import static com.lansano.app.android.huijiayi.ui.pay.PayFlow.click;
import static com.lansano.app.android.huijiayi.ui.pay.PayFlow.waitToast;
import static com.lansano.app.android.huijiayi.ui.pay.PayFlow.waitUntil;
import static com.lansano.app.android.huijiayi.ui.pay.PayFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.model.DoctorSaid;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.my.AdmireActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** J19 buy a course, J20 payment status, J25 tip a course: from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PaymentTest {

    /**
     * Started once for the class; orders made by one test stay on it for the others.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void finish() {
        PayFlow.finishAll();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Goes from home to checkout for the first paid lesson and pays with Alipay. It returns only
     * after the failure toast, which leaves an order on the server for later steps.
     */
    private static PayActivity payWithAlipay(DoctorSaid[] lesson) {
        PayActivity pay = PayFlow.openCheckout(PayFlow.startApp(), lesson);
        ((RadioButton) pay.findViewById(R.id.pay_radio_alipay)).setChecked(true);
        click(pay.findViewById(R.id.pay_text_confirm));
        waitToast("支付失败");
        return pay;
    }

    @Test
    public void buyingACourseLeavesItLockedWhenAlipayAnswersUnpaid() throws Exception {
        String token = PayFlow.rememberLogin("13700000191");
        DoctorSaid[] lesson = new DoctorSaid[1];
        PayActivity pay = PayFlow.openCheckout(PayFlow.startApp(), lesson);
        // The amount line is built from the tapped lesson's price.
        assertEquals("支付金额：￥" + lesson[0].mPrice + "元", text(pay, R.id.pay_text_money));
        click(pay.findViewById(R.id.pay_text_confirm));
        // Confirming with no payment method chosen only shows a toast.
        waitToast("请选择支付方式");
        ((RadioButton) pay.findViewById(R.id.pay_radio_wechat)).setChecked(true);
        click(pay.findViewById(R.id.pay_text_confirm));
        // WeChat is not installed here, so choosing it stops with a toast.
        waitToast("请先安装微信");
        ((RadioButton) pay.findViewById(R.id.pay_radio_alipay)).setChecked(true);
        click(pay.findViewById(R.id.pay_text_confirm));
        waitToast("支付失败");
        // A failed payment starts no status screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The buyer's course list is still empty, so nothing was bought.
        assertEquals(0, PayFlow.signedPost(token, "user/userCourseList", "page=1")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void paymentStatusShowsSuccessOnceTheOrderIsPaidAndTheCourseThenPlays() throws Exception {
        PayFlow.rememberLogin("13700000192");
        DoctorSaid[] lesson = new DoctorSaid[1];
        PayActivity pay = payWithAlipay(lesson);
        // An answer with code -2 starts no status screen; only the answer with 0 that follows
        // does.
        PayFlow.wechatAnswers(-2);
        assertNull(shadowOf(pay).getNextStartedActivity());
        PayFlow.wechatAnswers(0);
        PayStatusActivity status = next(pay, PayStatusActivity.class);
        // The status screen first waits for the server: the confirming text, a refresh button and
        // a hidden share button.
        waitUntil("confirming", () -> text(status, R.id.pay_status_text_content).equals("支付确认中..."));
        assertEquals("刷新", text(status, R.id.pay_status_text_listen));
        assertEquals(View.GONE, status.findViewById(R.id.pay_status_text_share).getVisibility());

        // The order id comes from the status screen's intent extra; once it is marked paid,
        // tapping refresh must show success.
        assertTrue(server.markOrderPaid(String.valueOf(status.getIntent().getIntExtra("order_id", 0))));
        click(status.findViewById(R.id.pay_status_text_listen));
        waitUntil("paid", () -> text(status, R.id.pay_status_text_title).equals("支付成功"));
        assertTrue(text(status, R.id.pay_status_text_content).startsWith("您已成功购买"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.pay_status_text_share).getVisibility());
        // After success the same button closes both the status screen and the checkout.
        click(status.findViewById(R.id.pay_status_text_listen));
        assertTrue(status.isFinishing());
        assertTrue(pay.isFinishing());

        // A copy of the lesson is passed so tapLesson finds the same course by id and puts the
        // list's fresh item in its place, now with mHasBuy set.
        DoctorSaid[] bought = {lesson[0]};
        PayFlow.tapLesson(PayFlow.startApp(), bought);
        assertTrue(bought[0].mHasBuy);
        waitUntil("player to play it", () -> {
            // The tap must start PlayerService with the course id as its media_id extra.
            Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return play != null && PlayerService.class.getName().equals(play.getComponent().getClassName())
                    && play.getExtras() != null && lesson[0].mCourseId.equals(play.getExtras().get("media_id"));
        });
    }

    /** On a touch screen, as a phone runs (the amount field holds the focus until a preset is tapped). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tippingACourseFromItsPage() throws Exception {
        // Each test in this class uses its own buyer number, except the tip screens made by
        // tipScreen.
        PayFlow.rememberLogin("13700000193");
        DoctorSaidDetailActivity course = PayFlow.openCourse(PayFlow.startApp(), "李敏", "糖尿病饮食的五个误区");
        waitUntil("admire entry", () -> course.findViewById(R.id.doctor_said_detail_text_admire) != null
                && course.findViewById(R.id.doctor_said_detail_text_admire).getVisibility() == View.VISIBLE);
        click(course.findViewById(R.id.doctor_said_detail_text_admire));
        AdmireActivity admire = next(course, AdmireActivity.class);
        // Native graphics mode leaves the window in touch mode, so focus behaves as it does on a
        // phone.
        assertTrue(admire.getWindow().getDecorView().isInTouchMode());
        // The second preset reads "5元" only once the amounts have loaded from the server.
        waitUntil("amounts", () -> text(admire, R.id.admire_radio_two).equals("5元"));
        assertEquals("感谢医生的分享，请选择赞赏金额", text(admire, R.id.admire_text_hint));
        click(admire.findViewById(R.id.admire_text_pay));
        // Paying with no amount chosen or typed only shows a toast.
        waitToast("请选择或输入打赏金额");
        click(admire.findViewById(R.id.admire_radio_two));
        ((RadioButton) admire.findViewById(R.id.admire_radio_alipay)).setChecked(true);
        click(admire.findViewById(R.id.admire_text_pay));
        waitToast("打赏失败");
        // The 5元 preset reaches the server as 5.00 in its record of the last order.
        assertEquals("2 5.00 0", server.lastOrder());
        assertFalse(admire.isFinishing());
        // A successful WeChat answer completes the tip: the thanks toast shows and the tip screen
        // finishes.
        PayFlow.wechatAnswers(0);
        waitToast("已打赏");
        assertTrue(admire.isFinishing());
    }

    @Test
    public void aTypedTipIsCheckedByTheServer() throws Exception {
        AdmireActivity admire = tipScreen("4");
        waitUntil("amounts", () -> text(admire, R.id.admire_radio_two).equals("5元"));
        ((TextView) admire.findViewById(R.id.admire_edit_money)).setText(".");
        click(admire.findViewById(R.id.admire_text_pay));
        waitToast("请选择或输入打赏金额");
        ((TextView) admire.findViewById(R.id.admire_edit_money)).setText("2001");
        ((RadioButton) admire.findViewById(R.id.admire_radio_alipay)).setChecked(true);
        click(admire.findViewById(R.id.admire_text_pay));
        waitToast("赞赏金额应为0.01-2000元");
        ((TextView) admire.findViewById(R.id.admire_edit_money)).setText("8.8");
        click(admire.findViewById(R.id.admire_text_pay));
        waitToast("打赏失败");
        // The typed 8.8 is sent as 8.80.
        assertEquals("2 8.80 0", server.lastOrder());
        // The field keeps its typed 8.8 and takes focus before the preset is tapped, so the order
        // must use the preset's 5.00, not the typed amount.
        assertTrue(admire.findViewById(R.id.admire_edit_money).requestFocus()); // typing, then a preset instead
        click(admire.findViewById(R.id.admire_radio_two));
        click(admire.findViewById(R.id.admire_text_pay));
        waitUntil("preset order", () -> "2 5.00 0".equals(server.lastOrder()));
    }

    @Test
    public void presetsThatNeverLoadedChooseNothing() throws Exception {
        // The next preset request fails, so the amounts never load and the server's error toast
        // appears.
        server.failNext("course/courseSupportIndex", false);
        AdmireActivity admire = tipScreen("4");
        waitToast("server busy");
        // With nothing loaded, tapping a preset leaves no amount chosen.
        click(admire.findViewById(R.id.admire_radio_one));
        click(admire.findViewById(R.id.admire_text_pay));
        waitToast("请选择或输入打赏金额");
    }

    @Test
    public void aCourseThatRefusesTipsClosesTheTipScreen() throws Exception {
        // Course 6 is refused by the server, so the tip screen shows why and closes itself.
        AdmireActivity admire = tipScreen("6");
        waitToast("医说已下架或不支持赞赏");
        assertTrue(admire.isFinishing());
    }

    /** The tip screen as the course page starts it, for a logged-in user. */
    private static AdmireActivity tipScreen(String courseId) throws Exception {
        // All tip screens log in with the same buyer.
        PayFlow.rememberLogin("13700000194");
        HomeActivity home = PayFlow.startApp();
        // AdmireActivity.start is called with home as the caller, and next follows the intent it
        // starts.
        AdmireActivity.start(home, courseId);
        return next(home, AdmireActivity.class);
    }
}
