/*
 * Submits real-name certification. The setters hold the name and id card, and post combines them
 * with the current user id and game id read at call time. The result is encoded and posted to the
 * certificate URL via CertificateRequest, which replies on the handler. The setters must be called
 * before post, or those map entries are null.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CertificateRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/** 实名认证: sends the logged-in user's real name and id card; the handler gets 88 or 89. */
public class CertificateProcess {

	private static final String TAG = "CertificateProcess";
	private String idcard;
	private String real_name;

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	private String getParamStr() {
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("user_id", PersonalCenterModel.getInstance().getUserId());
		requestParamsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		requestParamsMap.put("real_name", real_name);
		requestParamsMap.put("idcard", idcard);
		// Only the user id is logged, not the name or the id card.
		MCLog.w(TAG, "fun#certificate user_id:" + requestParamsMap.get("user_id"));
		return RequestParamUtil.getRequestParamString(requestParamsMap);
	}

	public void post(Handler handler) {
		// Without a handler no request is built or sent.
		if (handler != null) {
			CertificateRequest certificateRequest = new CertificateRequest(handler);
			certificateRequest.post(MCApiFactory.getMCApi().getContext(), MCHConstant.getInstance().getCertificateUrl(), getParamStr());
		} else {
			MCLog.e(TAG, "fun#post handler is null");
		}
	}
}
