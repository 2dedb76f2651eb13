/*
 * Drives the login screen, which offers two ways in: a phone number with an SMS code, or WeChat,
 * QQ or Weibo authorization through the Umeng share SDK. For phone login, an image captcha is
 * loaded into captchaCode first. Sending the SMS code requires the typed captcha to match it, and
 * submitting requires the SMS code and the agreement checkbox. Third-party login runs
 * authListener, then infoListener, which fills the platform fields and calls loginWithThirdParty.
 * Success ends in saveLoginInfo, unless a third-party account goes to phone binding; saveLoginInfo
 * stores the session and posts LOGGED_IN on MessageBus, and this activity finishes itself when
 * that event arrives. Every dataManager request is cut off when the activity is destroyed.
 */
package com.lansano.app.android.huijiayi.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.event.bus.MessageBus;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.util2.AppPrefs;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.CountdownTimer;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.model.Login;
import com.lansano.app.android.huijiayi.model.MessageCode;
import com.lansano.app.android.huijiayi.model.VerCode;
import com.lansano.app.android.huijiayi.ui.HuiJiaYiWebViewActivity;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.view.VerificationCodeView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import rx.Subscriber;

import java.util.Locale;
import java.util.Map;

/**
 * Description: 登录页面
 */
public class LoginActivity extends BaseActivity {

    private String loginType; //登录类型：weixin,qq,weibo

    /**
     * Taken from the "openid" key of the platform info, falling back to "uid" when that key is
     * absent.
     */
    private String openId; //第三方开放平台用户唯一标识符

    /**
     * Only overwritten when the platform info has a "uid" key; otherwise it keeps the value from
     * any earlier authorization in this activity.
     */
    private String unionId;  //第三方平台uid

    private String nickname; //用户昵称

    private String faceUrl;  //用户头像

    /**
     * Created lazily on the first social-login click; onActivityResult forwards results only once
     * it exists.
     */
    private UMShareAPI shareApi; //友盟

    @BindView(R.id.login_edit_phone) EditText mEditPhone;

    @BindView(R.id.login_edit_ver_code) EditText mEditVerCode;

    @BindView(R.id.login_text_ver_code) VerificationCodeView mTextVerCode;

    @BindView(R.id.login_edit_message_code) EditText mEditMessageCode;

    @BindView(R.id.login_text_message_code) TextView mTextMessageCode;

    @BindView(R.id.view_frame_progress) FrameLayout mFrameProgress;

    @BindView(R.id.login_check_box) CheckBox mServiceContract;

    @BindView(R.id.login_text_service_contract) TextView mTextServiceContract;

    /**
     * Re-read from the input on each send-code or submit click, then read by sendMessageCode and
     * loginWithSmsCode.
     */
    private String phone; //手机号码

    /**
     * Set by loadVerCode to the digits shown in mTextVerCode, padded to at least four; both the
     * input check in onClick and the SMS request use this value.
     */
    private String captchaCode; //图形验证码

    /**
     * 启动登录页面
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy so onLoggedIn receives LOGGED_IN,
        // including the event saveLoginInfo posts from this same activity.
        MessageBus.get().register(this);

        // Fetched at once so captchaCode is set before the user can ask for an SMS code; until the
        // response arrives it is null and no input matches it.
        loadVerCode();

        //服务协议设置
        AppUtils.setSpans(mTextServiceContract, getString(R.string.service_contract),
                new SpecialTextUnit[]{AppUtils.createSpan("《绘佳医FM服务协议》", ContextCompat.getColor(this, R.color.blue))
                        .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(mTextServiceContract, new cn.iwgang.simplifyspan.other.OnClickableSpanListener() {
                            @Override
                            public void onClick(TextView textView, String clickText) {
                                // Tapping the blue agreement title inside the service_contract
                                // text opens the agreement page in the in-app web view.
                                HuiJiaYiWebViewActivity.start(LoginActivity.this,
                                        "http://m.healthportal.example/agreement.html");
                            }
                        }))});

    }

    /**
     * 加载图形验证码
     */
    private void loadVerCode() {
        // bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so no callback
        // touches views afterwards; the request runs on the io scheduler, results arrive on the
        // main thread, and the progress frame shows from subscribe until completion or error.
        dataManager.getApi().fetchCaptcha()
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
                .subscribe(new rx.functions.Action1<VerCode>() {
                    @Override
                    public void call(VerCode verCode) {
                        // A non-zero errorCode leaves captchaCode unchanged and shows the server's
                        // error through showModelError.
                        if (verCode.errorCode == 0) {
                            // The shown code is derived from the server value by subtracting 7 and
                            // shifting right three bits; for example 9863 gives 9856 >> 3 = 1232,
                            // and 399 gives 392 >> 3 = 49.
                            int code = (verCode.mData.mCaptchaCode - 0x07) >> 3;
                            captchaCode = String.valueOf(code);

                            // Shorter results are zero-padded to four digits, so 49 becomes "0049"
                            // and the user must type the leading zeros; results of four or more
                            // digits stay as they are.
                            if (captchaCode.length() < 4) {
                                captchaCode = String.format(Locale.CHINA, "%04d", code);
                            }

                            mTextVerCode.setVerCode(captchaCode);
                        } else {
                            AppUtils.showModelError(verCode);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorHandler.handleError(e, application);
                    }
                });
    }

    @OnClick({R.id.login_text_submit, R.id.login_text_refresh,
            R.id.login_text_ver_code, R.id.login_text_message_code})
    public void onClick(View view) {
        // Both captcha views share one branch; the two other cases validate in order and stop at
        // the first failing check with a toast.
        switch (view.getId()) {
            case R.id.login_text_refresh:
            case R.id.login_text_ver_code:
                // The old answer is cleared before reloading so it is not checked against the new
                // captcha.
                if (!TextUtils.isEmpty(mEditVerCode.getText()))
                    mEditVerCode.setText("");
                loadVerCode();
                break;
            case R.id.login_text_message_code:
                phone = mEditPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    HuiJiaYiApplication.showToast("请输入手机号");
                } else if (!AppUtils.isValidPhone(phone)) {
                    HuiJiaYiApplication.showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(mEditVerCode.getText())) {
                    HuiJiaYiApplication.showToast("请输入图形验证码");
                } else if (!TextUtils.equals(mEditVerCode.getText(), captchaCode)) {
                    // Reached when the input differs from captchaCode as an exact text match,
                    // padding included; while captchaCode is still null, every input lands here.
                    HuiJiaYiApplication.showToast("图形验证码输入有误");
                } else {
                    sendMessageCode();
                }
                break;
            case R.id.login_text_submit:
                // The captcha is not rechecked here; submitting needs only a valid phone, a
                // non-empty SMS code and the checked agreement.
                phone = mEditPhone.getText().toString();

                String messageCode = mEditMessageCode.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    HuiJiaYiApplication.showToast("请输入手机号");
                } else if (!AppUtils.isValidPhone(phone)) {
                    HuiJiaYiApplication.showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(messageCode)) {
                    HuiJiaYiApplication.showToast("请输入短信验证码");
                } else if (!mServiceContract.isChecked()) {
                    HuiJiaYiApplication.showToast("请同意服务协议");
                } else {
                    loginWithSmsCode(messageCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手机号验证码登录
     *
     * @param verifyCode 短信验证码
     */
    private void loginWithSmsCode(String verifyCode) {
        // These two keys form the request body; phone is the value validated in onClick just
        // before this call.
        Map<String, Object> params = new ArrayMap<>();
        params.put("mobile", phone);
        params.put("verify_code", verifyCode);

        dataManager.getApi().loginByMobile(params)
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
                .subscribe(new rx.functions.Action1<Login>() {
                    @Override
                    public void call(Login login) {
                        // On success, the LOGGED_IN event that saveLoginInfo posts also finishes
                        // this screen; any other errorCode only shows the error and leaves the
                        // inputs as typed.
                        if (login.errorCode == 0) {
                            saveLoginInfo(login); //保存登录信息，广播登录成功事件
                        } else {
                            AppUtils.showModelError(login);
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
     * 发送短信验证码
     */
    private void sendMessageCode() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("mobile", phone);
        params.put("captcha_code", captchaCode); //图形验证码

        // No progress frame is shown for this request, and the send-code button stays enabled
        // until the server accepts.
        dataManager.getApi().requestSmsCode(params)
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<MessageCode>() {
                    @Override
                    public void call(MessageCode messageCode) {
                        if (messageCode.errorCode == 0) {
                            // On success the button turns gray and disabled, shows each remaining
                            // value through R.string.second, and on completion turns blue, reads
                            // resend and is enabled again; the countdown is also bound to DESTROY,
                            // so it stops with the activity.
                            CountdownTimer.countdown(60)//60秒倒计时
                                    .compose(LoginActivity.this.<Integer>bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                                    .doOnSubscribe(new rx.functions.Action0() {
                                        @Override
                                        public void call() {
                                            mTextMessageCode.setTextColor(ContextCompat.getColor(application, R.color.gray));
                                            mTextMessageCode.setEnabled(false);
                                        }
                                    })
                                    .subscribe(new Subscriber<Integer>() {
                                        @Override
                                        public void onNext(Integer integer) {
                                            mTextMessageCode.setText(getString(R.string.second, integer));
                                        }

                                        @Override
                                        public void onCompleted() {
                                            mTextMessageCode.setTextColor(ContextCompat.getColor(application, R.color.blue));
                                            mTextMessageCode.setText(getString(R.string.resend));
                                            mTextMessageCode.setEnabled(true);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                    });
                        } else {
                            // For errorCode 1000, the captcha input is cleared and focused if it
                            // had text, and a new captcha is loaded; every failure, 1000 included,
                            // then shows the server error.
                            if (messageCode.errorCode == 1000) {
                                if (!TextUtils.isEmpty(mEditVerCode.getText())) {
                                    mEditVerCode.setText("");
                                    mEditVerCode.requestFocus();
                                }

                                loadVerCode();
                            }

                            AppUtils.showModelError(messageCode);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorHandler.handleError(e, application);
                    }
                });
    }

    @OnClick({R.id.login_text_wechat, R.id.login_text_qq, R.id.login_text_weibo})
    public void onLoginClick(View view) {
        // UMShareAPI is only fetched once a social button is tapped.
        if (shareApi == null) {
            shareApi = UMShareAPI.get(this);
        }

        switch (view.getId()) {
            case R.id.login_text_wechat:
                // WeChat and QQ first check for an installed client, and show only a toast when it
                // is missing; Weibo starts without that check.
                if (shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    shareApi.deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    HuiJiaYiApplication.showToast("请先安装微信");
                }
                break;
            case R.id.login_text_qq:
                if (shareApi.isInstall(this, SHARE_MEDIA.QQ)) {
                    shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                } else {
                    HuiJiaYiApplication.showToast("请先安装QQ");
                }
                break;
            case R.id.login_text_weibo:
                shareApi.doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
                break;
            default:
                break;
        }
    }

    /**
     * First stage of third-party login: a completed authorization ignores its map and asks the SDK
     * for the user's profile, whose result goes to infoListener.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            shareApi.getPlatformInfo(LoginActivity.this, share_media, infoListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            HuiJiaYiApplication.showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            HuiJiaYiApplication.showToast("授权取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*
         * 授权回调交给友盟处理
         */
        if (shareApi != null) {
            // Skipped while shareApi is null, that is, before any social-login click in this
            // activity.
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Second stage: copies the profile map into the platform fields and starts
     * loginWithThirdParty; a null map does nothing and shows no toast.
     */
    private UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (map != null) {
                if (map.containsKey("openid")) {
                    openId = map.get("openid");
                } else {
                    openId = map.get("uid");
                }

                if (map.containsKey("uid")) {
                    unionId = map.get("uid");
                }

                // loginType is set only for these three platforms; any other platform would keep
                // the previous loginType.
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    loginType = "weixin";
                } else if (share_media == SHARE_MEDIA.QQ) {
                    loginType = "qq";
                } else if (share_media == SHARE_MEDIA.SINA) {
                    loginType = "weibo";
                }

                // Either value is null when the map lacks the key, and loginWithThirdParty sends
                // it as is.
                nickname = map.get("name");
                faceUrl = map.get("profile_image_url");

                loginWithThirdParty();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            HuiJiaYiApplication.showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            HuiJiaYiApplication.showToast("取消授权");
        }
    };

    /**
     * 第三方登录
     */
    private void loginWithThirdParty() {
        // Sends the fields that infoListener has just filled; device_type is always "1".
        Map<String, Object> params = new ArrayMap<>();
        params.put("loginType", loginType);
        params.put("openid", openId);
        params.put("unionid", unionId);
        params.put("nickname", nickname);
        params.put("face", faceUrl);
        params.put("device_type", "1");

        dataManager.getApi().loginByThirdParty(params)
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
                .subscribe(new rx.functions.Action1<Login>() {
                    @Override
                    public void call(Login login) {
                        if (login.errorCode == 0) {
                            //判断是否绑定手机号码
                            if (login.mData.mHasBindMobile == 0) {
                                // A zero flag sends the user to BindPhoneActivity with mThirdId
                                // instead of storing a session here; this screen stays open until
                                // a LOGGED_IN event arrives.
                                BindPhoneActivity.start(LoginActivity.this, login.mData.mThirdId);
                            } else {
                                saveLoginInfo(login);
                            }
                        } else {
                            AppUtils.showModelError(login);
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
     * 保存登录信息，广播登录成功的事件
     *
     * @param login 登录实体
     */
    private void saveLoginInfo(Login login) {
        // The application fields are set before they are written to AppPrefs and before the event
        // is posted, so any subscriber reading them on LOGGED_IN sees the new session.
        application.isLogin = true;
        application.token = login.mData.mToken;
        application.userId = login.mData.mUserInfo.mUserId;

        AppPrefs.putValue(application, "token", application.token); //保存token
        AppPrefs.putValue(application, "user_id", application.userId); //保存用户ID
        AppPrefs.putValue(application, "is_login", application.isLogin);//保存登录状态

        // This activity receives its own event through onLoggedIn and finishes.
        MessageBus.get().post(Constants.LOGGED_IN);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the bundle to UMShareAPI so the SDK can store its own state along with the
        // activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK and leaves the bus; after this, onLoggedIn gets no more events.
        UMShareAPI.get(this).release();
        MessageBus.get().unregister(this);
    }

    @com.event.bus.Subscribe
    public void onLoggedIn(Integer event) {
        // Any other Integer event on the bus is ignored.
        if (Constants.LOGGED_IN.equals(event)) {
            finish();
        }
    }
}
