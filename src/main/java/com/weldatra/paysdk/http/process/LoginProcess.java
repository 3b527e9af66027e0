/*
 * Sends an account login. setAccount and setPassword fill two fields, and post adds the game id,
 * game name and promote id from ChannelAndGameInfo. The map is encoded and posted to the login URL
 * with a LoginRequest bound to the handler. The caller must set account and password first,
 * because post does not check them itself.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.LoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/** 账号登录：提交账号、密码与游戏、渠道信息 */
public class LoginProcess {

	private static final String TAG = "LoginProcess";
	private String account;
	private String password;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The result comes back on handler: 1 with a UserLoginEntity, 2 with the message to show.
	 */
	public void post(Handler handler) {
		// Returns before anything is built, so a null handler means no request is sent.
		if(handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("account", account);
		requestParamsMap.put("password", password);
		requestParamsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		requestParamsMap.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
		requestParamsMap.put("promote_id", ChannelAndGameInfo.getInstance().getPromoteId());
		String param = RequestParamUtil.getRequestParamString(requestParamsMap);
		// An empty or null encoded string stops the login before any network call, and only an
		// error log records it.
		if(TextUtils.isEmpty(param)){
			MCLog.e(TAG, "fun#post param is null");
			return;
		}
		LoginRequest loginRequest = new LoginRequest(handler);
		loginRequest.post(MCApiFactory.getMCApi().getContext(), MCHConstant.getInstance().getUserLoginUrl(), param);
	}
}
