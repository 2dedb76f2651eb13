/*
 * Tests for the purchase history screen, reached from the app's start through the My tab. Test
 * data is built straight on the server with signed calls: a doctor account creates twelve paid
 * courses, a buyer orders all of them in one order, and the order is marked paid. openHistory
 * stores a remembered login in the preferences so the app starts logged in, then opens the history
 * screen. One test checks paging of 10 and then 12 rows across one failed request, plus the amount
 * and target of a row; the other checks the empty view's link.
 */
package com.lansano.app.android.huijiayi.ui.pay;

import static com.lansano.app.android.huijiayi.ui.pay.PayFlow.click;
import static com.lansano.app.android.huijiayi.ui.pay.PayFlow.waitUntil;
import static com.lansano.app.android.huijiayi.ui.pay.PayFlow.next;
import static com.lansano.app.android.huijiayi.ui.pay.PayFlow.signedPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorListActivity;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidDetailActivity;
import com.lansano.app.android.huijiayi.ui.home.HomeActivity;
import com.lansano.app.android.huijiayi.ui.my.BuyHistoryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** J40 purchase history: from the app's start (My tab → 购买记录) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyHistoryTest {

    /**
     * Started once for the class; the accounts and courses each test creates stay on it.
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

    private static BuyHistoryActivity openHistory(String mobile) throws Exception {
        // The login is written to the preferences before start, so the app opens logged in and no
        // login screen appears.
        PayFlow.rememberLogin(mobile);
        HomeActivity home = PayFlow.startApp();
        click(home.findViewById(R.id.tab_text_my));
        // The my page's views exist only once that tab has been inflated, so its buy-log entry is
        // waited for before tapping it.
        waitUntil("my tab", () -> home.findViewById(R.id.my_text_buy_log) != null);
        click(home.findViewById(R.id.my_text_buy_log));
        return next(home, BuyHistoryActivity.class);
    }

    @Test
    public void purchasesArePagedNewestFirstAndOpenTheirCourse() throws Exception {
        String doctor = TestBackend.login("13800000005").get("token").getAsString();
        StringBuilder ids = new StringBuilder();
        StringBuilder goods = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // Each course gets the subject "购买记录" plus its number and a price of 1. The returned
            // course_id is kept for the order.
            String id = signedPost(doctor, "course/courseStore", "subject=" + TestBackend.encode("购买记录" + i)
                    + "&content=x&status=1&is_free=0&price=1&has_file=0").getAsJsonObject("data").get("course_id").getAsString();
            ids.append(i > 1 ? "," : "").append(id);
            // Builds the ids as a comma list and the goods as JSON objects, adding a comma only
            // before the second and later entries: for example, "a,b" and "{…a…},{…b…}".
            goods.append(i > 1 ? "," : "").append("{\"goods_id\":\"").append(id).append("\",\"num\":\"1\"}");
        }
        String buyer = TestBackend.login("13700000401").get("token").getAsString();
        String order = signedPost(buyer, "user/orderUnified", "payType=alipay&goodList=" + TestBackend.encode("[" + goods + "]"))
                .getAsJsonObject("data").get("order_id").getAsString();
        // markOrderPaid must report success, or the buyer would have no purchases to list.
        assertTrue(server.markOrderPaid(order));
        // All twelve courses are set to status 0 after the purchase; the history is still expected
        // to list every one of them.
        signedPost(doctor, "course/courseBatchStore", "status=0&ids=" + ids);

        BuyHistoryActivity history = openHistory("13700000401");
        RecyclerView list = (RecyclerView) history.findViewById(R.id.hjy_recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first request fills 10 rows; the remaining 2 come only from loading more.
        waitUntil("first page", () -> adapter.getData().size() == 10);
        server.failNext("user/userBuyList", true); // the second page is lost once, then asked for again
        // Scrolling to the last row asks for the next page, and that first request is the one made
        // to fail.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Twelve rows means the failed page was requested again and its 2 rows were appended.
        waitUntil("second page", () -> adapter.getData().size() == 12);

        // row only looks at laid-out children, so the list is scrolled back to the top, where the
        // newest purchase is.
        list.scrollToPosition(0);
        android.view.View newest = PayFlow.row(history, R.id.buy_history_text_title, "购买记录12");
        // A price of 1 is shown with two decimals as "1.00".
        assertEquals("1.00", ((TextView) newest.findViewById(R.id.buy_history_text_money)).getText().toString());
        click(newest);
        android.content.Intent[] open = new android.content.Intent[1];
        // The intent is stored in a one-element array because the lambda cannot assign a local
        // variable.
        waitUntil("course page", () -> (open[0] = shadowOf(history).getNextStartedActivity()) != null);
        assertEquals(DoctorSaidDetailActivity.class.getName(), open[0].getComponent().getClassName());
        // The newest row opens the course created last, which is the id after the final comma in
        // ids.
        assertEquals(ids.substring(ids.lastIndexOf(",") + 1), open[0].getStringExtra("id"));
    }

    @Test
    public void noPurchasesShowsALinkToTheDoctors() throws Exception {
        BuyHistoryActivity history = openHistory("13700000402");
        // A buyer with no purchases gets the empty view, which may appear only after the list
        // request returns.
        waitUntil("empty view", () -> history.findViewById(R.id.view_empty_text) != null);
        TextView empty = (TextView) history.findViewById(R.id.view_empty_text);
        assertEquals("快去购买专家医说", empty.getText().toString());
        android.text.Spanned text = (android.text.Spanned) empty.getText();
        // Taps the clickable span in the empty text; it must start DoctorListActivity.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(empty);
        next(history, DoctorListActivity.class);
    }
}
