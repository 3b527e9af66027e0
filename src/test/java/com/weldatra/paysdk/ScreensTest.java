/*
 * Exercises the SDK's own screens under Robolectric against a stub platform server: the
 * customer-service activity, the floating-button service and the real-name dialogs. Each test sets
 * SDK params, logs in through LoginModel and waits on the static FlagControl flags. It then
 * inspects views, toasts, dialogs, started services and request counts on the server. Dialog
 * fragments are looked up by tag after flushing pending transactions, so a dismissed dialog reads
 * as null and polling can wait for dialogs to appear or go away.
 */
package com.weldatra.paysdk;

import static com.norletor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norletor.TestSupport;
import com.norletor.game.R;
import com.weldatra.defInterface.InitListener;
import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.activity.DLKefuActivity;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.server.MCHFloatService;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import stub.platform.PlatformServer;

/** The SDK screens: customer service, floating button, real-name check. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Fresh stub server per test, stopped in tearDown; count gives the requests seen for a path.
     */
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshSdk();
        app = RuntimeEnvironment.getApplication();
        // Game params use id "7"; the contacts asserted below come back from the stub server.
        MCApiFactory.getMCApi().setParams("0", "自然注册", "7", "测试游戏", "100007", "key", "http://unused/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String account) throws InterruptedException {
        // Login completes asynchronously; the static FlagControl.isLogin flag shows when it is
        // done.
        LoginModel.instance().login(app, account, "pw123", true, null);
        await(() -> FlagControl.isLogin);
    }

    /**
     * Text of a TextView in the activity, as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void kefuShowsServerContactsAndBackCloses() throws Exception {
        login("kefu1");
        DLKefuActivity a = Robolectric.buildActivity(DLKefuActivity.class).setup().get();
        assertEquals("客服中心", text(a, R.id.tv_mch_header_title));
        // The header hides its close icon, leaving only back.
        assertEquals(View.GONE, a.findViewById(R.id.iv_mch_header_close).getVisibility());
        // Contacts load asynchronously; once the QQ field is filled, the other fields are already
        // set.
        await(() -> text(a, R.id.txt_dl_kefu_qq).equals("10007"));
        assertEquals("kefu_7", text(a, R.id.txt_dl_kefu_wechat));
        assertEquals("400-000-7", text(a, R.id.txt_dl_kefu_hotline));
        assertEquals("kefu7@example.com", text(a, R.id.txt_dl_kefu_email));
        a.findViewById(R.id.iv_mch_header_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void kefuLogsInAgainWithSavedAccountOrCloses() throws Exception {
        // No login and no saved account: a toast asks for login and the screen finishes.
        DLKefuActivity none = Robolectric.buildActivity(DLKefuActivity.class).setup().get();
        assertEquals("获取客服信息失败,请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // A saved account and password let the screen log in again by itself and then load the
        // contacts.
        PreSharedManager.setString("account", "kefu2", app);
        PreSharedManager.setString("password", "pw123", app);
        DLKefuActivity a = Robolectric.buildActivity(DLKefuActivity.class).setup().get();
        await(() -> text(a, R.id.txt_dl_kefu_wechat).equals("kefu_7"));
        assertEquals("kefu2", PersonalCenterModel.getInstance().getAccount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void floatingButtonRunsOnceWhileStartedAndHomeKeyGoesOffline() throws Exception {
        login("float1");
        // The floating button starts only while FlagControl.isStart is true.
        FlagControl.isStart = true;
        // With this system property set and overlay drawing refused, opening a screen starts the
        // service and shows a permission prompt.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<DLKefuActivity> c = Robolectric.buildActivity(DLKefuActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MCHFloatService.class.getName(), started.getComponent().getClassName());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The prompt's click is posted to the main looper, which has to run before the settings
        // intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package.
        assertEquals("package:com.norletor.game", settings.getDataString());
        // Pausing and resuming does not start the service a second time.
        c.pause().resume();
        assertNull(shadowOf(app).getNextStartedService());

        // Only the "homekey" reason sends the offline request; "recentapps" is ignored.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        await(() -> server.count("User/offline") == 1);

        // Stopping the screen stops the service; restarting starts it again without showing the
        // prompt a second time.
        c.pause().stop();
        assertEquals(MCHFloatService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        c.restart();
        assertNotNull(shadowOf(app).getNextStartedService());
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

        // The service lays its button over other windows only when allowed, until it ends.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Windows already present, as the baseline for counting the button's window.
        int windows = wm.getViews().size();
        // Without overlay permission the service adds no window; with it, creation adds one and
        // destroy removes it.
        Robolectric.buildService(MCHFloatService.class).create();
        assertEquals(windows, wm.getViews().size());
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<MCHFloatService> allowed = Robolectric.buildService(MCHFloatService.class).create();
        assertEquals(windows + 1, wm.getViews().size());
        allowed.destroy();
        assertEquals(windows, wm.getViews().size());
    }

    /**
     * Initialises the SDK against a new game activity with a no-op listener, so the dialogs have a
     * fragment manager to show in.
     */
    private Activity startGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MCApiFactory.getMCApi().init(game, new InitListener() {
            @Override
            public void onsuccess(String msg) {
            }

            @Override
            public void onfail(String msg) {
            }
        });
        return game;
    }

    /**
     * Flushes pending fragment transactions, then returns the view only when the fragment exists
     * and its dialog is showing; otherwise null.
     */
    private static View dialogView(FragmentManager fm, String tag, int id) {
        fm.executePendingTransactions();
        DialogFragment f = (DialogFragment) fm.findFragmentByTag(tag);
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog().findViewById(id);
    }

    /** One press of the back key on the dialog shown under tag: key down, then key up. */
    private static void pressBack(FragmentManager fm, String tag) {
        // Sends key down and then key up, a full back press for the dialog.
        Dialog dialog = ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void antiAddictionLeadsUncertifiedUserThroughRealNameCheck() throws Exception {
        Activity game = startGame();
        FragmentManager fm = game.getFragmentManager();
        login("anti1");
        // The anti-addiction request is sent once and sets isStart when answered.
        MCApiFactory.getMCApi().requestAntiAddiction();
        await(() -> FlagControl.isStart);
        assertEquals(1, server.count("User/anti_addiction"));
        await(() -> dialogView(fm, "GotoCertificateDialog", R.id.btn_mch_goto_certificate) != null);
        // The prompt's button opens the form dialog and dismisses the prompt.
        dialogView(fm, "GotoCertificateDialog", R.id.btn_mch_goto_certificate).performClick();
        await(() -> dialogView(fm, "CertificateDialog", R.id.btn_mch_certificate_confirm) != null);
        assertNull(dialogView(fm, "GotoCertificateDialog", R.id.btn_mch_goto_certificate));

        ((EditText) dialogView(fm, "CertificateDialog", R.id.et_mch_certificate_name)).setText("张三");
        EditText idcard = (EditText) dialogView(fm, "CertificateDialog", R.id.et_mch_certificate_idcard);
        assertEquals("", idcard.getText().toString()); // the saved password stays out of it
        // The first number is refused with a toast, leaving the form open and the user
        // uncertified.
        idcard.setText("110105194912310021");
        dialogView(fm, "CertificateDialog", R.id.btn_mch_certificate_confirm).performClick();
        await(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(FlagControl.IsCertification);
        assertNotNull(dialogView(fm, "CertificateDialog", R.id.btn_mch_certificate_confirm));

        // The second number is accepted: the user is certified, the number is stored in
        // ChannelAndGameInfo and the form closes.
        idcard.setText("11010519491231002X");
        dialogView(fm, "CertificateDialog", R.id.btn_mch_certificate_confirm).performClick();
        await(() -> "实名验证成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FlagControl.IsCertification);
        assertEquals("11010519491231002X", ChannelAndGameInfo.getInstance().getIdcard());
        assertNull(dialogView(fm, "CertificateDialog", R.id.btn_mch_certificate_confirm));

        // A certified user's next session asks the server again and is shown nothing.
        PersonalCenterModel.getInstance().clearUserLoginInfo(game);
        login("anti1");
        MCApiFactory.getMCApi().requestAntiAddiction();
        await(() -> FlagControl.isStart);
        assertTrue(FlagControl.IsCertification);
        assertNull(dialogView(fm, "GotoCertificateDialog", R.id.btn_mch_goto_certificate));
    }

    @Test
    public void cancellingRealNameCheckReportsMinusOne() throws Exception {
        Activity game = startGame();
        FragmentManager fm = game.getFragmentManager();
        login("anti2");
        MCApiFactory.getMCApi().requestAntiAddiction();
        await(() -> dialogView(fm, "GotoCertificateDialog", R.id.btn_mch_goto_certificate) != null);
        pressBack(fm, "GotoCertificateDialog"); // back keeps each prompt up, one at a time
        dialogView(fm, "GotoCertificateDialog", R.id.btn_mch_goto_certificate).performClick();
        await(() -> dialogView(fm, "CertificateDialog", R.id.btn_mch_certificate_cancel) != null);
        pressBack(fm, "CertificateDialog");
        // Cancelling the form logs "-1", leaves no dialog showing and sends no certificate
        // request.
        dialogView(fm, "CertificateDialog", R.id.btn_mch_certificate_cancel).performClick();
        await(() -> ShadowLog.getLogsForTag("AntiAddictionModel").stream().anyMatch(l -> l.msg.contains("-1")));
        assertNull(dialogView(fm, "CertificateDialog", R.id.btn_mch_certificate_cancel));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(FlagControl.IsCertification);
        assertEquals(0, server.count("User/certificate"));
    }
}
