/*
 * Covers the pay control app that ControlInstallUtils looks for under payPckName. When the app is
 * absent, its installer is copied into this app's files and handed to the package installer. When
 * it is installed with an old versionCode, a dialog asks for it to be uninstalled.
 * MCHControlReceiver is checked to react to package broadcasts for that package only. Installed
 * versions are faked in the shadow PackageManager through install.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.norletor.TestSupport;
import com.weldatra.paysdk.bean.ControlInstallUtils;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.receive.MCHControlReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stub.platform.PlatformServer;

/** The pay control app: install check, installer copy, package broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ControlInstallTest {
    private PlatformServer server;
    private Activity activity;
    /** Where the SDK puts the installer: the app's own files, out of other apps' reach. */
    private File apk;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The path where the SDK is expected to write the installer; tests check it or create it
        // here.
        apk = new File(activity.getFilesDir(), "jzwxcontrol.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers a package with payPckName and the given versionCode in the shadow package manager.
     */
    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = ControlInstallUtils.payPckName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ControlInstallUtils.payPckName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void absentControlIsCopiedAndHandedToInstaller() throws Exception {
        // Storage write permission is granted before the check, which then copies the installer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An absent control app reports false; the copy and the install intent follow afterwards,
        // so await polls for the started intent.
        assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
        Intent[] started = new Intent[1];
        // The array cell lets the lambda keep the intent it found.
        TestSupport.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The APK is offered through a content URI from the app's file provider rather than as a
        // plain file path.
        assertEquals("com.norletor.game.fileprovider", started[0].getData().getAuthority());
        // The copied installer's bytes are expected to contain the control package's name.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("com.dlgame.test"));
    }

    @Test
    public void currentControlPassesAndOldOneAsksForReinstall() {
        // Version 4 passes and version 3 fails, so 4 is at or above the required version and 3 is
        // below it.
        install(4);
        assertTrue(ControlInstallUtils.checkMCHControlIsCurrent(activity));

        install(3);
        // flag is reset so that the assertion shows the check itself set it when it found the old
        // version.
        FlagControl.flag = false;
        assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
        assertTrue(FlagControl.flag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK on the dialog is expected to start ACTION_DELETE for the control package.
        dialog.getWindow().getDecorView().findViewWithTag(DialogUtil.TAG_OK).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.dlgame.test", uninstall.getDataString());
    }

    @Test
    public void receiverReactsToPayControlPackageOnly() throws Exception {
        MCHControlReceiver receiver = new MCHControlReceiver();
        // A one-byte file is enough to see whether the receiver deletes it.
        Files.write(apk.toPath(), new byte[]{1});
        FlagControl.flag = false;
        receiver.onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dlgame.test")));
        assertTrue(FlagControl.flag);
        // Removing another package leaves the installer in place; only removal of the control
        // package deletes it.
        receiver.onReceive(activity, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other")));
        assertTrue(apk.exists());
        receiver.onReceive(activity, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.dlgame.test")));
        assertFalse(apk.exists());
    }
}
