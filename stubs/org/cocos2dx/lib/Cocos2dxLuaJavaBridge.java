// Stand-in for the Cocos2d-x engine's Lua bridge, which is not rebuilt: it logs each call.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaGlobalFunctionWithString(String name, String value) {
		// Real Cocos2d-x runs the named Lua global instead.
		Log.d("lua", name + "(" + value + ")");
	}
}
