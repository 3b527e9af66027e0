/*
 * Customer-service screen showing four contact fields fetched from the server. onCreate inflates
 * the layout by name, binds the header and text views in initView, then calls initData. initData
 * fetches directly if a user id exists; otherwise it first runs UserReLogin, fetching on success
 * and toasting and finishing on failure. The DlKefuInfoProcess reply arrives on mHandler as what
 * 104 and fills the views.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.defInterface.MCHBaseActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.entity.DlKefuInfoEntity;
import com.weldatra.paysdk.http.process.DlKefuInfoProcess;

/**
 * 客服中心
 */

public class DLKefuActivity extends MCHBaseActivity{

    TextView txtKefuWechat,txtKefuHotLine,txtKefuQQ,txtKefuEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_dl_kefu"));
        // initView must run first: the reply handler writes into the text views it binds.
        initView();
        initData();
    }

    /**
     * Only what 104 is handled; its obj is the DlKefuInfoEntity built from the server reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 104:
                    DlKefuInfoEntity dlKefuInfoEntity = (DlKefuInfoEntity)msg.obj;
                    handlerKefuInfoList(dlKefuInfoEntity);
                    break;

            }
        }
    };


    /**
     * Copies each of the four contact fields into its own text view.
     */
    protected void handlerKefuInfoList(DlKefuInfoEntity dlKefuInfoEntity) {
        txtKefuWechat.setText(dlKefuInfoEntity.getKefuWechat());
        txtKefuHotLine.setText(dlKefuInfoEntity.getKefuHotLine());
        txtKefuQQ.setText(dlKefuInfoEntity.getKefuQQ());
        txtKefuEmail.setText(dlKefuInfoEntity.getKefuEmail());
    }

    private void initData() {
        Log.v("aaa", "dddddddddddddddddddddddddd");
        // An empty or null user id means no session, so a relogin must succeed before the request
        // is sent.
        if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())) {
            UserReLogin reLogin = new UserReLogin(this);
            reLogin.userToLogin(new UserReLogin.ReLoginCallback() {
                @Override
                public void reLoginResult(boolean res) {
                    if (res) {
                        getKefuInfo();
                    } else {
                        Toast.makeText(DLKefuActivity.this,"获取客服信息失败,请登录",Toast.LENGTH_SHORT).show();
                        // The screen closes when relogin fails, so it never stays open with empty
                        // fields.
                        finish();
                    }
                }
            });
        } else {
            getKefuInfo();
        }

    }


    private void getKefuInfo(){
        //请求获取客服信息
        DlKefuInfoProcess dlKefuInfo = new DlKefuInfoProcess();
        dlKefuInfo.post(mHandler);

    }

    private void initView() {
        TextView txtTitle=findViewById(getId("tv_mch_header_title"));
        // Header is reused: the title is set here, and only the back arrow is shown while the
        // close icon is hidden.
        txtTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        txtTitle.setText("客服中心");
        ImageView ivBack = findViewById(getId("iv_mch_header_back"));
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(backClick);
        ImageView ivClose = findViewById(getId("iv_mch_header_close"));
        ivClose.setVisibility(View.GONE);

        txtKefuWechat = findViewById(getId("txt_dl_kefu_wechat"));
        txtKefuHotLine = findViewById(getId("txt_dl_kefu_hotline"));
        txtKefuQQ = findViewById(getId("txt_dl_kefu_qq"));
        txtKefuEmail = findViewById(getId("txt_dl_kefu_email"));
    }


    /**
     * 返回
     */
    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back simply closes this screen and sets no result.
            finish();
        }
    };
}
