/*
 * Robolectric tests that feed WeChat replies to WXEntryActivity, then check the toast shown and
 * what reached Lua. They read the Lua side back from the stub bridge's "lua" log.
 */
package com.calvemex.zombie;

import static org.junit.Assert.*;

import com.calvemex.zombie.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import java.net.InetSocketAddress;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Builds Launcher first so its onCreate sets the static api before WXEntryActivity runs.
	 */
	private WXEntryActivity reply() {
		Robolectric.buildActivity(Launcher.class).setup();
		return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
	}

	/**
	 * Returns the newest bridge call, such as "wechatShareResponse(0)"; it throws if nothing was
	 * logged.
	 */
	private String lua() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("lua");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void loginReplyFetchesTokenForLua() throws Exception {
		// plays WeChat's sign-in server, echoing the request
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Echoing the URI lets the assertion see exactly which path and query Launcher built.
			byte[] b = ex.getRequestURI().toString().getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		// Left set after the test, so later tests in the same JVM still use this address.
		System.setProperty("wechat.api", "http://127.0.0.1:" + server.getAddress().getPort());
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "C1";
		reply().onResp(resp);
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		// The token fetch runs on its own thread, so this waits up to 100 × 50 ms = 5 s while the
		// newest entry still ends in "()".
		for (int i = 0; i < 100 && lua().endsWith("()"); i++) Thread.sleep(50);
		server.stop(0);
		assertEquals("wechatLoginResponse(/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
				+ "&secret=YOUR_WECHAT_APP_SECRET&code=C1&grant_type=authorization_code)", lua());
	}

	@Test
	public void shareReplyReachesLuaOnlyOnSuccess() {
		WXEntryActivity entry = reply();
		Launcher.wechatShare("hi");
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// With -2, the cancel toast shows and Lua gets nothing, so the newest entry is still an
		// empty login response. With 0, isSharing is cleared and Lua gets "0".
		resp.errCode = -2;
		entry.onResp(resp);
		assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
		assertEquals("wechatLoginResponse()", lua());
		resp.errCode = 0;
		entry.onResp(resp);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Launcher.isSharing);
		assertEquals("wechatShareResponse(0)", lua());
	}
}
