/*
 * Sends a role level change to the server: the caller sets role_level and type, then post merges
 * them with the current user id and game id from shared singletons, encodes the map and hands it
 * to a ChangePlayerLevelRequest bound to the caller's Handler. The setters must run before post,
 * or the request carries a null level and type 0.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ChangePlayerLevelRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * CP提交角色信息(等级改变)
 */
public class ChangePlayerLevelProcess {

	private static final String TAG = "ChangePlayerLevelProcess";
	private String	role_level;
	private int type;

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void post(Handler handler) {
		if(handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("user_id",PersonalCenterModel.getInstance().getUserId());
		requestParamsMap.put("game_id",ChannelAndGameInfo.getInstance().getGameId());
		// The int becomes its decimal text, so type 2 is sent as "2" and an unset type as "0".
		requestParamsMap.put("type",type + "");
		requestParamsMap.put("role_level",role_level);
		String param = RequestParamUtil.getRequestParamString(requestParamsMap);
		if(TextUtils.isEmpty(param)){
			MCLog.e(TAG, "fun#post param is null");
			return;
		}else{
			// role_level is also given to the request object itself, not only inside the encoded
			// parameters.
			ChangePlayerLevelRequest changePlayerLevelRequest = new ChangePlayerLevelRequest(handler,role_level);
			changePlayerLevelRequest.post(MCApiFactory.getMCApi().getContext(), MCHConstant.getInstance().getChangeLevelNameUrl(),param);
		}
	}
}
