/*
 * Submits a game role snapshot to the server: callers fill server, role, VIP, payment, money and
 * guild fields plus an int type through the setters, then post adds the current user id, game id
 * and advert id from shared singletons, encodes the map and sends it with a SubmitGameInfoRequest
 * bound to the caller's Handler. Any field left unset is placed into the map as null, and type
 * stays 0. Fields keep their last values between calls, so one instance can be reused with only
 * the changed fields set again.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.SubmitGameInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

// CP提交角色信息(创建与升级、登陆)
//(等级改变)
//(退出)
public class SubmitGameInfoProcess {

	private static final String TAG = "submitGameInfoProcess";
	private String server_name;
	private String server_id;
	private String role_id;
	private String role_name;
	private String vip_level;
	private String role_total_pay;
	private String role_game_money;
	private String guild_name;
	private String role_level;
	/**
	 * Sent as decimal text; it stays 0 until setType is called.
	 */
	private int type;


	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void post(Handler handler) {
		// A null Handler returns before any singleton is read or any map is built.
		if(handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		// Thirteen keys go into the map: user_id, game_id, advert_id, type and the nine role
		// fields, whatever their values.
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("user_id",PersonalCenterModel.getInstance().getUserId());
		requestParamsMap.put("game_id",ChannelAndGameInfo.getInstance().getGameId());
		requestParamsMap.put("advert_id",ChannelAndGameInfo.getInstance().getAdvertId());
		requestParamsMap.put("type",type + "");
		requestParamsMap.put("server_id",server_id);
		requestParamsMap.put("server_name",server_name);
		requestParamsMap.put("role_id",role_id);
		requestParamsMap.put("role_name",role_name);
		requestParamsMap.put("role_level",role_level);
		requestParamsMap.put("vip_level",vip_level);
		requestParamsMap.put("role_total_pay",role_total_pay);
		requestParamsMap.put("role_game_money",role_game_money);
		requestParamsMap.put("guild_name",guild_name);
		String param = RequestParamUtil.getRequestParamString(requestParamsMap);
		// When encoding yields null or an empty string the call logs and ends without a request.
		if(TextUtils.isEmpty(param)){
			MCLog.e(TAG, "fun#post param is null");
			return;
		}else{
			SubmitGameInfoRequest submitGameInfoRequest = new SubmitGameInfoRequest(handler);
			submitGameInfoRequest.post(MCApiFactory.getMCApi().getContext(), MCHConstant.getInstance().getSubmitRoleGameInfoUrl(),param);
		}
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public void setRole_total_pay(String role_total_pay) {
		this.role_total_pay = role_total_pay;
	}

	public void setRole_game_money(String role_game_money) {
		this.role_game_money = role_game_money;
	}

	public void setGuild_name(String guild_name) {
		this.guild_name = guild_name;
	}
	
	
	
}
