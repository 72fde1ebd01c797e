/*
 * Drives the app's start under Robolectric: the agreement dialog that WelcomeActivity shows on a
 * first run, the version check against the shop server replacement with its download and install
 * permission, and the hand-off to MainFragmentManager, whose tab follows broadcasts. Each test
 * launches screens through AppHost, waits on the main looper with runUntil and reads state through
 * Robolectric shadows. Tests that skip the agreement write isFirstRun as false into the "share"
 * preferences before launching.
 */
package com.evrotra.myyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.evrotra.myyj.common.UpdateManagerTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The start: agreement, update check, main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Runs after every test so that a version set with setApp, or anything else a test put in the
     * store, does not carry into the next test.
     */
    @After
    public void resetServer() {
        AppHost.server().store().reset();
    }

    /**
     * Joins the visible texts with no separator, so contains can match a phrase spread over
     * adjacent text views; a dialog must be on screen, since latestDialog returns null otherwise.
     */
    private static String dialogText() {
        return String.join("", AppHost.visibleTexts(AppHost.latestDialog().getWindow().getDecorView()));
    }

    @Test
    public void acceptingTheAgreementOpensTheMainScreenOnTheHomeTab() {
        AppHost.server();
        ActivityController<WelcomeActivity> welcome = AppHost.launch();
        // On a first run launch stops at the agreement dialog, which names both documents.
        assertTrue(dialogText().contains("《服务协议》和《隐私政策》"));
        AppHost.tapInDialog(R.id.btn_ok);
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        MainFragmentManager main = AppHost.launchStarted(MainFragmentManager.class);
        assertTrue(welcome.get().isFinishing());
        assertEquals(R.id.tab_home, ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("home"));

        // Broadcast "7" brings the mine tab, "9" the home tab back.
        main.sendBroadcast(new Intent("7"));
        // The broadcast and the tab change it causes run on the main looper, so the check waits
        // with runUntil instead of reading the tab at once.
        AppHost.runUntil(() -> ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId() == R.id.tab_mine);
        main.sendBroadcast(new Intent("9"));
        AppHost.runUntil(() -> ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId() == R.id.tab_home);

        // A later launch skips the agreement.
        AppHost.launch();
        // An update offer is also a dialog, so only one holding btn_ok counts as the agreement;
        // the ternary makes a failure report "agreement" instead of a dialog object.
        assertNull(AppHost.latestDialog() != null && AppHost.latestDialog().findViewById(R.id.btn_ok) != null ? "agreement" : null);
    }

    @Test
    public void broadcastsSwitchTheTabWhileAnotherScreenCoversTheMainScreen() {
        ActivityController<MainFragmentManager> main = Robolectric.buildActivity(MainFragmentManager.class).setup();
        RadioGroup tabs = main.get().findViewById(R.id.main_tabs);
        // Pausing and stopping stands in for another screen covering the main one; the broadcasts
        // below must still switch the tab.
        main.pause().stop();
        main.get().sendBroadcast(new Intent("7"));
        AppHost.runUntil(() -> tabs.getCheckedRadioButtonId() == R.id.tab_mine);
        main.get().sendBroadcast(new Intent("9"));
        AppHost.runUntil(() -> tabs.getCheckedRadioButtonId() == R.id.tab_home);
        // Switching back hides the mine fragment and shows the home one, not only the checked
        // radio button.
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("mine").isHidden());
        assertFalse(main.get().getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }

    @Test
    public void decliningTwiceClosesTheAppAndAsksAgainNextTime() {
        AppHost.server();
        ActivityController<WelcomeActivity> welcome = AppHost.launch();
        // The first decline closes nothing: it shows a second dialog warning that the app will
        // exit.
        AppHost.tapInDialog(R.id.btn_cancel);
        assertTrue(dialogText().contains("否则将退出应用"));
        AppHost.tapInDialog(R.id.btn_cancel1);
        assertTrue(welcome.get().isFinishing());
        assertNull(AppHost.nextStarted());

        // Declining leaves the first-run state in place, so the next launch shows the agreement
        // again.
        AppHost.launch();
        assertNotNull(AppHost.latestDialog().findViewById(R.id.btn_ok));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledOnceAllowed() {
        // The server now reports version 1.2, which the app offers as newer, and isFirstRun false
        // skips the agreement so the offer is the first dialog.
        AppHost.server().store().setApp("version", "1.2");
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();
        ActivityController<WelcomeActivity> welcome = AppHost.launch();
        AppHost.runUntil(() -> AppHost.latestDialog() instanceof AlertDialog);
        assertTrue(dialogText().contains("发现新版本 1.2"));
        ((AlertDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Without the install permission the app asks for it and waits.
        AppHost.runUntil(() -> shadowOf(welcome.get()).getLastRequestedPermission() != null);
        // The request must carry the install request code, which the onRequestPermissionsResult
        // call below repeats.
        assertEquals(UpdateManagerTools.INSTALL_PACKAGES_REQUESTCODE,
                shadowOf(welcome.get()).getLastRequestedPermission().requestCode);
        // Takes the permission screen's intent off the started list, so the later nextStarted
        // waits see only the install and main screens.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's permission screen
        File apk = new File(welcome.get().getCacheDir(), "download/myyj_1.2.apk");
        // By the time the permission is asked, the whole file is in the cache under
        // download/myyj_1.2.apk, as long as the server's apk.
        assertEquals(AppHost.server().store().apk().length, apk.length());

        // Allows installs in the package manager, then delivers the granted result, as the system
        // would after the user agrees.
        shadowOf(welcome.get().getPackageManager()).setCanRequestPackageInstalls(true);
        welcome.get().onRequestPermissionsResult(UpdateManagerTools.INSTALL_PACKAGES_REQUESTCODE,
                new String[] { "android.permission.REQUEST_INSTALL_PACKAGES" },
                new int[] { PackageManager.PERMISSION_GRANTED });
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent carries the Android package MIME type; after it the start still goes
        // on to the main screen.
        assertEquals("application/vnd.android.package-archive", install.getType());
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        AppHost.launchStarted(MainFragmentManager.class);
    }

    @Test
    public void aVersionDownloadedBeforeAsksForTheInstallPermissionOnceAtALaterStart() throws Exception {
        AppHost.server().store().setApp("version", "1.2");
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/myyj_1.2.apk");
        // An empty file already at the download path stands for a version fetched at an earlier
        // start; with installs not allowed, the launch ends in a permission request.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        ActivityController<WelcomeActivity> welcome = AppHost.launch();
        AppHost.runUntil(() -> shadowOf(welcome.get()).getLastRequestedPermission() != null);
        assertEquals(UpdateManagerTools.INSTALL_PACKAGES_REQUESTCODE,
                shadowOf(welcome.get()).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's permission screen

        // Refused: the start goes on to the main screen.
        welcome.get().onRequestPermissionsResult(UpdateManagerTools.INSTALL_PACKAGES_REQUESTCODE,
                new String[] { "android.permission.REQUEST_INSTALL_PACKAGES" },
                new int[] { PackageManager.PERMISSION_DENIED });
        // After a refusal the start continues to the main screen.
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        AppHost.launchStarted(MainFragmentManager.class);
    }

    @Test
    public void theSameVersionGoesStraightOn() {
        // Skips the agreement; the store's own version matches the app's, so no update AlertDialog
        // appears before the main screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();
        AppHost.server();
        AppHost.launch();
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        assertFalse(AppHost.latestDialog() instanceof AlertDialog);
        AppHost.launchStarted(MainFragmentManager.class);
    }

    @Test
    public void leavingTheWelcomeScreenBeforeTheNextOneShowsNothingMore() {
        AppHost.server();
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Destroying within the first second, before the agreement is due, must cancel it: two
        // seconds of looper time later no dialog shows.
        first.pause().stop().destroy(); // within the first second: no agreement after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(AppHost.latestDialog());

        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();
        ActivityController<WelcomeActivity> later = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits until message 1000, the delayed start of the main screen, is queued on the
        // activity's handler, then destroys the screen before it runs.
        AppHost.runUntil(() -> later.get().mHandler.hasMessages(1000)); // the main screen a second later
        later.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The queued start must not fire after destruction, so nothing is started.
        assertNull(AppHost.nextStarted());
    }
}
