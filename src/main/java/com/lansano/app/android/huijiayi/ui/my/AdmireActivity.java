/*
 * Runs the screen for tipping a course. It loads a title and up to six preset amounts from the
 * server, lets the user pick a preset or type an amount, and checks that Alipay or WeChat is
 * chosen. It then asks the server for an order and starts the payment app named in the server's
 * reply. The fields money, payType and wxApi carry the choice from the click handler to the
 * payment steps, and wxApi must be created before startWechatPay runs. An Alipay result arrives in
 * a callback, and a WeChat result arrives as a MessageBus event. Both end in onPaySuccess, and the
 * bus registration in initView is undone in onDestroy.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lansano.app.android.huijiayi.AlipayResult;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.exception.SessionExpiredException;
import com.lansano.app.android.huijiayi.model.Admire;
import com.lansano.app.android.huijiayi.model.Pay;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.umeng.socialize.UMShareAPI;

import com.event.bus.MessageBus;
import rx.Observable;

import java.util.Map;

public class AdmireActivity extends BaseActivity {

    /**
     * Sent with both server requests; it comes from the launch intent or from saved state.
     */
    private String courseId;

    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;
    @BindView(R.id.admire_text_hint)
    TextView mTextHint;
    @BindView(R.id.admire_radio_one)
    RadioButton mRadioOne;
    @BindView(R.id.admire_radio_two)
    RadioButton mRadioTwo;
    @BindView(R.id.admire_radio_three)
    RadioButton mRadioThree;
    @BindView(R.id.admire_radio_group_one)
    RadioGroup mRadioGroupOne;
    @BindView(R.id.admire_radio_four)
    RadioButton mRadioFour;
    @BindView(R.id.admire_radio_five)
    RadioButton mRadioFive;
    @BindView(R.id.admire_radio_six)
    RadioButton mRadioSix;
    @BindView(R.id.admire_radio_group_two)
    RadioGroup mRadioGroupTwo;
    @BindView(R.id.admire_edit_money)
    EditText mEditMoney;

    @BindView(R.id.admire_radio_group_pay)
    RadioGroup mRadioGroupPay;
    @BindView(R.id.admire_radio_alipay)
    RadioButton mRadioAlipay;
    @BindView(R.id.admire_radio_wechat)
    RadioButton mRadioWechat;

    @BindView(R.id.admire_text_payment)
    TextView mTextPayment;

    /**
     * The chosen amount, where 0 means nothing chosen; preset clicks, the focus listener and the
     * pay click all change it.
     */
    private float money;

    /**
     * Either "alipay" or "wxpay", set just before submitPayment sends it.
     */
    private String payType;
    /**
     * Created only on the WeChat branch of the pay click; startWechatPay relies on it being set
     * there.
     */
    private IWXAPI wxApi;

    /**
     * The "course_id" key must match the one initView and onSaveInstanceState use.
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, AdmireActivity.class);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admire;
    }

    @Override
    protected void initView(Bundle state) {
        // Saved state is preferred, so the id survives recreation even if the intent changes.
        if (state == null) {
            courseId = getIntent().getStringExtra("course_id");
        } else {
            courseId = state.getString("course_id");
        }
        loadAdmireInfo();

        // Preset buttons and the typed amount exclude each other: focusing the field clears any
        // preset and resets money, and leaving it clears the text (a preset tapped while the field
        // has the focus keeps its amount).
        mEditMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && money != 0.0f) {
                    money = 0.0f;
                }
                if (hasFocus) {
                    // The preset clicks keep at most one group checked, so clearing one group or
                    // the other is enough.
                    if (mRadioGroupOne.getCheckedRadioButtonId() != -1) {
                        mRadioGroupOne.clearCheck();
                    } else {
                        if (mRadioGroupTwo.getCheckedRadioButtonId() != -1) {
                            mRadioGroupTwo.clearCheck();
                        }
                    }
                } else { // 失去焦点
                    // Leaving the field erases the typed text, so a typed amount only counts while
                    // the field still holds its text at pay time.
                    AppUtils.hideKeyboard(application, view);
                    if (!TextUtils.isEmpty(mEditMoney.getText())) {
                        mEditMoney.setText("");
                    }
                }
            }
        });

        // Registration lets onPayEvent receive the WeChat result; it must be paired with the
        // unregister in onDestroy.
        MessageBus.get().register(this);
    }

    private void loadAdmireInfo() {
        // The signed common parameters go in first, and the course id is added to the same map.
        Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("course_id", courseId);

        // On a token error the request is retried with the same params map. The DESTROY binding
        // drops the subscription when the screen closes. The network call runs on the IO thread,
        // and results are delivered on the main thread.
        dataManager.getApi().fetchCourseSupportIndex(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .subscribe(new rx.functions.Action1<Admire>() {
                    @Override
                    public void call(Admire admire) {
                        // List index i fills the i-th preset button. Entries after the sixth are
                        // ignored, and null entries or a shorter list leave those buttons with a
                        // null tag; for example, four amounts leave buttons five and six unset.
                        if (admire.errorCode == 0) {
                            mTextHint.setText(admire.mData.mTitle);
                            int size = admire.mData.mMoney.size();
                            for (int i = 0; i < size; i++) {
                                Admire.Data.Money money = admire.mData.mMoney.get(i);
                                if (money != null) {
                                    switch (i) {
                                        case 0:
                                            bindMoneyButton(mRadioOne, money);
                                            break;
                                        case 1:
                                            bindMoneyButton(mRadioTwo, money);
                                            break;
                                        case 2:
                                            bindMoneyButton(mRadioThree, money);
                                            break;
                                        case 3:
                                            bindMoneyButton(mRadioFour, money);
                                            break;
                                        case 4:
                                            bindMoneyButton(mRadioFive, money);
                                            break;
                                        case 5:
                                            bindMoneyButton(mRadioSix, money);
                                            break;
                                    }
                                }
                            }
                        } else if (admire.errorCode == 1000) {
                            HuiJiaYiApplication.showToast("医说已下架或不支持赞赏");
                            finish();
                        } else {
                            AppUtils.showModelError(admire);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                        // ErrorHandler reports the error first, and only an expired session also
                        // closes the screen.
                        if (throwable instanceof SessionExpiredException) {
                            AdmireActivity.this.finish();
                        }
                    }
                });
    }

    private void bindMoneyButton(RadioButton rb, Admire.Data.Money money) {
        // The button shows the server's label text, which may differ from the amount kept in the
        // tag.
        rb.setText(money.mName);
        // The amount is kept as the button tag and parsed back to a float on click; a button never
        // filled by the server has a null tag, and clicking it chooses nothing.
        rb.setTag(money.mMoney);
    }

    /**
     * One handler serves the six preset buttons and the pay text.
     */
    @OnClick({R.id.admire_radio_one, R.id.admire_radio_two, R.id.admire_radio_three, R.id.admire_radio_four, R.id.admire_radio_five, R.id.admire_radio_six, R.id.admire_text_pay})
    public void onClick(View view) {
        // A preset with no amount is unchecked again and resets money, so it cannot count as a
        // choice.
        if (view instanceof RadioButton && view.getTag() == null) {
            money = 0.0f;
            ((RadioGroup) view.getParent()).clearCheck();
            return;
        }
        switch (view.getId()) {
            case R.id.admire_radio_one:
            case R.id.admire_radio_two:
            case R.id.admire_radio_three:
                // For example, tapping the second button with tag "20" sets money to 20.0, drops
                // the field's focus and unchecks the second group.
                if (view.getId() == R.id.admire_radio_one) {
                    money = Float.parseFloat(mRadioOne.getTag().toString());
                } else if (view.getId() == R.id.admire_radio_two) {
                    money = Float.parseFloat(mRadioTwo.getTag().toString());
                } else {
                    money = Float.parseFloat(mRadioThree.getTag().toString());
                }
                // Dropping focus runs the focus listener, which clears any typed text, so the
                // preset is not overridden at pay time.
                clearMoneyFocus();
                if (mRadioGroupTwo.getCheckedRadioButtonId() != -1) {
                    mRadioGroupTwo.clearCheck();
                }
                break;
            case R.id.admire_radio_four:
            case R.id.admire_radio_five:
            case R.id.admire_radio_six:
                if (view.getId() == R.id.admire_radio_four) {
                    money = Float.parseFloat(mRadioFour.getTag().toString());
                } else if (view.getId() == R.id.admire_radio_five) {
                    money = Float.parseFloat(mRadioFive.getTag().toString());
                } else {
                    money = Float.parseFloat(mRadioSix.getTag().toString());
                }
                clearMoneyFocus();
                if (mRadioGroupOne.getCheckedRadioButtonId() != -1) {
                    mRadioGroupOne.clearCheck();
                }
                break;
            case R.id.admire_text_pay:
                // The value is -1 when neither payment option is checked.
                int payId = mRadioGroupPay.getCheckedRadioButtonId();
                String moneyStr = mEditMoney.getText().toString().trim();

                // A typed amount overrides a preset; with neither, or with a typed text that is no
                // number, money is forced to 0.
                if (TextUtils.isEmpty(moneyStr)) {
                    // 输入框没数据
                    if (mRadioGroupOne.getCheckedRadioButtonId() == -1 && mRadioGroupTwo.getCheckedRadioButtonId() == -1) {
                        // RadioGroup也没选中
                        money = 0.0f;
                    }
                } else {
                    // 有数据
                    try {
                        money = Float.parseFloat(moneyStr);
                    } catch (NumberFormatException e) {
                        // Not a number (e.g. a lone decimal point): no amount.
                        money = 0.0f;
                    }
                }

                // A typed "0" or "0.00" parses to 0 and is treated like no amount at all.
                if (money == 0.0f) {
                    HuiJiaYiApplication.showToast("请选择或输入打赏金额");
                } else {
                    if (payId == -1) {
                        HuiJiaYiApplication.showToast("请选择支付方式");
                    } else {
                        if (payId == R.id.admire_radio_alipay) {
                            payType = "alipay";
                            submitPayment();
                        } else if (payId == R.id.admire_radio_wechat) {
                            // The WeChat app must be installed and support at least the version
                            // checked below before an order is created.
                            if (UMShareAPI.get(this).isInstall(this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)) {
                                // Kept in the field so startWechatPay can register with it and
                                // send the request.
                                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                                // 调起微信支付所需的最低版本号
                                if (wxApi.getWXAppSupportAPI() >= 570425345) {
                                    payType = "wxpay";
                                    submitPayment();
                                } else {
                                    HuiJiaYiApplication.showToast("您的微信不支持支付，请升级");
                                }
                            } else {
                                HuiJiaYiApplication.showToast("请先安装微信");
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the amount and chosen pay type to the server; the reply, not payType, decides which
     * payment app starts.
     */
    private void submitPayment() {
        Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("course_id", courseId);
        params.put("payType", payType);
        params.put("money", money);

        dataManager.getApi().createSupportOrder(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .subscribe(new rx.functions.Action1<Pay>() {
                    @Override
                    public void call(Pay pay) {
                        if (pay.errorCode == 0) {
                            // The reply's own pay type picks the branch, and an unknown type does
                            // nothing.
                            if (TextUtils.equals(pay.mData.mPayType, "wxpay")) {
                                startWechatPay(pay.mData.mWxpay);
                            } else if (TextUtils.equals(pay.mData.mPayType, "alipay")) {
                                startAlipay(pay.mData.mAlipay);
                            }
                        } else {
                            AppUtils.showModelError(pay);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are reported but the screen stays open, so the user can try
                        // again.
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * The app is registered before the request is sent. The outcome does not come back here; it
     * comes as an event to onPayEvent.
     */
    private void startWechatPay(Pay.Data.Wxpay wxPay) {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        PayReq req = new PayReq();
        // Every field of the request is copied unchanged from the server's order reply, so the
        // server signs the order.
        req.appId = wxPay.mAppid;
        req.partnerId = wxPay.mPartnerid;
        req.prepayId = wxPay.mPrepayid;
        req.nonceStr = wxPay.mNoncestr;
        req.timeStamp = wxPay.mTimestamp;
        req.packageValue = wxPay.mPackageX;
        req.sign = wxPay.mSign;
        wxApi.sendReq(req);
    }

    private void startAlipay(final String orderInfo) {
        // PayTask is built on the calling thread, but payV2 blocks, so it runs on the IO thread.
        // Its result map is read on the main thread.
        Observable.just(new PayTask(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object payTask) {
                        return ((PayTask) payTask).payV2(orderInfo, true);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> map) {
                        AlipayResult result = new AlipayResult(map);
                        // In the Alipay SDK, status "9000" marks a completed payment; any other
                        // status shows a failure message.
                        if (TextUtils.equals(result.getResultStatus(), "9000")) {
                            onPaySuccess();
                        } else {
                            HuiJiaYiApplication.showToast("打赏失败");
                        }
                    }
                });
    }

    @com.event.bus.Subscribe
    public void onPayEvent(Integer event) {
        if (Constants.WX_PAY_SUCCESS.equals(event)) {
            onPaySuccess();
        }
    }

    /**
     * Shared by both payment paths. It posts ADMIRE_SUCCESS so that other bus subscribers can
     * react, and then closes the screen.
     */
    private void onPaySuccess() {
        HuiJiaYiApplication.showToast("已打赏");
        MessageBus.get().post(Constants.ADMIRE_SUCCESS);
        finish();
    }

    private void clearMoneyFocus() {
        // Focus is cleared only when the field holds it, so the focus listener runs only on a real
        // change.
        if (mEditMoney.isFocused()) {
            mEditMoney.clearFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that initView reads back on recreation.
        outState.putString("course_id", courseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops bus events from reaching an activity that has been destroyed.
        MessageBus.get().unregister(this);
    }
}
