/*
 * Robolectric tests cover the earnings screen, binding or editing a bank card, and the withdrawal
 * records list, all against the shared test backend. earnings logs a mobile number in on the My
 * tab and opens the earnings screen; tap clicks a view and builds the activity that click started;
 * addCard, enterNumber and pick drive the card form and its list dialogs. Rows are read from
 * recycler views only after they are laid out, and some checks compare the screen with answers
 * fetched from the backend directly. Activities are finished after each test.
 */
package com.lansano.app.android.huijiayi.ui.home;

import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.click;
import static com.lansano.app.android.huijiayi.ui.home.HomeFlow.waitUntil;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.myTab;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.open;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.text;
import static com.lansano.app.android.huijiayi.ui.home.ProfileFlow.type;
import static com.lansano.app.android.huijiayi.ui.login.LoginFlow.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.TestBackend;
import com.lansano.app.android.huijiayi.model.WithdrawalRecord;
import com.lansano.app.android.huijiayi.ui.my.AddBankCardActivity;
import com.lansano.app.android.huijiayi.ui.my.MyEarningsActivity;
import com.lansano.app.android.huijiayi.ui.my.WithdrawalRecordActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

/** J37 earnings, J38 bind a bank card, J39 withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {

    /**
     * Started once per class, so records a test adds to the backend remain for the tests that run
     * after it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void finish() {
        HomeFlow.finishAll();
    }

    private static MyEarningsActivity earnings(String mobile) throws Exception {
        MyEarningsActivity screen = open(myTab(mobile), R.id.my_text_earnings, MyEarningsActivity.class);
        // The money view exists only after the earnings data has arrived and the list header is in
        // place, so finding it marks the end of loading.
        waitUntil("earnings", () -> screen.findViewById(R.id.header_earnings_text_money) != null);
        return screen;
    }

    private static View row(Activity screen, int position) {
        // Looks in the screen's whole view tree, using the shared recycler id that both the
        // earnings and records screens use.
        return row(screen.getWindow().getDecorView(), R.id.hjy_recycler_view, position);
    }

    private static View row(View root, int list, int position) {
        RecyclerView recycler = (RecyclerView) root.findViewById(list);
        // Waits until the child at position has been laid out, so the row is never null; only rows
        // already laid out can be reached this way.
        waitUntil("row " + position, () -> recycler.getChildCount() > position);
        return recycler.getChildAt(position);
    }

    private static String textOf(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Works only for a click that starts an activity, since nextIntent must find the intent that
     * the click started.
     */
    private static <T extends Activity> T tap(Activity from, View view, Class<T> type) {
        click(view);
        return HomeFlow.build(type, HomeFlow.nextIntent(from, type));
    }

    private static AddBankCardActivity addCard(MyEarningsActivity screen) {
        AddBankCardActivity add = tap(screen, screen.findViewById(R.id.header_earnings_text_add_bank_card), AddBankCardActivity.class);
        // The hint fills in once the screen's bank data has loaded, so the form is ready to use
        // only after that.
        waitUntil("bank list", () -> text(add, R.id.add_bank_card_text_hint).length() > 0);
        return add;
    }

    /** Types a card number and leaves the field. */
    private static void enterNumber(Activity add, String number) {
        // Focus is given to the number field and then moved to the name field; moving it off is
        // what starts the check on the number, such as the bank lookup or the short-number toast.
        add.findViewById(R.id.add_bank_card_edit_number).requestFocus();
        type(add, R.id.add_bank_card_edit_number, number);
        add.findViewById(R.id.add_bank_card_edit_name).requestFocus();
        // Runs pending work so that whatever reacts to the field losing focus has started before
        // the caller checks the screen.
        HomeFlow.idle();
    }

    private static void pick(Activity add, int field, int position) {
        // Opening the field shows a list dialog; the row at position is then found inside that
        // dialog's own window, not in the activity.
        click(add.findViewById(field));
        click(row(ProfileFlow.dialog(add).getWindow().getDecorView(), R.id.dialog_fragment_list_recycler, position)
                .findViewById(R.id.item_dialog_text));
    }

    @Test
    public void earningsShowBalanceAndIcbcCard() throws Exception {
        MyEarningsActivity screen = earnings("13800000001");
        // Fetches the same withdraw index with the app's token, so the expected balance comes from
        // the backend, not from a fixed number.
        JsonObject info = HomeFlow.signedPost(HuiJiaYiApplication.getInstance().token, "user/withdrawIndex", "")
                .getAsJsonObject("data").getAsJsonObject("withdraw_info");
        // The money text starts with the balance at two decimals followed by a newline; a
        // real_money of 50 would have to read "50.00元" and then a line break.
        assertTrue(text(screen, R.id.header_earnings_text_money).startsWith(
                String.format(Locale.CHINA, "%.2f元\n", info.get("real_money").getAsDouble())));
        // Row 1 holds the bound card in this list.
        View card = row(screen, 1);
        assertEquals("尾号3445（王建国）", textOf(card, R.id.item_earnings_text_info));
        // Robolectric's shadow of the drawable reports the resource it was made from, which shows
        // the icon chosen for this card's bank.
        assertEquals(R.mipmap.ic_bank_icbc, shadowOf(((ImageView) card.findViewById(R.id.item_earnings_image))
                .getDrawable()).getCreatedFromResId());
        // The add-card link is hidden once a card is bound.
        assertEquals(View.GONE, screen.findViewById(R.id.header_earnings_text_add_bank_card).getVisibility());
    }

    @Test
    public void bindCardCheckedAtServerWithPickedCityReloadsEarnings() throws Exception {
        MyEarningsActivity screen = earnings("13800000002");
        AddBankCardActivity add = addCard(screen);
        type(add, R.id.add_bank_card_edit_name, "李医生");
        enterNumber(add, "6228480000000001234");
        // The number is shown in groups of four separated by spaces, so 19 digits read as four
        // groups and a last group of three.
        assertEquals("6228 4800 0000 0001 234", text(add, R.id.add_bank_card_edit_number));
        // The bank name appears only after the number field is left and the lookup answers, so
        // this has to wait.
        waitUntil("bank", () -> text(add, R.id.add_bank_card_text_bank_value).equals("农业银行"));
        type(add, R.id.add_bank_card_edit_number_confirm, "6228480000000001234");
        // Province row 1 here, then city row 0, give the same city name for both fields.
        pick(add, R.id.add_bank_card_text_province_value, 1);
        assertEquals("上海市", text(add, R.id.add_bank_card_text_province_value));
        pick(add, R.id.add_bank_card_text_city_value, 0);
        assertEquals("上海市", text(add, R.id.add_bank_card_text_city_value));
        click(add.findViewById(R.id.add_bank_card_text_save));
        // Saving closes the form only after the server accepts the card; the earnings list then
        // shows the new card ending in 1234.
        waitUntil("saved", add::isFinishing);
        View card = row(screen, 1);
        assertEquals("尾号1234（李医生）", textOf(card, R.id.item_earnings_text_info));
        assertEquals("农业银行", textOf(card, R.id.item_earnings_text_bank));
    }

    @Test
    public void recordsOpenFromEarningsNewestFirstAndEnd() throws Exception {
        MyEarningsActivity screen = earnings("13800000001");
        Activity records = tap(screen, screen.findViewById(R.id.header_earnings_text_log), WithdrawalRecordActivity.class);
        // Rows come newest first: row 0 holds a withdrawal to the bank card ending 3445, and the
        // list ends after two records.
        assertEquals("2024-03-15", textOf(row(records, 1), R.id.withdrawal_record_text_date));
        assertEquals("提现50.00元至工商银行(3445)", textOf(row(records, 0), R.id.withdrawal_record_text_content));
        assertEquals(2, ((RecyclerView) records.findViewById(R.id.hjy_recycler_view)).getAdapter().getItemCount());
    }

    /** A records page that fails (lost connection, then a server error) is asked for again. */
    @Test
    public void aFailedRecordsPageIsAskedForAgain() throws Exception {
        // Reaches into the backend object by field name and adds 25 records of the backend's own
        // Withdrawal type built from JSON, so this user's list needs three pages.
        List<Object> withdrawals = (List<Object>) TestBackend.read(TestBackend.read(TestBackend.server(), "backend"), "withdrawals");
        for (int i = 10; i < 35; i++) {
            withdrawals.add(new Gson().fromJson("{\"id\":" + (900 + i) + ",\"userId\":5,\"date\":\"2023-01-" + i
                    + "\",\"remark\":\"提现" + i + "\"}", Class.forName("backend.Backend$Withdrawal")));
        }
        MyEarningsActivity screen = earnings("13800000005");
        Activity records = tap(screen, screen.findViewById(R.id.header_earnings_text_log), WithdrawalRecordActivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.hjy_recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Records load ten to a page: 10, then 20, then the last 5 make 25.
        waitUntil("first page", () -> adapter.getData().size() == 10);
        // Each failure is set up just before scrolling to the last row asks for the next page, so
        // reaching the next count shows the failed request was sent again.
        TestBackend.server().failNext("user/withdrawList", true);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil("second page", () -> adapter.getData().size() == 20);
        TestBackend.server().failNext("user/withdrawList", false);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil("third page", () -> adapter.getData().size() == 25);
        // The last of the 25 rows holds the record built when i was 10, the earliest injected
        // date.
        assertEquals("提现10", ((WithdrawalRecord.Data.Record) adapter.getData().get(24)).mRemark);
    }

    @Test
    public void editingACardPrefillsTheFullNumber() throws Exception {
        MyEarningsActivity screen = earnings("13800000001");
        // The edit link on the card row opens the same form, filled from the bound card.
        Activity edit = tap(screen, row(screen, 1).findViewById(R.id.item_earnings_text_update), AddBankCardActivity.class);
        waitUntil("card", () -> text(edit, R.id.add_bank_card_edit_name).equals("王建国"));
        assertEquals("绑定银行卡", text(edit, R.id.add_bank_card_text_title));
        // The confirm field shows the full card number in groups of four, not only its last
        // digits.
        assertEquals("6222 0202 0011 2233 445", text(edit, R.id.add_bank_card_edit_number_confirm));
        assertEquals("工商银行", text(edit, R.id.add_bank_card_text_bank_value));
    }

    @Test
    public void formRefusesCityBeforeProvinceShortAndMismatchedNumbers() throws Exception {
        AddBankCardActivity add = addCard(earnings("13800000003"));
        // The city cannot be chosen before a province, and the picker does not open.
        click(add.findViewById(R.id.add_bank_card_text_city_value));
        waitToast("请先选择省份");
        type(add, R.id.add_bank_card_edit_name, "王三");
        // A 9-digit number is refused with a toast as soon as the field is left.
        enterNumber(add, "622848000");
        waitToast("请核对您的银行卡卡号");
        type(add, R.id.add_bank_card_edit_number, "6228480000000001234");
        type(add, R.id.add_bank_card_edit_number_confirm, "6228480000000001235");
        // Matching numbers are checked only on save, so a one-digit difference is caught here and
        // the form stays open.
        click(add.findViewById(R.id.add_bank_card_text_save));
        waitToast("两次输入银行卡号不一致");
        assertTrue(!add.isFinishing());
    }

    @Test
    public void unknownCardLeavesBankToPickerAndNewProvinceResetsCity() throws Exception {
        AddBankCardActivity add = addCard(earnings("13800000004"));
        // A number with no known bank shows a toast and leaves the bank field at its placeholder
        // for the user to pick by hand.
        enterNumber(add, "9999000011112222");
        waitToast("无法识别该银行卡，请手动选择银行");
        assertEquals("请选择", text(add, R.id.add_bank_card_text_bank_value));
        type(add, R.id.add_bank_card_edit_name, "赵四");
        type(add, R.id.add_bank_card_edit_number_confirm, "9999000011112222");
        // Save checks the fields in order: bank, then province, then city, each stopping with its
        // own toast.
        click(add.findViewById(R.id.add_bank_card_text_save));
        waitToast("请选择开户银行");
        pick(add, R.id.add_bank_card_text_bank_value, 2);
        assertEquals("建设银行", text(add, R.id.add_bank_card_text_bank_value));
        click(add.findViewById(R.id.add_bank_card_text_save));
        waitToast("请选择省份");
        pick(add, R.id.add_bank_card_text_province_value, 0);
        pick(add, R.id.add_bank_card_text_city_value, 0);
        assertEquals("北京市", text(add, R.id.add_bank_card_text_city_value));
        // Choosing a different province puts the city back to its placeholder, so a city from the
        // old province cannot remain.
        pick(add, R.id.add_bank_card_text_province_value, 1);
        assertEquals("请选择", text(add, R.id.add_bank_card_text_city_value));
        click(add.findViewById(R.id.add_bank_card_text_save));
        waitToast("请选择城市");
        assertTrue(!add.isFinishing());
    }
}
