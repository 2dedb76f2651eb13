/*
 * Runs the checkout screen. It restores the price, course id and goods list, shows the styled
 * amount, and on confirm checks the chosen payment method before asking the server to create an
 * order. The reply decides whether the WeChat or Alipay SDK is launched, and its order id is kept
 * in orderId for the status screen. That screen opens after an Alipay result of "9000" or when
 * EVENT_PAY_DONE arrives on MessageBus, and an EVENT_CLOSE_PAY message finishes this activity. Bus
 * registration in initView is paired with unregistering in onDestroy.
 */
package com.lansano.app.android.huijiayi.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.alipay.sdk.app.PayTask;
import com.event.bus.MessageBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.AlipayResult;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Goods;
import com.lansano.app.android.huijiayi.model.Pay;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

public class PayActivity extends BaseActivity {
    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;
    @BindView(R.id.pay_text_money)
    TextView mTextMoney;
    @BindView(R.id.pay_radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.pay_radio_wechat)
    RadioButton mRadioWechat;
    @BindView(R.id.pay_radio_alipay)
    RadioButton mRadioAlipay;

    private String price;
    private String courseId;
    /**
     * Set by onClick just before pay() and sent as the requested method. The SDK that is launched
     * is chosen from the server reply, not from this field.
     */
    private String payType;
    /**
     * Stays 0 until a createOrder reply with errorCode 0 arrives. gotoPayStatus passes whatever
     * value it holds at that moment.
     */
    private int orderId;

    /**
     * Created only on the WeChat branch of onClick, before pay() runs, so startWxPay finds it set
     * on that path.
     */
    private IWXAPI wxApi;
    private ArrayList<Goods> goodList;

    /**
     * The extra keys must match the ones initView reads and onSaveInstanceState writes: price,
     * course_id and goodList.
     */
    public static void start(Context context, String price, String courseId, ArrayList<Goods> goodList) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("course_id", courseId);
        intent.putExtra("goodList", goodList);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so values come from the intent. After recreation
        // they come from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            price = getIntent().getStringExtra("price");
            courseId = getIntent().getStringExtra("course_id");
            goodList = getIntent().getParcelableArrayListExtra("goodList");
        } else {
            price = savedInstanceState.getString("price");
            courseId = savedInstanceState.getString("course_id");
            goodList = savedInstanceState.getParcelableArrayList("goodList");
        }

        // The formatted price is used twice. It is inserted into the pay_money string, and the
        // same string is passed as the span text, which is styled blue, bold and size 20.
        String priceStr = String.format("\uffe5%s\u5143", price);
        AppUtils.setSpans(mTextMoney, getString(R.string.pay_money, priceStr), new SpecialTextUnit[]{AppUtils.createSpan(priceStr,
                ContextCompat.getColor(application, R.color.blue)).useTextBold().setTextSize(20.0F)});

        // Lets onPayEvent receive bus messages. onDestroy unregisters it.
        MessageBus.get().register(this);
    }

    @OnClick(R.id.pay_text_confirm)
    public void onClick() {
        int id = mRadioGroup.getCheckedRadioButtonId();
        // RadioGroup returns -1 when no button is checked, so a toast asks for a method and no
        // order is created.
        if (id == -1) {
            HuiJiaYiApplication.showToast("请选择支付方式");
        } else if (id == R.id.pay_radio_alipay) {
            payType = "alipay";
            pay();
        } else if (id == R.id.pay_radio_wechat) {
            // WeChat needs both the app installed and a high enough API level. Each failed check
            // shows its own toast and skips pay().
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                // lowest WeChat API level that supports payment
                if (wxApi.getWXAppSupportAPI() >= 570425345) {
                    payType = "wxpay";
                    pay();
                } else {
                    HuiJiaYiApplication.showToast("您的微信不支持支付，请升级");
                }
            } else {
                HuiJiaYiApplication.showToast("请先安装微信");
            }
        }
    }

    private void pay() {
        // The request holds the signed common params from AppUtils, plus payType and the goods
        // list serialized to a JSON string by Gson.
        ArrayMap<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("payType", payType);
        params.put("goodList", new com.google.gson.Gson().toJson(goodList));
        // Token errors trigger a retry through AppUtils, and the call is cut off when the activity
        // is destroyed. Network work runs on io and results are handled on the main thread. The
        // progress overlay is shown on subscribe and hidden when the stream completes or fails.
        dataManager.getApi().createOrder(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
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
                            // orderId is stored before either SDK starts, so that gotoPayStatus,
                            // reached later from the Alipay callback or from the bus, sends this
                            // order.
                            orderId = pay.mData.mOrderId;
                            // The branch follows the server's mPayType, not the local payType. Any
                            // other value launches nothing.
                            if (TextUtils.equals(pay.mData.mPayType, "wxpay")) {
                                startWxPay(pay.mData.mWxpay);
                            } else if (TextUtils.equals(pay.mData.mPayType, "alipay")) {
                                startAliPay(pay.mData.mAlipay);
                            }
                        } else {
                            // A non-zero errorCode is shown through AppUtils.showModelError and
                            // leaves orderId unchanged.
                            AppUtils.showModelError(pay);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    private void startWxPay(Pay.Data.Wxpay wxpay) {
        // The app is registered right before sending, and every PayReq field is copied from the
        // server's wxpay block. sendReq's return value is ignored, so this method never moves the
        // screen on by itself.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
        request.appId = wxpay.mAppid;
        request.partnerId = wxpay.mPartnerid;
        request.prepayId= wxpay.mPrepayid;
        request.nonceStr= wxpay.mNoncestr;
        request.timeStamp= wxpay.mTimestamp;
        request.packageValue = wxpay.mPackageX;
        request.sign= wxpay.mSign;
        wxApi.sendReq(request);
    }

    private void startAliPay(final String orderInfo) {
        // just() builds PayTask at once on the calling main thread. Because of subscribeOn, payV2
        // then runs inside map on the io thread, and the result map is handled back on the main
        // thread.
        rx.Observable.just(new PayTask(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new rx.functions.Func1<PayTask, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(PayTask payTask) {
                        return payTask.payV2(orderInfo, true);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> map) {
                        AlipayResult result = new AlipayResult(map);
                        String resultStatus = result.getResultStatus();
                        // Only resultStatus "9000" opens the status screen. Any other status,
                        // including null, shows a failure toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            gotoPayStatus();
                        } else {
                            HuiJiaYiApplication.showToast("支付失败");
                        }
                    }
                });
    }

    private void gotoPayStatus() {
        // Uses orderId from the last successful createOrder and the courseId this screen was
        // started with.
        PayStatusActivity.start(this, orderId, courseId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // payType and orderId are not saved, so after recreation they keep their defaults until a
        // new order is created.
        super.onSaveInstanceState(outState);
        outState.putString("price", price);
        outState.putString("course_id", courseId);
        outState.putParcelableArrayList("goodList", goodList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance used by the WeChat install check in onClick.
        UMShareAPI.get(this).release();
        MessageBus.get().unregister(this);
    }

    @com.event.bus.Subscribe
    public void onPayEvent(Integer event) {
        // The event is compared with equals against each constant. Any value that matches neither
        // constant is ignored.
        if (Constants.EVENT_PAY_DONE.equals(event)) {
            gotoPayStatus();
        } else if (Constants.EVENT_CLOSE_PAY.equals(event)) {
            finish();
        }
    }
}
