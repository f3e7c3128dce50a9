/*
 * Connects the app to WeChat: onCreate registers the app and stores the shared static api, which
 * wechatLogin and wechatShare then use to send sign-in and text-share requests, so the activity
 * must be created before either is called. getAccessToken trades a sign-in code for a token over
 * HTTP on a worker thread and hands the raw reply to Lua through the bridge helpers at the end.
 */
package com.calvemex.zombie;

import android.app.Activity;
import android.os.Bundle;

import com.calvemex.zombie.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.net.URL;
import java.util.Scanner;

public class Launcher extends Activity {

	/**
	 * Set when a share request goes out; nothing in this class clears it.
	 */
	public static boolean isSharing;
	private static IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null until this runs, so the static senders fail if called earlier.
		api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, true);
		api.registerApp(WXEntryActivity.APP_ID);
	}

	public static void wechatLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = WXEntryActivity.state;
		api.sendReq(req);
	}

	public static void wechatShare(String text) {
		isSharing = true;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = new WXMediaMessage(new WXTextObject(text));
		api.sendReq(req);
	}

	public static void getAccessToken(String code) {
		// Runs off the calling thread because Android refuses network access on the main thread.
		new Thread(() -> {
			String body = "";
			try {
				// The wechat.api property replaces the host, so tests can point this at a local
				// server; the \A delimiter makes next() return the whole reply as one token.
				Scanner s = new Scanner(new URL(System.getProperty("wechat.api", "https://api.weixin.qq.com")
						+ "/sns/oauth2/access_token?appid=" + WXEntryActivity.APP_ID + "&secret=" + WXEntryActivity.APP_SECRET
						+ "&code=" + code + "&grant_type=authorization_code").openStream(), "UTF-8").useDelimiter("\\A");
				if (s.hasNext()) body = s.next();
				s.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Lua is always called, and gets an empty string when the request fails or the reply
			// is empty.
			wechatLoginResponseCallLua(body);
		}).start();
	}

	public static void wechatLoginResponseCallLua(String result) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("wechatLoginResponse", result);
	}

	public static void wechatShareResponseCallLua(String result) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("wechatShareResponse", result);
	}
}
