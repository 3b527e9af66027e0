/*
 * Reports that a player has left the game: post combines the caller-set server id and role id with
 * the current user id and game id, encodes them and starts a new thread that sends an
 * UpdateExitGameTimeRequest to the exit-time URL, with results going to the given Handler. post
 * returns before the network call runs.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UpdateExitGameTimeRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新退出时间
 */
public class UpdateExitGameTimeProcess {
	
	private static final String TAG = "updateExitGameTimeProcess";
	private String server_id;
	private String role_id;

	/**
	 * handler and param are final so the anonymous Runnable can capture them.
	 */
	public void post(final Handler handler) {
		if(handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("user_id",PersonalCenterModel.getInstance().getUserId());
		requestParamsMap.put("game_id",ChannelAndGameInfo.getInstance().getGameId());
		requestParamsMap.put("server_id",server_id);
		requestParamsMap.put("role_id",role_id);
		final String param = RequestParamUtil.getRequestParamString(requestParamsMap);
		if(TextUtils.isEmpty(param)){
			MCLog.e(TAG, "fun#post param is null");
			return;
		}else{
			if(param != null){
				Runnable postTask =new Runnable(){  
		            @Override  
		            public void run() {   
		        		UpdateExitGameTimeRequest updateExitGameTimeRequest = new UpdateExitGameTimeRequest(handler);
		        		// The context and URL are read on the worker thread when it starts, not at
		        		// the moment post was called.
		        		updateExitGameTimeRequest.post(MCApiFactory.getMCApi().getContext(),MCHConstant.getInstance().getUpdateExitGameTimeUrl(),param);
		            }  
		        };  
		        // A fresh thread is started per call; nothing here waits for or joins it.
		        new Thread(postTask).start();
			}else{
				MCLog.e(TAG, "fun#post RequestParams is null");
			}
		}
	}
	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
}
