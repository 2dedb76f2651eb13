/*
 * Bottom sheet that offers share targets. initView asks UMShareAPI once whether WeChat and QQ are
 * installed. onClick dismisses the sheet, checks that flag for the WeChat and QQ targets, and
 * hands the chosen SHARE_MEDIA to the host activity's share method. DoctorDetailActivity,
 * DoctorSaidDetailActivity and PayStatusActivity are the recognised hosts; in any other activity a
 * choice does nothing.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.base.BottomDialogFragment;
import com.lansano.app.android.huijiayi.ui.pay.PayStatusActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialogFragment extends BottomDialogFragment {
    /**
     * Set once in initView, so an app installed while the sheet is open is not noticed until the
     * sheet is created again.
     */
    private boolean weChatInstalled;
    private boolean qqInstalled;

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_share;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        UMShareAPI umShareAPI = UMShareAPI.get(getActivity());
        weChatInstalled = umShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
        qqInstalled = umShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ);
    }

    @OnClick({
            R.id.share_text_wechat,
            R.id.share_text_qq,
            R.id.share_text_weibo,
            R.id.share_text_wechat_pyq,
            R.id.share_text_qzone,
            R.id.share_text_cancel})
    public void onClick(View view) {
        // The sheet is dismissed first, so every button closes it, including cancel, which has no
        // case below.
        dismiss();
        switch (view.getId()) {
            case R.id.share_text_wechat:
                shareViaWeChat(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_text_qq:
                shareViaQq(SHARE_MEDIA.QQ);
                break;
            case R.id.share_text_weibo:
                // SINA goes straight to share with no install check.
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_text_wechat_pyq:
                // WEIXIN_CIRCLE and QZONE are gated by the WeChat and QQ install flags
                // respectively.
                shareViaWeChat(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_text_qzone:
                shareViaQq(SHARE_MEDIA.QZONE);
                break;
        }
    }

    private void share(SHARE_MEDIA media) {
        // instanceof is false for null, so a fragment no longer attached to an activity shares
        // nothing.
        if (getActivity() instanceof DoctorDetailActivity) {
            DoctorDetailActivity activity = (DoctorDetailActivity) getActivity();
            if (null != activity) {
                activity.share(media);
            }
        } else if (getActivity() instanceof DoctorSaidDetailActivity) {
            DoctorSaidDetailActivity activity = (DoctorSaidDetailActivity) getActivity();
            if (null != activity) {
                activity.share(media);
            }
        } else if (getActivity() instanceof PayStatusActivity) {
            PayStatusActivity activity = (PayStatusActivity) getActivity();
            if (null != activity) {
                activity.share(media);
            }
        }
    }

    private void shareViaQq(SHARE_MEDIA media) {
        // Without QQ, a toast asks the user to install it and nothing is shared.
        if (qqInstalled) {
            share(media);
        } else {
            HuiJiaYiApplication.showToast("请先安装QQ");
        }
    }

    private void shareViaWeChat(SHARE_MEDIA media) {
        if (weChatInstalled) {
            share(media);
        } else {
            HuiJiaYiApplication.showToast("请先安装微信");
        }
    }
}
