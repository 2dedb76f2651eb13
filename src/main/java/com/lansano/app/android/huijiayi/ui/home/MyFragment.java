/*
 * Shows the signed-in user's profile page and sends its entries to other screens. lazyLoad
 * registers for bus events, wires pull-to-refresh and calls loadUserInfo, which runs again on a
 * pull, on a refresh-user event and when a started screen returns result code 1. Each successful
 * load fills the header differently for doctors and ordinary users, uses the apply status to
 * choose the doctor entry's label, clickability, the status text and the earnings row, and stores
 * userInfo and the help and service urls that onClick later passes on. Until a load succeeds
 * userInfo is null and tapping the profile area does nothing.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.event.bus.MessageBus;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.EditDoctorInfo;
import com.lansano.app.android.huijiayi.model.User;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.ui.doctor.DoctorSaidManageActivity;
import com.lansano.app.android.huijiayi.ui.my.BuyHistoryActivity;
import com.lansano.app.android.huijiayi.ui.my.DoctorInfoActivity;
import com.lansano.app.android.huijiayi.ui.my.EditDoctorInfoActivity;
import com.lansano.app.android.huijiayi.ui.my.EditUserInfoActivity;
import com.lansano.app.android.huijiayi.ui.my.MyEarningsActivity;
import com.lansano.app.android.huijiayi.ui.my.SettingsActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.util2.ErrorHandler;
import com.lansano.app.android.huijiayi.util2.ScreenUtils;

public class MyFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

  @BindView(R.id.fragment_my_swipe_refresh)
  SwipeRefreshLayout mSwipeRefresh;
  @BindView(R.id.my_image_icon)
  RoundedImageView mImageIcon;
  @BindView(R.id.my_text_name)
  TextView mTextName;
  @BindView(R.id.my_text_phone)
  TextView mTextPhone;
  @BindView(R.id.my_text_hospital)
  TextView mTextHospital;
  @BindView(R.id.my_text_doctor)
  TextView mTextDoctor;
  @BindView(R.id.my_text_status)
  TextView mTextStatus;
  @BindView(R.id.my_text_earnings)
  TextView mTextEarnings;
  @BindView(R.id.my_divider_earnings)
  View mDividerEarnings;
  /** true代表进入我的医说，false代表进入医生入驻 */
  private boolean isDoctorMode;
  /**
   * Set only by a successful load; before that it is null, which the profile click checks.
   */
  private User.Data.UserInfo userInfo;
  /**
   * Handed to the settings screen; it and serviceUrl are still null if settings is opened before
   * any load succeeds.
   */
  private String helpUrl;
  private String serviceUrl;
  public static final int TYPE_USER = 0;
  public static final int TYPE_DOCTOR = 1;

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters what lazyLoad registered with MessageBus, so the two calls must stay paired.
    MessageBus.get().unregister(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_my;
  }

  @Override
  protected void lazyLoad() {
    // Registering here means refresh events reach the fragment only after lazyLoad has run.
    MessageBus.get().register(this);
    mSwipeRefresh.setOnRefreshListener(this);
    AppUtils.setRefreshColors(mSwipeRefresh, application);
    loadUserInfo();
  }

  private void loadUserInfo() {
    final android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
    // The same map instance is handed both to the request and to retryOnTokenError, so both work
    // with one set of signed parameters.
    AppUtils.putSignedParams(params, application);
    // The request runs on the io scheduler, results arrive on the main thread, and the
    // subscription ends when the fragment is destroyed so callbacks stop after that point.
    dataManager.getApi().fetchUser(params).retryWhen(AppUtils.retryOnTokenError(getActivity(), params))
        .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .doOnSubscribe(new rx.functions.Action0() {
          @Override
          public void call() {
            AppUtils.startRefreshing(mSwipeRefresh);
          }
        })
        .doOnTerminate(new rx.functions.Action0() {
          @Override
          public void call() {
            // doOnTerminate runs after either completion or an error, so the spinner stops on
            // success and on failure alike.
            AppUtils.stopRefreshing(mSwipeRefresh);
          }
        })
        .subscribe(new rx.functions.Action1<User>() {
          @Override
          public void call(User user) {
            // A non-zero errorCode is a failure reported inside a normal response; it is shown
            // through showModelError rather than the error callback.
            if (user.errorCode == 0) {
              userInfo = user.mData.mUserInfo;
              boolean isDoctor = userInfo.mIsDoctor == 1;
              String name;
              String avatar;
              // Doctors get three header lines (name, department shown in the phone view,
              // hospital), so the name's top margin is set to 0; ordinary users get two lines and
              // a 12 dp margin converted to pixels.
              if (isDoctor) {
                EditDoctorInfo.Data.DoctorInfo doctorInfo = user.mData.mDoctorInfo;
                name = doctorInfo.mTrueName;
                avatar = doctorInfo.mHeadPic;
                ((ConstraintLayout.LayoutParams) mTextName.getLayoutParams()).topMargin = 0;
                mTextPhone.setText(doctorInfo.mDepartment);
                mTextHospital.setVisibility(View.VISIBLE);
                mTextHospital.setText(doctorInfo.mHospital);
              } else {
                ((ConstraintLayout.LayoutParams) mTextName.getLayoutParams()).topMargin =
                    ScreenUtils.getInstance(application).dipToPx(12);
                name = userInfo.mUsername;
                avatar = userInfo.mFace;
                mTextHospital.setVisibility(View.GONE);
                mTextPhone.setText(userInfo.mMobile);
              }
              AppUtils.loadUserAvatar(application, avatar, mImageIcon);
              mTextName.setText(name);
              int applyStatus = userInfo.mApplyStatus;
              // Apply statuses 0 and 1 count as doctor mode, as do confirmed doctors. For example,
              // a user with status 2 sees 医生入驻 and a tap opens the doctor info screen, while
              // status 0 sees 我的医说 but the entry is made unclickable just below.
              if (isDoctor || applyStatus == 0 || applyStatus == 1) {
                isDoctorMode = true;
                mTextDoctor.setText("我的医说");
              } else {
                isDoctorMode = false;
                mTextDoctor.setText("医生入驻");
              }
              // Clickability is restored first because an earlier load may have disabled it for
              // status 0; the chain below disables it again only in that case.
              if (!mTextDoctor.isClickable()) {
                mTextDoctor.setClickable(true);
              }
              // Status 0 and 2 show a message, 1 hides the status and shows the earnings row and
              // divider, and any other value hides a visible status. Nothing here hides the
              // earnings row again, so it stays visible after a later load with another status.
              if (applyStatus == 0) {
                showStatus("审核中");
                mTextDoctor.setClickable(false);
              } else if (applyStatus == 1) {
                mTextStatus.setVisibility(View.GONE);
                mTextEarnings.setVisibility(View.VISIBLE);
                mDividerEarnings.setVisibility(View.VISIBLE);
              } else if (applyStatus == 2) {
                showStatus("审核不通过");
              } else if (mTextStatus.getVisibility() == View.VISIBLE) {
                mTextStatus.setVisibility(View.GONE);
              }
              helpUrl = user.mData.mHelpUrl;
              serviceUrl = user.mData.mServiceUrl;
            } else {
              AppUtils.showModelError(user);
            }
          }
        }, new rx.functions.Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Network or parsing failures land here; the spinner still stops through
            // doOnTerminate.
            ErrorHandler.handleError(throwable, application);
          }
        });
  }

  @OnClick({
      R.id.my_view,
      R.id.my_text_doctor,
      R.id.my_text_earnings,
      R.id.my_text_buy_log,
      R.id.my_text_settings
  })
  protected
  void onClick(View view) {
    switch (view.getId()) {
      case R.id.my_view:        /** 编辑个人信息 */
        // Does nothing until a load has set userInfo; doctors open the doctor editor, others the
        // user editor, which is given their current face, name, sex and birthday.
        if (userInfo != null) {
          if (userInfo.mIsDoctor == 1) {
             EditDoctorInfoActivity.start(getActivity());
          } else {
            // 启动编辑界面
            EditUserInfoActivity.start(getActivity(), userInfo.mFace, userInfo.mUsername,
                userInfo.mSex,
                userInfo.mBirthday);
          }
        }
        break;

      case R.id.my_text_doctor: /** 我的医说或医生入驻 */
        // Uses the mode from the last successful load; before any load it is false, so the tap
        // opens the doctor info screen.
        if (isDoctorMode) {
          DoctorSaidManageActivity.start(getActivity());
        } else {
          DoctorInfoActivity.start(getActivity());
        }
        break;

      case R.id.my_text_earnings: /** 我的收益 */
        MyEarningsActivity.start(getActivity());
        break;

      case R.id.my_text_buy_log: /** 我的购买 */
        BuyHistoryActivity.start(getActivity());
        break;

      case R.id.my_text_settings: /** 设置 */
        SettingsActivity.start(getActivity(), helpUrl, serviceUrl);
        break;
    }
  }

  @Override
  public void onActivityResult(int req, int resp, Intent data) {
    super.onActivityResult(req, resp, data);
    // Only result code 1 triggers a reload, and the request code is not checked, so any screen
    // started from here that returns 1 refreshes the profile.
    if (resp == 1) {
      loadUserInfo();
    }
  }

  /**
   * Only shows the status view; hiding it is left to the callers in loadUserInfo.
   */
  private void showStatus(String text) {
    mTextStatus.setVisibility(View.VISIBLE);
    mTextStatus.setText(text);
  }

  @Override
  public void onRefresh() {
    loadUserInfo();
  }

  @com.event.bus.Subscribe
  public void onRefreshEvent(Integer global) {
    if (Constants.EVENT_REFRESH_USER_INFO.equals(global)) {
      loadUserInfo();
    }
  }
}
