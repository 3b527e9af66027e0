/*
 * Base Activity that ties the SDK's floating button to its lifecycle and announces going offline.
 * onStart, onRestart, onResume and onPause call startFloating, and onStop and onDestroy call
 * stopFloating; the factory's floatingIsShow flag turns repeated calls into no-ops. A receiver
 * registered in onCreate and unregistered in onDestroy watches ACTION_CLOSE_SYSTEM_DIALOGS and
 * triggers offLineAnnounce on the home key when the user is logged in and has started.
 */
package com.weldatra.defInterface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.utils.MCLog;

public class MCHBaseActivity extends Activity {
    private static final String TAG = "MCHBaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadCast();
    }

    /** The id of the layout resource with this name in the app's package (0 when absent). */
    protected int getLayout(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }

    /** The id of the view id resource with this name in the app's package (0 when absent). */
    protected int getId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private void registerBroadCast(){
        receiver = new HomeKeyEventBroadCastReceiver();
        // Each instance registers its own receiver here, matched by unregisterReceiver in
        // onDestroy; skipping either side would leave the receiver registered or fail on
        // unregister.
        registerReceiver(receiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStart() {
        MCLog.d(TAG, "onStart startFloating");
        MCApiFactory.getMCApi().startFloating(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        MCLog.d(TAG, "onRestart startFloating");
        MCApiFactory.getMCApi().startFloating(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        MCLog.d(TAG, "onResume startFloating");
        MCApiFactory.getMCApi().startFloating(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MCLog.d(TAG, "onPause startFloating");
        MCApiFactory.getMCApi().startFloating(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        MCLog.d(TAG, "onStop stopFloating");
        MCApiFactory.getMCApi().stopFloating(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MCLog.d(TAG, "onDestroy stopFloating");
        MCApiFactory.getMCApi().stopFloating(this);
        // Announces offline only when logged in and started; offLineAnnounce also checks isJump
        // before acting.
        if(FlagControl.isLogin && FlagControl.isStart){
            MCApiFactory.getMCApi().offLineAnnounce(this);
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    HomeKeyEventBroadCastReceiver receiver;
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // The reason extra may be absent, in which case nothing happens.
                if (reason != null) {
                    //监听到按下home键 下线
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        if(FlagControl.isLogin && FlagControl.isStart){
                            MCApiFactory.getMCApi().offLineAnnounce(MCHBaseActivity.this);
                        }
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        //监听到长按home键
                    }
                }
            }

        }
    }
}
