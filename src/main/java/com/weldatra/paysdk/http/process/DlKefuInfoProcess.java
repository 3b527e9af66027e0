/*
 * Asks the server for customer-service contact details: getParamStr gathers user id, game id,
 * account and is_uc from the shared user and game singletons plus the caller-set index, and post
 * sends the encoded string through a DlKefuInfoRequest whose results go to the given Handler. Call
 * setIndex first if a non-zero index is wanted.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.DlKefuInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/** 获取客服信息 */
public class DlKefuInfoProcess {
	
	private static final String TAG = "dlKefuInfoProcess";
	private int index;

	public void setIndex(int index) {
		this.index = index;
	}

	private String getParamStr() {
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("user_id", PersonalCenterModel.getInstance().getUserId());
		requestParamsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		requestParamsMap.put("account", PersonalCenterModel.getInstance().channelAndGame.getAccount());
		requestParamsMap.put("is_uc",PersonalCenterModel.getInstance().getIs_uc());
		// index is 0 when setIndex was never called, which is sent as "0".
		requestParamsMap.put("index",index + "");
		MCLog.e(TAG, "fun#ptb_pay params:" + requestParamsMap.toString());
		return RequestParamUtil.getRequestParamString(requestParamsMap);
	}

	public void post(Handler handler) {
		// Parameters are built and logged before the Handler is checked, so a null Handler still
		// reads the singletons but sends nothing.
		String param = getParamStr();
		if (handler != null) {
			DlKefuInfoRequest dlKefuInfoRequest = new DlKefuInfoRequest(handler);
			dlKefuInfoRequest.post(MCApiFactory.getMCApi().getContext(), MCHConstant.getInstance().getKefuInfoUrl(), param);
		} else {
			MCLog.e(TAG, "fun#post handler is null" + " or url is null");
		}
	}
}
