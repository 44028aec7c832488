/*
 * Receives results that the WeChat SDK delivers by intent: onCreate builds an IWXAPI and feeds the
 * launching intent, and onNewIntent feeds any later one, into handleIntent, which calls back onReq
 * or onResp on this handler. Requests are ignored; a response of type 5 is mapped from its error
 * code to a status message, shown as a long toast, and the activity then finishes.
 */
package com.cyrelin.client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cyrelin.client.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wx_pay_entry);
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        this.api.handleIntent(this.getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps later getIntent calls consistent with the one being
        // handled.
        this.setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    public void onResp(BaseResp baseResp) {
        // Only responses of this type produce feedback; any other type leaves the activity open
        // with no message.
        if (baseResp.getType() == 5) {
            String result = "";
            // For example, ERR_USER_CANCEL yields "用户取消" (user cancelled), while any code not
            // listed falls to the unknown-error message.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "支付成功";
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "用户取消";
                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "授权被拒绝";
                    break;

                default:
                    result = "未知错误";
                    break;

            }
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            //关闭当前页面
            finish();
        }
    }
}
