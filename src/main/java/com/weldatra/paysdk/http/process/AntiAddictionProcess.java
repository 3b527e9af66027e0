/*
 * Queries anti-addiction status for the current user. At post time it reads the user id and
 * account from PersonalCenterModel and the game id from ChannelAndGameInfo, then encodes them with
 * RequestParamUtil. It posts them to the anti-addiction URL through AntiAddictionRequest, which
 * reports back through the given handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.AntiAddictionRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/** 防沉迷信息: asks whether the logged-in user is certified; the handler gets 86 or 87. */
public class AntiAddictionProcess {

	private static final String TAG = "AntiAddictionProcess";

	private String getParamStr() {
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("user_id", PersonalCenterModel.getInstance().getUserId());
		requestParamsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		requestParamsMap.put("account", PersonalCenterModel.getInstance().getAccount());
		// Logs the full parameter map, account included, at warning level.
		MCLog.w(TAG, "fun#anti_addiction params:" + requestParamsMap.toString());
		return RequestParamUtil.getRequestParamString(requestParamsMap);
	}

	public void post(Handler handler) {
		// A null handler leaves nowhere to deliver the answer, so nothing is sent and only an
		// error is logged.
		if (handler != null) {
			AntiAddictionRequest antiAddictionRequest = new AntiAddictionRequest(handler);
			antiAddictionRequest.post(MCApiFactory.getMCApi().getContext(), MCHConstant.getInstance().getAntiAddictionUrl(), getParamStr());
		} else {
			MCLog.e(TAG, "fun#post handler is null");
		}
	}
}
