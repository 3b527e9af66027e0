/*
 * Places a web payment order. The setters fill the goods, server, role, pay type and pass-through
 * fields, and post merges them with the user from PersonalCenterModel and the game from
 * ChannelAndGameInfo, both read at call time. The map is encoded with RequestParamUtil and posted
 * to the xzzf web order URL, and the handler receives the reply. The setters must run before post;
 * any field left unset goes into the map as null.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.XzzfWebOrderInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 现在支付网页下单: builds the web order from the setters plus the user and game, and posts it with
 * XzzfWebOrderInfoRequest (116 with the answer, 117 with the failure).
 */
public class XzzfWebOrderInfoProcess {

    private static final String TAG = "XzzfWebOrderInfoProcess";
    private String extend; // 透传参数
    private String goodsName; // 商品名称
    private String goodsPrice; // 商品价格(元)
    private String remark; // 商品描述
    private String payType; // 支付方式
    private String gameServerId; // 游戏区服id
    private String gameServerName; // 游戏区服名称
    private String roleId; // 角色id
    private String roleName; // 角色名称

    public void post(Handler handler) {
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        // sdk_version always goes out as the fixed string "0".
        requestParamsMap.put("sdk_version", "0");
        requestParamsMap.put("title", goodsName);
        requestParamsMap.put("price", goodsPrice);
        // body comes from remark, which both setRemark and setGoodsDesc write, so whichever of
        // them ran last wins.
        requestParamsMap.put("body", remark);
        requestParamsMap.put("game_server_id", gameServerId);
        requestParamsMap.put("game_server_name", gameServerName);
        requestParamsMap.put("role_name", roleName);
        requestParamsMap.put("role_id", roleId);
        requestParamsMap.put("is_uc", PersonalCenterModel.getInstance().getIs_uc());
        requestParamsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        requestParamsMap.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        requestParamsMap.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        requestParamsMap.put("user_id", PersonalCenterModel.getInstance().getUserId());
        // The account comes from PersonalCenterModel's channelAndGame field, not from the
        // getAccount that AntiAddictionProcess uses.
        requestParamsMap.put("account", PersonalCenterModel.getInstance().channelAndGame.getAccount());
        requestParamsMap.put("extend", extend);
        // The pay type is sent under the key code.
        requestParamsMap.put("code", payType);
        String param = RequestParamUtil.getRequestParamString(requestParamsMap);
        // The whole map is logged before the checks below, so it is logged even when nothing is
        // sent.
        MCLog.e(TAG, "fun#xzzf_web_order params:" + requestParamsMap.toString());
        // A null handler or a null encoded string skips the request; an empty but non-null string
        // is still posted.
        if (handler != null && param != null) {
            XzzfWebOrderInfoRequest request = new XzzfWebOrderInfoRequest(handler);
            request.post(MCApiFactory.getMCApi().getContext(), MCHConstant
                    .getInstance().getXzzfWebOrderInfoUrl(), param);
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

    /**
     * The goods description: the same field as setRemark.
     */
    public void setGoodsDesc(String goodsDesc) {
        this.remark = goodsDesc;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
