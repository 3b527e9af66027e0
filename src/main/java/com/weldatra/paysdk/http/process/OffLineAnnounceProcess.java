/*
 * Tells the server that the current user went offline by posting the user id and game id to the
 * offline URL through OffLineAnnounceRequest. The handler receives the reply.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.OffLineAnnounceRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/** 用户下线通知 */
public class OffLineAnnounceProcess {

	private static final String TAG = "OffLineAnnounceProcess";

	/**
	 * Reads the user id at call time; the answer comes back on handler as 106 or 107.
	 */
	public void post(Handler handler) {
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("user_id", PersonalCenterModel.getInstance().getUserId());
		requestParamsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		// Unlike LoginProcess, the encoded string is not checked for emptiness before posting, so
		// whatever RequestParamUtil returns is sent.
		String param = RequestParamUtil.getRequestParamString(requestParamsMap);
		OffLineAnnounceRequest offLineAnnounceRequest = new OffLineAnnounceRequest(handler);
		offLineAnnounceRequest.post(MCApiFactory.getMCApi().getContext(), MCHConstant.getInstance().getOffLineAnnounceUrl(), param);
	}
}
