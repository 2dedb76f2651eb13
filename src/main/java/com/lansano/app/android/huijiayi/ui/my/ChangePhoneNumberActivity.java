/*
 * Changes the user's phone number in three steps. First an image captcha is fetched and shown.
 * Then an SMS code is requested once the phone and the typed captcha pass local checks. Last, the
 * phone is submitted together with that SMS code. The captcha loads at start and again when the
 * captcha or refresh is tapped, and each reload clears the typed captcha. onClick fills mPhone
 * before either request, and mCaptchaCode holds the decoded captcha both for display and for
 * comparison. A successful SMS request starts a 60-second countdown that keeps the send button
 * disabled.
 */
package com.lansano.app.android.huijiayi.ui.my;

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

import com.flyco.roundview.RoundTextView;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.ChangePhoneNumber;
import com.lansano.app.android.huijiayi.model.MessageCode;
import com.lansano.app.android.huijiayi.model.VerCode;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.CountdownTimer;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.view.VerificationCodeView;

import rx.Subscriber;

import java.util.Locale;
import java.util.Map;

public class ChangePhoneNumberActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePhoneNumberActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.change_phone_number_text)
    TextView mTextHead;

    @BindView(R.id.change_phone_number_text_area_code)
    TextView mTextAreaCode;

    @BindView(R.id.change_phone_number_edit_phone)
    EditText mEditPhone;

    @BindView(R.id.change_phone_number_edit_ver_code)
    EditText mEditVerCode;

    @BindView(R.id.change_phone_number_text_ver_code)
    VerificationCodeView mTextVerCode;

    @BindView(R.id.change_phone_number_edit_code)
    EditText mEditMessageCode;

    @BindView(R.id.change_phone_number_text_code)
    TextView mTextMessageCode;

    @BindView(R.id.change_phone_number_text_submit)
    RoundTextView mTextSubmit;

    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;

    /**
     * Read from the phone field at click time and used by sendMessageCode or changePhone,
     * whichever the click starts.
     */
    private String mPhone;
    /**
     * The decoded captcha from the last successful load. It stays null until then, so the captcha
     * comparison in onClick fails and shows an error toast.
     */
    private String mCaptchaCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_number;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A captcha is needed before an SMS code can be requested, so it is loaded as soon as the
        // screen is set up.
        loadCaptcha();
    }

    private void loadCaptcha() {
        // No signed params or token retry here. The progress overlay covers the screen while the
        // request runs, and a failed load leaves the previous captcha in place.
        dataManager.getApi().fetchCaptcha()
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
                .subscribe(new rx.functions.Action1<VerCode>() {
                    @Override
                    public void call(VerCode verCode) {
                        if (verCode.errorCode == 0) {
                            // the server sends the captcha encoded; decode and pad to four digits
                            int captchaCode = verCode.mData.mCaptchaCode - 7 >> 3;
                            mCaptchaCode = String.valueOf(captchaCode);
                            // Shorter results are zero-padded, so 7 becomes "0007", the exact
                            // string the typed code must match.
                            if (mCaptchaCode.length() < 4) {
                                mCaptchaCode = String.format(Locale.CHINA, "%04d", captchaCode);
                            }
                            mTextVerCode.setVerCode(mCaptchaCode);
                        } else {
                            AppUtils.showModelError(verCode);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    @OnClick({R.id.change_phone_number_text_area_code, R.id.change_phone_number_text_ver_code,
            R.id.change_phone_number_text_refresh, R.id.change_phone_number_text_code,
            R.id.change_phone_number_text_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_phone_number_text_area_code:
                // Tapping the area code only shows a toast; nothing else changes.
                HuiJiaYiApplication.showToast("区号");
                break;
            // Tapping the captcha image falls through to the refresh case. Both clear the typed
            // code, which belonged to the old captcha, and fetch a new one.
            case R.id.change_phone_number_text_ver_code:
            case R.id.change_phone_number_text_refresh:
                if (!TextUtils.isEmpty(mEditVerCode.getText())) {
                    mEditVerCode.setText("");
                }
                loadCaptcha();
                break;
            case R.id.change_phone_number_text_code:
                mPhone = mEditPhone.getText().toString();
                // The checks run in order and the first failure shows its toast: empty phone,
                // invalid phone, empty captcha, then mismatch. The match compares exact text, so
                // typing "7" against "0007" fails.
                if (TextUtils.isEmpty(mPhone)) {
                    HuiJiaYiApplication.showToast("请输入手机号");
                } else if (!AppUtils.isValidPhone(mPhone)) {
                    HuiJiaYiApplication.showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(mEditVerCode.getText())) {
                    HuiJiaYiApplication.showToast("请输入图形验证码");
                } else if (!TextUtils.equals(mEditVerCode.getText(), mCaptchaCode)) {
                    HuiJiaYiApplication.showToast("图形验证码输入有误");
                } else {
                    sendMessageCode();
                }
                break;
            case R.id.change_phone_number_text_submit:
                // Submitting checks only the phone and the SMS code; the captcha is not checked
                // again.
                mPhone = mEditPhone.getText().toString();
                String messageCode = mEditMessageCode.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    HuiJiaYiApplication.showToast("请输入手机号");
                } else if (!AppUtils.isValidPhone(mPhone)) {
                    HuiJiaYiApplication.showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(messageCode)) {
                    HuiJiaYiApplication.showToast("请输入短信验证码");
                } else {
                    changePhone(messageCode);
                }
                break;
            default:
                break;
        }
    }

    private void sendMessageCode() {
        // Unlike changePhone, this request sends no signed params and has no token retry; it
        // carries only the number and the captcha text.
        Map<String, Object> params = new ArrayMap<>();
        params.put("mobile", mPhone);
        params.put("captcha_code", mCaptchaCode);

        dataManager.getApi().requestSmsCode(params)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<MessageCode>() {
                @Override
                public void call(MessageCode messageCode) {
                    if (messageCode.errorCode == 0) {
                        // The countdown is tied to the activity's lifetime. On subscribe the
                        // button is greyed and disabled. Each tick shows the seconds left. On
                        // completion the button turns blue, reads resend and is enabled again.
                        CountdownTimer.countdown(60)
                                .compose(ChangePhoneNumberActivity.this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                                .doOnSubscribe(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                mTextMessageCode.setTextColor(ContextCompat.getColor(application,
                                        R.color.gray));
                                mTextMessageCode.setEnabled(false);
                            }
                        })
                                .subscribe(new Subscriber<Integer>() {
                            @Override
                            public void onCompleted() {
                                mTextMessageCode.setTextColor(ContextCompat.getColor(application,
                                        R.color.blue));
                                mTextMessageCode.setText(getString(R.string.resend));
                                mTextMessageCode.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Integer t) {
                                // R.string.second is formatted with the current tick value t.
                                mTextMessageCode.setText(getString(R.string.second, t));
                            }
                        });
                    } else {
                        AppUtils.showModelError(messageCode);
                    }
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    ErrorHandler.handleError(throwable, application);
                }
            });
    }

    private void changePhone(String messageCode) {
        // Signed params are added first, then the number and the SMS code; retryOnTokenError
        // receives this same map.
        Map<String, Object> params = new ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        params.put("mobile", mPhone);
        params.put("verify_code", messageCode);

        dataManager.getApi().changeMobile(params)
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
                .subscribe(new rx.functions.Action1<ChangePhoneNumber>() {
                    @Override
                    public void call(ChangePhoneNumber changePhoneNumber) {
                        if (changePhoneNumber.errorCode == 0) {
                            // Success only shows a toast; the screen stays open and mPhone keeps
                            // the new number.
                            HuiJiaYiApplication.showToast("已修改");
                        } else {
                            AppUtils.showModelError(changePhoneNumber);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }
}
