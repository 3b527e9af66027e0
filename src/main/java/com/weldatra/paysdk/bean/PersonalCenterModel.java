package com.weldatra.paysdk.bean;

import android.content.Context;

import com.weldatra.defInterface.MCApiFactory;

/**
 * The logged-in user. The account lives in channelAndGame alone, so isLogin() and the
 * channelAndGame.getAccount() checks agree.
 */
public class PersonalCenterModel {
    private static PersonalCenterModel instance;
    public ChannelAndGameInfo channelAndGame = ChannelAndGameInfo.getInstance();
    private String userId;
    private String token;
    private String is_uc;
    private int reg_type;

    public static PersonalCenterModel getInstance() {
        if (instance == null) {
            instance = new PersonalCenterModel();
        }
        return instance;
    }

    /**
     * Records a login answered by the server.
     */
    public void setUserInfo(String userId, String account, String token, String is_uc, int reg_type, String idcard) {
        this.userId = userId;
        this.token = token;
        this.is_uc = is_uc;
        this.reg_type = reg_type;
        channelAndGame.setAccount(account);
        channelAndGame.setIdcard(idcard);
        FlagControl.isLogin = true;
    }

    public String getAccount() {
        return channelAndGame.getAccount();
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getIs_uc() {
        return is_uc;
    }

    public int getReg_type() {
        return reg_type;
    }

    /**
     * Forgets the logged-in user here; the saved account stays for a later re-login.
     */
    public void clearUserLoginInfo(Context context) {
        userId = null;
        token = null;
        is_uc = null;
        reg_type = 0;
        channelAndGame.setAccount(null);
        channelAndGame.setIdcard(null);
        FlagControl.isLogin = false;
        FlagControl.isStart = false;
        FlagControl.IsCertification = false;
    }

    /**
     * Tells the server the user went offline, then forgets the user; the listener hears either
     * outcome.
     */
    public void clearUserLoginInfo(final Context context, final OffLineAnnounceModel.OffLineListener listener) {
        MCApiFactory.getMCApi().offLineAnnounce(context, new OffLineAnnounceModel.OffLineListener() {
            @Override
            public void onSuccess(String msg) {
                clearUserLoginInfo(context);
                listener.onSuccess(msg);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }
}
