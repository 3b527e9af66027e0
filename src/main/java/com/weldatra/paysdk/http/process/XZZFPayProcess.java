/*
 * Places an XZZF order: callers set goods, price, description, pay type, server, role, extend and
 * a pay tag, and post adds user and game details from shared singletons, encodes everything and
 * sends it through an XZZFPayRequest to the order-info URL, whose results go to the given Handler.
 * Fields keep their values across calls, and any field not set before post is sent as null.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.XZZFPayRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * XZZF下单
 *
 */
public class XZZFPayProcess {

    private static final String TAG = "XZZFPayProcess";
    private String extend; // 透传参数
    private String goodsName; // 商品名称
    private String goodsPrice; // 商品价格
    private String remark; // 商品描述
    private String payType; //  支付方式
	private String gameServerId; // 游戏区服id
	private String gameServerName; // 游戏区服名称
	private String roleId; // 角色id
	private String roleName; // 角色名称
	/**
	 * Sent as xzzf_pay_type in decimal text, so the default 0 becomes "0".
	 */
	private int payTag; // 表示是微信支付还是XZZF支付

	/**
	 * Map keys differ from field names: goodsName is sent as title, goodsPrice as price, remark as
	 * body and payType as code.
	 */
	public void post(Handler handler) {
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        // sdk_version is the fixed value "0".
        requestParamsMap.put("sdk_version", "0");
        requestParamsMap.put("title", goodsName);
        requestParamsMap.put("price", goodsPrice);
        requestParamsMap.put("body", remark);
		requestParamsMap.put("game_server_id",gameServerId);
		requestParamsMap.put("game_server_name",gameServerName);
		requestParamsMap.put("role_name",roleName);
		requestParamsMap.put("role_id",roleId);
        requestParamsMap.put("is_uc", PersonalCenterModel.getInstance().getIs_uc());
        requestParamsMap.put("game_id",
                ChannelAndGameInfo.getInstance().getGameId());
        requestParamsMap.put("game_name",
                ChannelAndGameInfo.getInstance().getGameName());
        requestParamsMap.put("game_appid",
                ChannelAndGameInfo.getInstance().getGameAppId());
        requestParamsMap.put("user_id",
                PersonalCenterModel.getInstance().getUserId());
        requestParamsMap.put("account",
                PersonalCenterModel.getInstance().channelAndGame.getAccount());
        requestParamsMap.put("extend", extend);
        requestParamsMap.put("code", payType);
		requestParamsMap.put("xzzf_pay_type",payTag + "");
        String param = RequestParamUtil.getRequestParamString(requestParamsMap);
        // The full parameter map is logged at error level before the Handler is checked, so it
        // appears in the log even when nothing is sent.
        MCLog.e(TAG, "fun#xzzf_pay params:" + requestParamsMap.toString());
        // The request is sent whenever both the Handler and the encoded string are non-null; an
        // empty string is not filtered out here.
        if (handler != null&&param != null) {
        	XZZFPayRequest xzzfPayRequest = new XZZFPayRequest(handler);
        	xzzfPayRequest.post(MCApiFactory.getMCApi().getContext(), MCHConstant
        			.getInstance().getXzzfOrderInfoUrl(), param); 
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setPayType(String payType) {
        this.payType = payType;
    }

	/**
	 * These getters return the last value set, or null before the matching setter has been called.
	 */
	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getGameServerName() {
		return gameServerName;
	}

	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getPayTag() {
		return payTag;
	}

	public void setPayTag(int payTag) {
		this.payTag = payTag;
	}
}
