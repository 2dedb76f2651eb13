/*
 * Shows a terms dialog whose text carries two blue clickable links, each opening
 * HuiJiaYiWebViewActivity with its own URL. onCreateDialog builds the bare window: no title, a
 * rounded background, a width of 300 dp, and no closing on back key or outside touch. initView
 * fills the bound content view with the terms string and the link spans. The action button stores
 * need_show_terms as false and dismisses the dialog, which is the one way out the dialog itself
 * offers.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.util2.PreferenceHelper;
import com.lansano.app.android.huijiayi.util2.ScreenUtils;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.ui.HuiJiaYiWebViewActivity;
import com.lansano.app.android.huijiayi.ui.base.BaseDialogFragment;

import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

/**
 * 服务条款
 */

public class TermsDialogFragment extends BaseDialogFragment {

    public static final String TAG = TermsDialogFragment.class.getSimpleName();

    /**
     * Set by TermsDialogFragment_ViewBinding; createLinkSpan hands it to each clickable unit, so
     * it must be bound before initView builds the spans.
     */
    @BindView(R.id.dialog_fragment_terms_content) TextView mTvContent;

    public static TermsDialogFragment newInstance() {
        return new TermsDialogFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_terms;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Puts R.string.terms on the content view with two link units, one for the terms page and
        // one for the privacy page.
        AppUtils.setSpans(mTvContent,
                getString(R.string.terms),
                createLinkSpan("服务条款", "http://m.clinic-app.example/agreement.html"),
                createLinkSpan("隐私协议", "http://www.clinic-app.example/agreement/privacy.html"));
    }


    @OnClick(R.id.dialog_fragment_terms_action)
    public void onClick() {
        // The flag is written before dismiss, so closing through this button always records the
        // user's acceptance.
        PreferenceHelper.putValue(getActivity(), "need_show_terms", false);
        dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Empty placeholder content view with parent width and wrapped height.
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key on both down and up events, so it never
                // cancels the dialog; other keys return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // getWindow can return null, so the background and size are only applied when a window
        // exists.
        if (window != null) {
            // The rounded drawable replaces the default window background; the width is 300 dp
            // converted to pixels and the height wraps the content.
            window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_radius_bg));
            /* 设置对话框宽度 */
            window.setLayout(ScreenUtils.getInstance(getActivity()).dipToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Builds a blue text unit for content; on click it opens the web view with url, calling
     * getActivity at click time rather than at creation.
     */
    private SpecialTextUnit createLinkSpan(String content, final String url) {
        return AppUtils.createSpan(content, ContextCompat.getColor(getActivity(), R.color.blue))
                .setClickableUnit(new SpecialClickableUnit(mTvContent,
                        (widget, sub) -> HuiJiaYiWebViewActivity.start(getActivity(), url)));
    }


}
