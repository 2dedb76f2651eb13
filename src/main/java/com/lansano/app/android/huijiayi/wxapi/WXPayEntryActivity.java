/*
 * Receives WeChat's result intent and passes it to the WeChat API, which calls back onReq or
 * onResp. Both callbacks finish the activity. Only a response with ERR_OK posts EVENT_PAY_DONE;
 * failed or cancelled payments post nothing.
 */
package com.lansano.app.android.huijiayi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.event.bus.MessageBus;
import com.lansano.app.android.huijiayi.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay hands its result to this activity. A paid result is posted on the bus as
 * EVENT_PAY_DONE (= WX_PAY_SUCCESS), which PayActivity and AdmireActivity wait for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent returns false when the intent carries no WeChat message, and the activity
        // then finishes with nothing to show.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            MessageBus.get().post(Constants.EVENT_PAY_DONE);
        }
        finish();
    }
}
