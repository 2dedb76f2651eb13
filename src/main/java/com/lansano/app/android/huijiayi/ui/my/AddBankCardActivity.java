/*
 * Lets the user enter a bank card and save it to the server, either a new card (bankId 0) or the
 * existing card identified by bankId. initView resolves bankId and calls loadBankInfo, which
 * fetches the hint text and the bank list and, when editing, fills the form. When the card number
 * field loses focus, the number goes to checkBankCard, which fills in the bank, province and city.
 * The pickers report back through onBankSelected and onRegionSelected, and the save button
 * validates the form before submit posts it. bankCode, bankList and bankId are the state these
 * steps share.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Bank;
import com.lansano.app.android.huijiayi.model.BankCheck;
import com.lansano.app.android.huijiayi.model.BankInfo;
import com.lansano.app.android.huijiayi.model.BankMode;
import com.lansano.app.android.huijiayi.model.BaseModel;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * 添加/绑定银行卡
 */

public class AddBankCardActivity extends BaseActivity {

    /**
     * Fragment tag for every picker dialog shown from this screen.
     */
    private static final String TAG = AddBankCardActivity.class.getSimpleName();
    public static final int TYPE_ADD = 0;
    public static final int TYPE_BIND = 1;
    /**
     * Key for both the launch extra and the saved instance state.
     */
    public static final String EXTRA_BANK_ID = "bank_id";
    /**
     * 0 means adding a new card. Any other value is sent as "id" when loading and when saving.
     */
    private int bankId;
    /**
     * Derived once from bankId in initView; only loadBankInfo reads it, to decide whether to fill
     * the form.
     */
    private boolean isAdd;
    @BindView(R.id.add_bank_card_text_title)
    TextView mTextTitle;
    @BindView(R.id.add_bank_card_text_hint)
    TextView mTextHint;
    @BindView(R.id.add_bank_card_edit_name)
    EditText mEditName;
    @BindView(R.id.add_bank_card_edit_number)
    EditText mEditNumber;
    @BindView(R.id.add_bank_card_edit_number_confirm)
    EditText mEditNumberConfirm;
    @BindView(R.id.add_bank_card_text_bank_value)
    TextView mTextBankValue;
    @BindView(R.id.add_bank_card_text_province_value)
    TextView mTextProvinceValue;
    @BindView(R.id.add_bank_card_text_city_value)
    TextView mTextCityValue;
    @BindView(R.id.view_frame_progress)
    FrameLayout mFrameProgress;
    /**
     * Filled by a successful loadBankInfo and handed to the bank picker; until then the picker
     * gets an empty list.
     */
    private ArrayList<Bank.BankArr> bankList = new ArrayList<>();
    /**
     * Server code of the chosen bank, sent as "bank". It is set when an existing card loads, by
     * checkBankCard and by onBankSelected. Save is refused while it is empty.
     */
    private String bankCode;

    /**
     * Passing 0 as id opens the screen in add mode.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, AddBankCardActivity.class);
        intent.putExtra(EXTRA_BANK_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After recreation the id comes from the state written in onSaveInstanceState, not from
        // the intent. A missing extra reads as 0, which means add mode.
        if (savedInstanceState == null) {
            bankId = getIntent().getIntExtra(EXTRA_BANK_ID, 0);
        } else {
            bankId = savedInstanceState.getInt(EXTRA_BANK_ID);
        }
        isAdd = (bankId == 0);
        if (isAdd) {
            mTextTitle.setText(getString(R.string.add_bank_card));
        } else {
            mTextTitle.setText(getString(R.string.bind_bank_card));
        }
        // The request is started before the field listeners are attached, and its result arrives
        // later on the main thread.
        loadBankInfo();

        // 添加银行卡号间隔格式化
        AppUtils.addBankCardSpacing(mEditNumber);
        AppUtils.addBankCardSpacing(mEditNumberConfirm);
        // 禁止银行卡输入框长按
        disableLongClickAndMenu(mEditNumber);
        disableLongClickAndMenu(mEditNumberConfirm);

        // Runs on every focus change but acts only once the number field has lost focus.
        mEditNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The spacing formatter inserts spaces, so they are stripped before counting.
                // "1234 5678 9012 3" gives 13 characters, enough to query the bank; 12 or fewer
                // only shows a toast.
                String number = mEditNumber.getText().toString().replaceAll(" ", "");
                if (!mEditNumber.hasFocus()) {
                    if (number.length() >= 13) {
                        checkBankCard(number);
                    } else {
                        HuiJiaYiApplication.showToast("请核对您的银行卡卡号");
                    }
                }
            }
        });
    }

    private void loadBankInfo() {
        // Params start with whatever AppUtils.putSignedParams adds, and "id" is added only when
        // editing.
        Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        if (bankId != 0) {
            params.put("id", bankId);
        }
        // The request runs on the io scheduler and its result is delivered on the main thread.
        // retryWhen retries through AppUtils.retryOnTokenError with the same params, and
        // bindUntilEvent unsubscribes when the activity is destroyed.
        dataManager.getApi().fetchBankInfo(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnUnsubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Unsubscription follows success, error or destroy, so the progress
                        // overlay is hidden in every case.
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BankMode>() {
                    @Override
                    public void call(BankMode model) {
                        // errorCode 0 means success; any other code goes to
                        // AppUtils.showModelError.
                        if (model.errorCode == 0) {
                            BankMode.Data data = model.mData;
                            // Only an existing card fills the form, and that includes bankCode, so
                            // the card can be saved without changes.
                            if (!isAdd) {
                                BankInfo bankInfo = data.mBankInfo;
                                bankCode = bankInfo.mBank;
                                mEditName.setText(bankInfo.mUsername);
                                // Puts the cursor after the loaded name.
                                mEditName.setSelection(bankInfo.mUsername.length());
                                mEditNumber.setText(bankInfo.mCardno);
                                // Both number fields get the same value, so the equality check on
                                // save passes without retyping.
                                mEditNumberConfirm.setText(bankInfo.mCardno);
                                mTextBankValue.setText(bankInfo.mBankName);
                                mTextProvinceValue.setText(bankInfo.mProvince);
                                mTextCityValue.setText(bankInfo.mCity);
                            }
                            mTextHint.setText(data.mBankRemark.mContent);
                            // Appends rather than replaces; the list starts empty and this request
                            // runs once per initView.
                            if (data.mBankArr.size() > 0) {
                                bankList.addAll(data.mBankArr);
                            }
                        } else {
                            AppUtils.showModelError(model);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Turning off long click and returning false from onCreateActionMode keep the selection action
     * mode, with its copy and paste actions, from opening. The number therefore has to be typed
     * into each field.
     */
    private void disableLongClickAndMenu(EditText editText) {
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * Called when the number field loses focus with at least 13 characters. The result overwrites
     * bankCode and the bank, province and city fields, replacing any earlier choice.
     */
    private void checkBankCard(String number) {
        Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        // The number is sent without its spaces.
        params.put("cardno", number);
        dataManager.getApi().checkBank(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BankCheck>() {
                    @Override
                    public void call(BankCheck model) {
                        if (model.errorCode == 0) {
                            BankInfo bankInfo = model.mData.mBankInfo;
                            bankCode = bankInfo.mBank;
                            String select = getString(R.string.please_select);
                            // An empty bank code resets the bank field to the "please select" text
                            // and toasts the server's remark. bankCode is then empty, so save
                            // stays blocked until a bank is picked.
                            if (TextUtils.isEmpty(bankCode)) {
                                mTextBankValue.setText(select);
                                HuiJiaYiApplication.showToast(bankInfo.mRemark);
                            } else {
                                mTextBankValue.setText(bankInfo.mBankName);
                            }
                            // An empty province or city falls back to the "please select" text,
                            // which the save checks treat as not chosen.
                            mTextProvinceValue.setText(TextUtils.isEmpty(bankInfo.mProvince) ? select : bankInfo.mProvince);
                            mTextCityValue.setText(TextUtils.isEmpty(bankInfo.mCity) ? select : bankInfo.mCity);
                        } else {
                            AppUtils.showModelError(model);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * All five clickable views share this handler and are told apart by id.
     */
    @OnClick({R.id.add_bank_card_text_back, R.id.add_bank_card_text_bank_value, R.id
            .add_bank_card_text_province_value, R.id.add_bank_card_text_city_value, R.id.add_bank_card_text_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_bank_card_text_back:
                finish();
                break;
            case R.id.add_bank_card_text_bank_value:
                // The picker receives bankList and reports the choice through onBankSelected.
                AddBankCardDialogFragment.newInstance(bankList).show(getFragmentManager(), TAG);
                break;
            case R.id.add_bank_card_text_province_value:
                // Type 0 with an empty parent is used for the province; onRegionSelected handles
                // the result under the same type code.
                CityDialogFragment.newInstance(0, "").show(getFragmentManager(), TAG);
                break;
            case R.id.add_bank_card_text_city_value:
                String province = mTextProvinceValue.getText().toString();
                // City selection needs a chosen province, which is passed as the parent with type
                // 1.
                if (TextUtils.equals(getString(R.string.please_select), province)) {
                    HuiJiaYiApplication.showToast("请先选择省份");
                } else {
                    CityDialogFragment.newInstance(1, province).show(getFragmentManager(),
                            TAG);
                }
                break;
            case R.id.add_bank_card_text_save:
                // Checks run in form order and stop at the first failure, so only one toast is
                // shown per tap. A bank is chosen once a bank code is set; a province or city still
                // showing the "please select" text is not chosen.
                if (TextUtils.isEmpty(mEditName.getText())) {
                    HuiJiaYiApplication.showToast("请输入开户人名字");
                } else if (TextUtils.isEmpty(mEditNumber.getText())) {
                    HuiJiaYiApplication.showToast("请输入银行卡号");
                } else if (mEditNumber.getText().toString().replaceAll(" ", "").length() < 13) {
                    HuiJiaYiApplication.showToast("请核对您的银行卡卡号");
                } else if (TextUtils.isEmpty(mEditNumberConfirm.getText())) {
                    HuiJiaYiApplication.showToast("请再次输入银行卡号");
                } else if (!TextUtils.equals(mEditNumber.getText(), mEditNumberConfirm.getText())) {
                    HuiJiaYiApplication.showToast("两次输入银行卡号不一致");
                } else if (TextUtils.isEmpty(bankCode)) {
                    HuiJiaYiApplication.showToast("请选择开户银行");
                } else if (TextUtils.isEmpty(mTextProvinceValue.getText()) || TextUtils.equals(getString(R.string.please_select), mTextProvinceValue.getText())) {
                    HuiJiaYiApplication.showToast("请选择省份");
                } else if (TextUtils.isEmpty(mTextCityValue.getText()) || TextUtils.equals(getString(R.string.please_select), mTextCityValue.getText())) {
                    HuiJiaYiApplication.showToast("请选择城市");
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called only after every save check passes.
     */
    private void submit() {
        Map<String, Object> params = new android.support.v4.util.ArrayMap<>();
        AppUtils.putSignedParams(params, application);
        // The id is included only when editing, as in loadBankInfo.
        if (bankId != 0) {
            params.put("id", bankId);
        }
        params.put("username", mEditName.getText().toString());
        // Both numbers are sent stripped of spaces, so "1234 5678" goes out as "12345678".
        params.put("cardno", mEditNumber.getText().toString().replaceAll(" ", ""));
        params.put("cardno2", mEditNumberConfirm.getText().toString().replaceAll(" ", ""));
        params.put("bank", bankCode);
        // Province and city are sent as the displayed text.
        params.put("province", mTextProvinceValue.getText().toString());
        params.put("city", mTextCityValue.getText().toString());
        dataManager.getApi().saveBank(params)
                .retryWhen(AppUtils.retryOnTokenError(this, params))
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.show(mFrameProgress);
                    }
                })
                .doOnUnsubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        AppUtils.hide(mFrameProgress);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        if (model.errorCode == 0) {
                            // BANK_CARD_CHANGED is posted on the message bus before finishing, so
                            // subscribers elsewhere can react to the saved card.
                            com.event.bus.MessageBus.get().post(Constants.BANK_CARD_CHANGED);
                            finish();
                        } else {
                            AppUtils.showModelError(model);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorHandler.handleError(throwable, application);
                    }
                });
    }

    /**
     * Called with the picked bank: bank_cn is displayed and bank_en becomes bankCode, the value
     * that submit sends.
     */
    public void onBankSelected(Bank.BankArr bankArr) {
        mTextBankValue.setText(bankArr.bank_cn);
        bankCode = bankArr.bank_en;
    }

    /**
     * Type 0 sets the province and type 1 sets the city; any other value is ignored.
     */
    public void onRegionSelected(String region, int type) {
        switch (type) {
            case 0:
                mTextProvinceValue.setText(region);
                String select = getString(R.string.please_select);
                // A new province makes a chosen city stale, so the city field goes back to the
                // "please select" text and save stays blocked until a city is picked again. The
                // equals check skips the reset when the field already shows that text.
                if (!TextUtils.equals(select, mTextCityValue.getText())) {
                    mTextCityValue.setText(select);
                }
                break;
            case 1:
                mTextCityValue.setText(region);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps bankId across recreation; initView reads it back under the same key.
        outState.putInt(EXTRA_BANK_ID, bankId);
    }
}
