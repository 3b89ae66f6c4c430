/*
 * Drives the main screen under Robolectric against a local test backend. It covers start-up with
 * storage permissions granted, refused with a rationale, or refused for good, and an offline start
 * and a recreated screen. It also covers the star button and the user-centre popup menu with its
 * update check, browser pages, settings and share entries. The launch helper builds MainActivity
 * from StartupTest's launch intent, optionally granting storage first. Tests then poll with
 * TestSupport.waitUntil because the screen's backend answers arrive asynchronously. The private
 * hasGotToken field is read by reflection to tell whether start-up obtained its token.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.fensazo.takingphotos.ppua.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.DeviceApi;

/** Jobs 2 (main screen start-up) and 10 (user menu), and the ways in to jobs 11 and 12. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Both storage permissions are granted or denied together. STORAGE[0] is the one whose
     * rationale flag is set, and every result array passed back has two entries to match this
     * array's length.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        // Resets shared singletons, starts the backend and clears the device API state before
        // every test, so switches and cached values set by one test are not seen by the next.
        TestSupport.resetSingletons();
        TestSupport.startBackend();
        DeviceApi.reset();
    }

    /**
     * With granted false nothing is granted, so the screen must request storage itself. setup()
     * takes the activity through create, start and resume before it is returned.
     */
    private static MainActivity launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class, StartupTest.launchToMain()).setup().get();
    }

    /**
     * The field name must match MainActivity exactly; a missing or renamed field surfaces as an
     * AssertionError that wraps the reflection exception.
     */
    private static boolean tokenHeld(MainActivity main) {
        try {
            Field f = MainActivity.class.getDeclaredField("hasGotToken");
            f.setAccessible(true);
            return f.getBoolean(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startUpShowsLoadingUntilTokenThenFillsCaches() {
        MainActivity main = launch(true);
        // Right after setup the latest dialog is expected to be the loading dialog, identified by
        // its loading_progress view.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.findViewById(R.id.loading_progress) != null);
        // The dialog closing alone is not enough; the wait also requires the token flag, so the
        // test fails if loading ends without a token.
        TestSupport.waitUntil(() -> !loading.isShowing() && tokenHeld(main));
        // PermissionUtils_Check: update info, goods caches and the AI key
        // (both at once: a late answer to an earlier test's key request may set the key first)
        TestSupport.waitUntil(() -> NewContants.baiduOCRData.getId() != 0 && !NewContants.mCharsData.isEmpty());
        assertTrue(NewContants.mVip.isIsout());
    }

    @Test
    public void refusedPermissionsAskAgainThenContinue() {
        MainActivity main = launch(false);
        // Request code 1 is the one the screen uses for storage, and every later callback and
        // result in these tests reuses it.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // With the rationale flag true for the first permission, a denial leads to the ask-again
        // dialog. The next test leaves the flag false and gets the settings dialog instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], true);
        main.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog tip = StartupTest.shown();
        assertTrue(StartupTest.text(tip, R.id.dialog_tv_text).contains("继续授权"));
        StartupTest.click(tip, R.id.dialog_bt_ok);
        // Pressing OK on the tip makes the screen request the permissions again with the same code
        // 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // Permissions are granted before the callback so that any check the screen makes itself
        // also sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A non-zero key id shows that start-up went on past the permission step.
        TestSupport.waitUntil(() -> NewContants.baiduOCRData.getId() != 0);
    }

    @Test
    public void refusedForGoodThenAllowedInSettingsContinues() {
        MainActivity main = launch(false);
        // With no rationale flag set, this denial is taken as permanent and the tip points to the
        // settings page.
        main.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog tip = StartupTest.shown();
        assertTrue(StartupTest.text(tip, R.id.dialog_tv_text).contains("请到设置中允许权限"));
        StartupTest.click(tip, R.id.dialog_bt_ok);
        // The settings page is started for a result, with request code 1.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, settings.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The settings page answers RESULT_CANCELED whatever the user did there.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TestSupport.waitUntil(() -> NewContants.baiduOCRData.getId() != 0 && !NewContants.mCharsData.isEmpty());
    }

    @Test
    public void recreatedMainScreenAsksForPermissionsItself() {
        // Only the recreated instance is checked: its last permission request must also carry code
        // 1, so a recreated screen cannot rely on the first instance having asked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, StartupTest.launchToMain()).setup();
        controller.recreate();
        assertEquals(1, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
    }

    @Test
    public void offlineStartUpClosesTheLoadingDialog() {
        Intent next = StartupTest.launchToMain();
        // A null active network makes the device look offline. It is set after the launch intent
        // is built and before the activity is created, so start-up sees it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.findViewById(R.id.loading_progress) != null);
        TestSupport.waitUntil(() -> !loading.isShowing());
        // Even offline the loading dialog closes, but no token is held.
        assertFalse(tokenHeld(main));
    }

    private static PopupMenu openMenu(MainActivity main) {
        main.findViewById(R.id.userCenter).performClick();
        // Clicking userCenter shows the popup, which Robolectric records as its latest popup menu.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void pick(PopupMenu menu, int id) {
        // Calls the menu's click listener directly with the item found by id, instead of clicking
        // a view. An id missing from the menu gives a null item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    private static void assertStarted(MainActivity main, Class<?> screen) {
        // getNextStartedActivity consumes the intent it returns, so successive calls check
        // successive screens in the order they were started.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starAndUserMenuOpenTheirScreensCheckUpdateAndShare() {
        MainActivity main = launch(true);
        main.findViewById(R.id.vipCenter).performClick();
        assertStarted(main, NewBuyCharCountActivity.class);
        PopupMenu menu = openMenu(main);
        // For a fresh user the first menu item is expected hidden, and the dl item carries the
        // title shown.
        assertFalse(menu.getMenu().getItem(0).isVisible());
        assertEquals("登录", menu.getMenu().findItem(R.id.dl).getTitle().toString());
        pick(menu, R.id.update);
        assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());

        // Ids are kept as strings so that each id and its expected title fit one String array;
        // they are parsed back before picking.
        String[][] pages = {{"" + R.id.privacy_policy, "隐私政策"}, {"" + R.id.user_agreement, "用户协议"}};
        for (String[] page : pages) {
            pick(menu, Integer.parseInt(page[0]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
            // The browser is built from the started intent, then checked for its title and for the
            // WebView having loaded exactly the URL extra.
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
            assertEquals(page[1], ((TextView) browser.findViewById(R.id.browser_title)).getText().toString());
            assertEquals(intent.getStringExtra("URL"),
                    shadowOf((WebView) browser.findViewById(R.id.browser_web)).getLastLoadedUrl());
            browser.findViewById(R.id.browser_back).performClick();
            assertTrue(browser.isFinishing());
        }

        pick(menu, R.id.setting);
        assertStarted(main, SettingActivity.class);

        // Share is visible with the default switch value; the next test turns the switch off to
        // hide it.
        MenuItem share = menu.getMenu().findItem(R.id.fenxiang);
        assertTrue(share.isVisible());
        pick(menu, R.id.fenxiang);
        // Share goes through a chooser. The ACTION_SEND intent sits in its EXTRA_INTENT, and its
        // text must contain the share_url from the cached update info.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(DataSaveUtils.getInstance().getUpdate().getShare_url()));
    }

    @Test
    public void shareHiddenWhenSwitchOff() {
        // The switch is set before launch so the start-up fetch already reads 0.
        DeviceApi.setSwitch("S1110458", 0);
        MainActivity main = launch(true);
        assertFalse(openMenu(main).getMenu().findItem(R.id.fenxiang).isVisible());
    }

    @Test
    public void consentBannerHiddenOnceConsentIsStored() {
        MainActivity main = launch(true);
        // Straight after launch the consent banner is expected to be GONE.
        assertEquals(View.GONE, main.findViewById(R.id.yszc_bg).getVisibility());
    }
}
