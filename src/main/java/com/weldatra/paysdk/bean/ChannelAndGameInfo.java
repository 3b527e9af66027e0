/*
 * Central lookup for game and channel settings. The game id, name, app id, promote id and advert
 * id are read on each call from the map held by MCApiFactory.getMCApi(), so none of them is cached
 * here. The account and id card are plain fields that PersonalCenterModel sets after login and
 * clears on logout. getAdvertData parses a JSON asset afresh on each call.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The game and channel the SDK was set up for (read from MCApiFactory.getMap()), the advert id,
 * and the logged-in account with its id card.
 */
public class ChannelAndGameInfo {
    private static final String TAG = "ChannelAndGameInfo";
    /** Asset with the analytics plug-in's settings: {"appid": ..., "channel_name": ...}. */
    public static final String ADVERT_DATA_ASSET = "mch_advert_data.json";
    private static ChannelAndGameInfo instance;

    private String account;
    private String idcard;

    /**
     * The single instance is created lazily, with no locking.
     */
    public static ChannelAndGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelAndGameInfo();
        }
        return instance;
    }

    public String getGameId() {
        return MCApiFactory.getMCApi().getMap().get("paysdk_gameid");
    }

    public String getGameName() {
        return MCApiFactory.getMCApi().getMap().get("paysdk_gamename");
    }

    public String getGameAppId() {
        return MCApiFactory.getMCApi().getMap().get("paysdk_gameappid");
    }

    public String getPromoteId() {
        return MCApiFactory.getMCApi().getMap().get("paysdk_promoteid");
    }

    /**
     * Game info counts as read when the paysdk_gameid entry is non-empty; a null or empty id makes
     * LoginActivity refuse to show the dialog.
     */
    public boolean haveReadGameInfo() {
        return !TextUtils.isEmpty(getGameId());
    }

    public String getAdvertId() {
        return MCApiFactory.getMCApi().getMap().get("paysdk_advertid");
    }

    public void setAdvertId(String advertId) {
        MCApiFactory.getMCApi().setAdvertParam(advertId);
    }

    /**
     * The analytics plug-in's settings from the SDK's asset, or null when there are none.
     */
    public JSONObject getAdvertData() {
        Context context = MCApiFactory.getMCApi().getContext();
        if (context == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(ADVERT_DATA_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the asset in 1 KB chunks until the stream ends; for example, a 2500-byte file
            // takes reads of 1024, 1024 and 452 bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            MCLog.w(TAG, "no advert data: " + e);
            return null;
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
