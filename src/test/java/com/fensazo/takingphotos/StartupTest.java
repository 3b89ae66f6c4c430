/*
 * Tests first and later starts of the launcher screen, and the launcher icon switch, under
 * Robolectric. The helpers read the newest dialog, click inside it and idle the main looper, so
 * posted work has run before the next check. launchToMain agrees to the consent only while it is
 * not stored. It then waits for the launcher screen to finish and returns the intent that screen
 * started, which the tests inspect or use to build the main screen.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.DeviceApi;

/** Jobs 1 (first start through the consent) and 14 (launcher icon switch). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        // Clearing ServiceAgreementDialog's static dialog keeps a dialog from an earlier test from
        // being reused here.
        TestSupport.resetSingletons();
        TestSupport.startBackend();
        DeviceApi.reset();
    }

    static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test when no dialog has been shown yet or the latest one is already dismissed.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread, so a reworded or replaced dialog is
        // in place for the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Launches the launcher activity and waits until it hands over to the main screen. */
    static Intent launchToMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The consent dialog appears only until agreement is stored, so on a later launch there is
        // nothing to click.
        if (!SpUtils.getInstance().getBoolean("service_agreement", false)) {
            click(shown(), R.id.sa_agree);
        }
        // waitUntil keeps idling the main looper, so work the launcher screen posts before closing
        // gets to run; it fails after ten seconds.
        TestSupport.waitUntil(welcome::isFinishing);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstStartAgreedRegistersDeviceAndOpensMainScreen() {
        Intent next = launchToMain();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DeviceApi.registeredDevices().contains(DeviceUtils.getSpDeviceId()));
        assertTrue(DataSaveUtils.getInstance().getUpdate().getIssucc());
        assertTrue(SpUtils.getInstance().getBoolean("service_agreement"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.scan_text_by_camera_ll).isShown());
    }

    @Test
    public void refusalOffersClosingOrReadingAgain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(text(shown(), R.id.sa_content).contains("《隐私政策》"));
        // Refusing once swaps the text for an apology and relabels the refuse button as close the
        // app; agreeing from there shows the agreement again.
        click(shown(), R.id.sa_disagree_tv);
        assertTrue(text(shown(), R.id.sa_content).startsWith("十分抱歉"));
        assertEquals("关闭应用", text(shown(), R.id.sa_disagree_tv));
        click(shown(), R.id.sa_agree); // read again
        assertTrue(text(shown(), R.id.sa_content).contains("《用户协议》"));
        click(shown(), R.id.sa_disagree_tv);
        click(shown(), R.id.sa_disagree_tv); // close the app
        assertTrue(welcome.isFinishing());
        assertFalse(SpUtils.getInstance().getBoolean("service_agreement", false));
        assertTrue(DeviceApi.registeredDevices().isEmpty());
    }

    @Test
    public void offlineFirstStartShowsRestartDialogThatCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, agreeing leads to a restart dialog that cannot be cancelled, and
        // no device gets registered.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(shown(), R.id.sa_agree);
        Dialog restart = shown();
        assertFalse(shadowOf(restart).isCancelable());
        click(restart, R.id.dialog_bt_ok);
        assertTrue(welcome.isFinishing());
        assertTrue(DeviceApi.registeredDevices().isEmpty());
        // The default true means this passes when the first-register flag was never written or is
        // still true; only a stored false fails it.
        assertTrue(SpUtils.getInstance().getBoolean("geetol_first_register", true));
    }

    @Test
    public void laterLaunchesSkipConsentAndRegistration() {
        launchToMain();
        DeviceApi.reset();
        // getShownDialogs counts every dialog shown in this test so far, so an equal count
        // afterwards means the second launch showed none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Intent next = launchToMain();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DeviceApi.registeredDevices().isEmpty());
    }

    @Test
    public void setAppIconEnablesWelcomeEntryAndDisablesItself() {
        SetAppIconActivity activity = Robolectric.buildActivity(SetAppIconActivity.class).setup().get();
        activity.findViewById(R.id.textView).performClick();
        PackageManager pm = activity.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, WelcomeActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, SetAppIconActivity.class)));
    }
}
