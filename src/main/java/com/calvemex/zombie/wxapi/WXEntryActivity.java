/*
 * Receives WeChat SDK callbacks for login and share results. onCreate builds the static api, hands
 * the launching intent to handleIntent so the SDK can call onReq or onResp on this handler, then
 * calls Launcher with an empty string and finishes the activity. onNewIntent reuses that static
 * api. onResp branches on errCode, uses the shared Launcher.isSharing flag to tell a share success
 * from a login success, and shows a toast for every outcome.
 */
package com.calvemex.zombie.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.calvemex.zombie.Launcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// IWXAPI 是第三方app和微信通信的openapi接口
    private static IWXAPI api;

    public static String state = "wechat_sdk_zombie"; //自定义 一般为app简称以作区分

	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // app id 自定义 id唯一标识 填错导致分享失败
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET"; // 自定义 secret为id验证密钥

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);

        try{
            // Any exception here is only printed, so the Launcher call and finish below still run.
            api.handleIntent(getIntent(), this);
			Log.d("wechat","handleIntent:");
        }catch(Exception e){
            e.printStackTrace();
        }

		// Runs on every creation with an empty string, whether or not handleIntent succeeded.
		Launcher.wechatLoginResponseCallLua("");
		finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

		Log.d("wechat","onNewIntent:");
		setIntent(intent);
        // Depends on api having been assigned by onCreate, because the field is static and set
        // nowhere else.
        api.handleIntent(intent, this);
    }

    /**
     * 因为登录分享,支付都会回调到WXEntryActivity
     * 所以可以在WXEntryActivity里面分别处理。
     */

    /*
     * @see IWXAPIEventHandler#onReq(com.tencent.mm.opensdk.modelbase.BaseReq)
     * Sender::Auth要求第三方应用向微信发送发送请求，并携带相应的数据
     */
    @Override
    public void onReq(BaseReq req) {
		Log.d("wechat","onReq:");
        switch (req.getType()) {
            default:
                break;
        }
    }

	/* SendAuth的回调
	 * Receiver::Auth 收到微信终端发给应用的回调
	 *在第三方应用调用sendResq后，当用户操作完成，微信终端会发送相应的SendResp到第三方，表明操作完成。
	 * SendResp的类型由req的type决定，req的值同resp请相同
	 */
    @Override
    public void onResp(BaseResp resp) {

		Log.d("wechat","onResp:"+resp.errCode+"baseresp.getType = "+resp.getType());
		String result = "";

        /**
         * ErrCode 	描述
         * 0 	成功
         * -1 	普通错误
         * -2 	取消
         * -3 发送失败
         * -4 	授权失败
         * -5  微信不支持
         */
        switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
						// Clearing isSharing here means the next success is handled as a login.
						// The break inside the if also leaves the switch.
						if(Launcher.isSharing){
							result = "分享成功";
							Launcher.isSharing = false;
							Launcher.wechatShareResponseCallLua("0");
							break;
						}
						result = "授权成功";
						// When isSharing is false, a successful response is cast to SendAuth.Resp
						// and its code is passed to Launcher.getAccessToken.
						String code = ((SendAuth.Resp) resp).code;
						Launcher.getAccessToken(code);
					break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "发送被拒绝";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "发送取消";
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				result = "发送不支持";
				break;
			// Codes with no case of their own, such as -1 or -3 from the table above, land here.
			default:
				result = "未知错误";
				break;
        }
        // A toast appears for every errCode, including a successful share.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

    }

}
