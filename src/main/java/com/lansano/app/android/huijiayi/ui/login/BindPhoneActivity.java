/*
 * Links a phone number to an account identified by the "third_id" extra that start puts on the
 * intent. As soon as the view is initialised, the activity fetches a picture captcha and shows it.
 * The user must retype that captcha before an SMS code is requested, and the SMS request sends it
 * back with the phone number. Submitting sends the phone, the SMS code and third_id to bindMobile.
 * On success the returned token and user id go into the application object and preferences, a
 * login event is posted on the message bus, and the screen closes. The phone field is the state
 * shared between click handling and the two requests.
 */
package com.lansano.app.android.huijiayi.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.event.bus.MessageBus;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Login;
import com.lansano.app.android.huijiayi.model.MessageCode;
import com.lansano.app.android.huijiayi.model.VerCode;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppPrefs;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.CountdownTimer;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.VerificationCodeView;

import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Locale;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.bind_phone_edit_phone)
    EditText mEditPhone;
    @BindView(R.id.bind_phone_edit_ver_code)
    EditText mEditVerCode;
    @BindView(R.id.bind_phone_text_ver_code)
    VerificationCodeView mTextVerCode;
    @BindView(R.id.bind_phone_edit_message_code)
    EditText mEditMessageCode;
    @BindView(R.id.bind_phone_text_message_code)
    TextView mTextMessageCode;
    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;

    /**
     * Decoded, zero-padded captcha text. It stays null until the first fetch succeeds, so until
     * then the captcha compare in onClick always fails.
     */
    private String captchaCode;
    /**
     * Phone number last read from the input by onClick; sendMessageCode and bindPhone read it from
     * here, not from the EditText.
     */
    private String phone;

    /**
     * Passes thirdId as the "third_id" int extra, which bindPhone reads back with 0 as the default
     * when it is absent.
     */
    public static void start(Context context, int thirdId) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("third_id", thirdId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loads a captcha immediately, so the user has one to copy before the SMS button can pass
        // validation.
        loadVerCode();
    }

    /**
     * Each call replaces captchaCode and the displayed captcha. The progress overlay is shown on
     * subscribe and hidden on terminate, which covers both success and error. Binding to DESTROY
     * drops the subscription when the activity is destroyed, so no callback runs against released
     * views.
     */
    private void loadVerCode() {
        dataManager.getApi()
                .fetchCaptcha()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .subscribe(new Action1<VerCode>() {
                    @Override
                    public void call(VerCode verCode) {
                        // A non-zero errorCode leaves captchaCode at its previous value and only
                        // shows the server's error.
                        if (verCode.errorCode == 0) {
                            // the captcha arrives encoded; decode it and pad it to four digits
                            int decode = (verCode.mData.mCaptchaCode - 7) >> 3;
                            captchaCode = String.valueOf(decode);
                            if (captchaCode.length() < 4) {
                                // A fixed locale keeps the formatted digit characters independent
                                // of the device locale; values already four or more characters
                                // long skip this step.
                                captchaCode = String.format(Locale.CHINA, "%04d", decode);
                            }
                            // The view shows the same string that onClick later compares against,
                            // so what the user sees is exactly what must be typed.
                            mTextVerCode.setVerCode(captchaCode);
                        } else {
                            AppUtils.showModelError(verCode);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * A single handler serves five views. Both the captcha view itself and the refresh text fall
     * through to the same reload.
     */
    @OnClick({R.id.bind_phone_text_refresh, R.id.bind_phone_text_ver_code, R.id.bind_phone_text_message_code, R.id.bind_phone_text_submit, R.id.bind_phone_text_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_phone_text_ver_code:
            case R.id.bind_phone_text_refresh:
                // Any typed captcha is cleared because it belongs to the captcha being replaced.
                if (!TextUtils.isEmpty(mEditVerCode.getText()))
                    mEditVerCode.setText("");
                loadVerCode();
                break;
            // Checks run in order: empty phone, invalid phone, empty captcha, captcha mismatch.
            // The first failure shows a toast and breaks, so no request is sent.
            case R.id.bind_phone_text_message_code:
                phone = mEditPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    HuiJiaYiApplication.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                    break;
                }
                if (!AppUtils.isValidPhone(phone)) {
                    HuiJiaYiApplication.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                    break;
                }
                if (TextUtils.isEmpty(mEditVerCode.getText())) {
                    HuiJiaYiApplication.showToast("\u8bf7\u8f93\u5165\u56fe\u5f62\u9a8c\u8bc1\u7801");
                    break;
                }
                // The compare is exact and case-sensitive against the locally held string. Typing
                // "512" does not match "0512".
                if(!TextUtils.equals(mEditVerCode.getText(), captchaCode)) {
                    HuiJiaYiApplication.showToast("\u56fe\u5f62\u9a8c\u8bc1\u7801\u8f93\u5165\u6709\u8bef");
                    break;
                }
                sendMessageCode();
                break;
            // Submit checks only the phone and that the SMS code is non-empty; the captcha is not
            // rechecked here.
            case R.id.bind_phone_text_submit:
                String code;
                phone = mEditPhone.getText().toString();
                code = mEditMessageCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    HuiJiaYiApplication.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                    break;
                }
                if (!AppUtils.isValidPhone(phone)) {
                    HuiJiaYiApplication.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    HuiJiaYiApplication.showToast("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801");
                    break;
                }

                bindPhone(code);
                break;
            case R.id.bind_phone_text_cancel:
                finish();
                break;
        }
    }

    /**
     * Sends the mobile number plus the captcha that passed validation. On success it starts a
     * 60-step countdown on the SMS button. On any non-zero errorCode it shows the server error,
     * and for code 1000 it also resets and reloads the captcha first.
     */
    private void sendMessageCode() {
        Map<String, Object> fields = new ArrayMap<>();
        fields.put("mobile", phone);
        fields.put("captcha_code", captchaCode);
        dataManager.getApi()
                .requestSmsCode(fields)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageCode>() {
                    @Override
                    public void call(MessageCode messageCode) {
                        if (messageCode.errorCode == 0) {
                            // The countdown is also bound to DESTROY. On subscribe the button
                            // turns gray and is disabled so repeat requests can't be made. Each
                            // emitted value is written into the button through the second string
                            // resource. On completion the button turns blue again, shows the
                            // resend text and is re-enabled.
                            CountdownTimer.countdown(60)
                                    .compose(BindPhoneActivity.this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                                    .doOnSubscribe(new Action0() {
                                        @Override
                                        public void call() {
                                            mTextMessageCode.setTextColor(ContextCompat.getColor(application, R.color.gray));
                                            mTextMessageCode.setEnabled(false);
                                        }
                                    })
                                    .subscribe(new Subscriber<Integer>() {
                                        @Override
                                        public void onCompleted() {
                                            mTextMessageCode.setTextColor(ContextCompat.getColor(application, R.color.blue));
                                            mTextMessageCode.setText(getString(R.string.resend));
                                            mTextMessageCode.setEnabled(true);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                        }

                                        @Override
                                        public void onNext(Integer integer) {
                                            mTextMessageCode.setText(getString(R.string.second, integer));
                                        }
                                    });
                        } else {
                            // Only errorCode 1000 triggers a fresh captcha; other non-zero codes
                            // keep the current captcha and just show the error.
                            if (messageCode.errorCode == 1000) {
                                // Focus moves to the captcha field only when it had text to clear.
                                if (!TextUtils.isEmpty(mEditVerCode.getText())) {
                                    mEditVerCode.setText("");
                                    mEditVerCode.requestFocus();
                                }
                                loadVerCode();
                            }
                            AppUtils.showModelError(messageCode);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Sends mobile, verify_code and third_id, which falls back to 0 if the activity was started
     * without the extra. The progress overlay brackets the request the same way as in loadVerCode.
     */
    private void bindPhone(String code) {
        Map<String, Object> fields = new ArrayMap<>();
        fields.put("mobile", phone);
        fields.put("verify_code", code);
        fields.put("third_id", getIntent().getIntExtra("third_id", 0));
        dataManager.getApi()
                .bindMobile(fields)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .subscribe(new Action1<Login>() {
                    @Override
                    public void call(Login login) {
                        // On success the values are set on the application object first and then
                        // persisted under the keys "token", "user_id" and "is_login", so memory
                        // and preferences hold the same values.
                        if (login.errorCode == 0) {
                            application.isLogin = true;
                            application.token = login.mData.mToken;
                            application.userId = login.mData.mUserInfo.mUserId;
                            AppPrefs.putValue(application, "token", application.token);
                            AppPrefs.putValue(application, "user_id", application.userId);
                            AppPrefs.putValue(application, "is_login", application.isLogin);

                            // Listeners on the message bus receive LOGIN_SUCCESS before this
                            // screen closes.
                            MessageBus.get().post(Constants.LOGIN_SUCCESS);
                            finish();
                        } else {
                            // On a non-zero errorCode nothing is stored and the screen stays open
                            // for another attempt.
                            AppUtils.showModelError(login);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

}
