/*
 * Shows the outcome of an order. On creation it queries the server for orderId and switches the
 * layout between a confirming state and a success state. In the confirming state the listen button
 * queries again; in the success state it posts EVENT_CLOSE_PAY, which makes PayActivity finish,
 * and then closes itself. The share button fetches the course share config on demand and opens
 * ShareDialogFragment, and share builds a Umeng share for the chosen medium from that config. Only
 * orderId and courseId survive recreation; paid and shareData are fetched again.
 */
package com.lansano.app.android.huijiayi.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.event.bus.MessageBus;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.PayStatus;
import com.lansano.app.android.huijiayi.model.ShareConfig;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.doctor.ShareDialogFragment;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

public class PayStatusActivity extends BaseActivity {
    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;
    @BindView(R.id.pay_status_text_title)
    TextView mTextTitle;
    @BindView(R.id.pay_status_text_content)
    TextView mTextContent;
    @BindView(R.id.pay_status_text_listen)
    TextView mTextListen;
    @BindView(R.id.pay_status_text_share)
    TextView mTextShare;

    private int orderId;
    private String courseId;
    /**
     * True when the server reports mStatus 0, which this screen shows as the confirming state. It
     * decides what the listen button does.
     */
    private boolean paid;

    private ShareDialogFragment shareDialog;
    /**
     * Null until loadShareConfig succeeds. share refuses to send while it is null.
     */
    private ShareConfig.Data shareData;
    private static final String TAG = PayStatusActivity.class.getSimpleName();

    public static void start(Context context, int orderId, String courseId) {
        Intent intent = new Intent(context, PayStatusActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_status;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Falls back to 0 when the intent has no order_id.
            orderId = getIntent().getIntExtra("order_id", 0);
            courseId = getIntent().getStringExtra("course_id");
        } else {
            orderId = savedInstanceState.getInt("order_id");
            courseId = savedInstanceState.getString("course_id");
        }
        // The status is queried on every creation, including after recreation, because paid is not
        // saved.
        loadStatus();
    }

    private void loadStatus() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("order_id", orderId);
        // Follows the same pattern as createOrder in PayActivity: signed params plus order_id, a
        // retry on token errors, binding to DESTROY, and the progress overlay around the call.
        dataManager.getApi().queryOrder(params)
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
                .subscribe(new rx.functions.Action1<PayStatus>() {
                    @Override
                    public void call(PayStatus payStatus) {
                        if (payStatus.errorCode == 0) {
                            // For example, mStatus 0 gives paid true and the confirming layout.
                            // mStatus 1, or any other value, gives paid false and the success
                            // layout with the server's mContent.
                            paid = payStatus.mData.mStatus == 0;
                            if (paid) {  // 确认中
                                mTextTitle.setText("支付确认");
                                mTextContent.setText("支付确认中...");
                                mTextContent.setGravity(Gravity.CENTER);
                                mTextContent.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_pay_confirmation, 0, 0);
                                mTextListen.setText(getString(R.string.refresh));
                                // Share is hidden while confirming. The success branch makes both
                                // buttons visible again, so a later successful refresh brings them
                                // back.
                                mTextShare.setVisibility(View.GONE);
                            } else {
                                mTextListen.setVisibility(View.VISIBLE);
                                mTextTitle.setText("支付成功");
                                mTextContent.setText(payStatus.mData.mContent);
                                mTextContent.setGravity(Gravity.START);
                                mTextContent.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_pay_success, 0, 0);
                                mTextListen.setText(getString(R.string.listen_to_immediately));
                                mTextShare.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a non-zero errorCode, the layout and paid keep their previous
                            // values.
                            AppUtils.showModelError(payStatus);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorHandler.handleError(e, application);
                    }
                });
    }

    @OnClick({R.id.pay_status_text_listen, R.id.pay_status_text_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_status_text_listen:
                // The same button has two roles: a refresh while confirming, and closing both pay
                // screens after success.
                if (paid) {
                    loadStatus();
                } else {
                    // Posting before finish lets PayActivity, which is still registered on the
                    // bus, finish as well, so both screens close.
                    MessageBus.get().post(Constants.EVENT_CLOSE_PAY);
                    finish();
                }
                break;
            case R.id.pay_status_text_share:
                // The config loads asynchronously, so the dialog can open before shareData
                // arrives. share then asks the user to try again until it is set.
                if (shareData == null) {
                    loadShareConfig();
                }
                // The dialog instance is reused, and isAdded stops it from being shown twice under
                // the same tag.
                if (shareDialog == null) {
                    shareDialog = ShareDialogFragment.newInstance();
                }
                if (!shareDialog.isAdded()) {
                    shareDialog.show(getFragmentManager(), TAG);
                }
                break;
        }
    }

    /**
     * Unlike loadStatus, this sends only course_id, with no signed params and no token retry. A
     * failed load leaves shareData null, so the next share click tries again.
     */
    private void loadShareConfig() {
        Map<String, Object> config = new ArrayMap<>();
        config.put("course_id", courseId);
        dataManager.getApi().fetchCourseShareConfig(config)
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
                .subscribe(new rx.functions.Action1<ShareConfig>() {
                    @Override
                    public void call(ShareConfig shareConfig) {
                        if (shareConfig.errorCode == 0) {
                            shareData = shareConfig.mData;
                        } else {
                            AppUtils.showModelError(shareConfig);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorHandler.handleError(e, application);
                    }
                });
    }

    /**
     * Sina gets plain text: the Weibo title followed directly by its link, with no separator.
     * Every other medium gets a web card whose link is always the WeChat link. Only WeChat, WeChat
     * Moments, QQ and Qzone get a title and description, each from its own entry.
     */
    public void share(SHARE_MEDIA medium) {
        if (shareData != null) {
            if (medium == SHARE_MEDIA.SINA) {
                new ShareAction(this).withText(shareData.mWeibo.mTitle + shareData.mWeibo.mLink)
                        .setPlatform(medium)
                        .setCallback(shareListener)
                        .share();
            } else {
                UMWeb media = new UMWeb(shareData.mWeChat.mLink);
                // TextUtils.isEmpty treats null and an empty string alike, so either one falls
                // back to the launcher icon as the thumbnail.
                media.setThumb(TextUtils.isEmpty(shareData.mPic) ?
                        new com.umeng.socialize.media.UMImage(PayStatusActivity.this, R.mipmap.ic_launcher) :
                        new com.umeng.socialize.media.UMImage(PayStatusActivity.this, shareData.mPic));
                if (medium == SHARE_MEDIA.WEIXIN) {
                    media.setTitle(shareData.mWeChat.mTitle);
                    media.setDescription(shareData.mWeChat.mContent);
                } else if (medium == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    media.setTitle(shareData.mWeChatPyq.mTitle);
                    media.setDescription(shareData.mWeChatPyq.mContent);
                } else if (medium == SHARE_MEDIA.QQ) {
                    media.setTitle(shareData.mQq.mTitle);
                    media.setDescription(shareData.mQq.mContent);
                } else if (medium == SHARE_MEDIA.QZONE) {
                    media.setTitle(shareData.mQzone.mTitle);
                    media.setDescription(shareData.mQzone.mContent);
                }
                new ShareAction(this).withMedia(media)
                        .setPlatform(medium)
                        .setCallback(shareListener)
                        .share();
            }
        } else {
            HuiJiaYiApplication.showToast("分享信息加载中，请稍后再试");
        }
    }

    /**
     * Reports each share outcome with a toast. onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA medium) {

        }

        @Override
        public void onResult(SHARE_MEDIA medium) {
            HuiJiaYiApplication.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA medium, Throwable throwable) {
            HuiJiaYiApplication.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA medium) {
            HuiJiaYiApplication.showToast("分享取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI only when data is present. A null intent goes to
        // super only.
        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // paid and shareData are left out. initView reloads the status, and the share click
        // reloads the config.
        super.onSaveInstanceState(outState);
        outState.putInt("order_id", orderId);
        outState.putString("course_id", courseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance used for sharing when the screen is destroyed.
        UMShareAPI.get(this).release();
    }
}
