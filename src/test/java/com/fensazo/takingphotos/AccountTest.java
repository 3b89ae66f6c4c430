/*
 * Robolectric tests that drive the login, register and logout screens through their buttons
 * against a local backend. They check toasts, the user menu's titles, the saved login flag and the
 * backend's account list. Each test first starts the backend and resets singletons. Helpers build
 * each next screen from the Intent its parent started, fill the email and password fields, wait
 * for asynchronous toasts, and open and tap the popup menu.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.fensazo.takingphotos.feed.logoutUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.resetSingletons();
    }

    /**
     * Asserts that the started activity has the expected class, then builds that class with the
     * same Intent, so its extras arrive as they would in the app.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void fill(Activity a, String name, String pwd) {
        ((EditText) a.findViewById(R.id.et_tel)).setText(name);
        ((EditText) a.findViewById(R.id.et_code)).setText(pwd);
    }

    /**
     * Waits because the toast follows an asynchronous server reply; the assert fails the test if
     * that text is not the latest toast.
     */
    static void toast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the user-centre view and returns the newest popup's menu, so each call shows the
     * current login state.
     */
    static Menu menu(MainActivity main) {
        main.findViewById(R.id.userCenter).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /**
     * Calls the popup's item listener directly, as a tap on that item would.
     */
    static void pick(Menu menu, int id) {
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(id));
    }

    /** Registers from the login screen, then logs in there (which closes it). */
    static void registerAndLogIn(CodeLoginActivity login, String name, String pwd) {
        // The register screen finishes on a successful registration and the login screen on a
        // successful login. Waiting on isFinishing covers both server round trips.
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        fill(register, name, pwd);
        register.findViewById(R.id.tv_register).performClick();
        TestSupport.waitUntil(register::isFinishing);
        assertTrue(register.isFinishing());
        fill(login, name, pwd);
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    static CodeLoginActivity login() {
        return Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
    }

    @Test
    public void registerLogInFromTheMenuAndLogOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = menu(main);
        assertEquals("登录", menu.findItem(R.id.dl).getTitle().toString());
        pick(menu, R.id.dl);
        registerAndLogIn(next(main, CodeLoginActivity.class), "abc1234defg@mail.test", "secret1");
        assertTrue(AccountApi.exists("abc1234defg@mail.test"));
        toast("登录成功");

        menu = menu(main);
        assertEquals("abc****defg", menu.findItem(R.id.dl).getTitle().toString());
        assertTrue(menu.findItem(R.id.user_logout).isVisible());
        pick(menu, R.id.user_logout);
        toast("退出登录成功");
        assertFalse(SpUtils.getInstance().getBoolean("user_name"));
        assertEquals("登录", menu(main).findItem(R.id.dl).getTitle().toString());
    }

    @Test
    public void emptyFieldsAreRefusedOnBothScreens() {
        // Both screens get the same checks: an empty email is refused first, then an empty
        // password. Neither screen finishes, and no account is created.
        for (Class<? extends Activity> type : new Class[]{CodeLoginActivity.class, RegisterActivity.class}) {
            Activity a = Robolectric.buildActivity(type).setup().get();
            int button = type == RegisterActivity.class ? R.id.tv_register : R.id.tv_login;
            a.findViewById(button).performClick();
            toast("请输入邮箱号");
            fill(a, "empty@mail.test", "");
            a.findViewById(button).performClick();
            toast("请输入密码");
            assertFalse(a.isFinishing());
        }
        assertFalse(AccountApi.exists("empty@mail.test"));
    }

    @Test
    public void wrongPasswordAndUnknownNameShowTheServersMessage() {
        registerAndLogIn(login(), "wrongpw@mail.test", "right1");
        // Resets the flag that the first login set, so the final assert shows that failed attempts
        // never set it.
        SpUtils.getInstance().putBoolean("user_name", false);
        CodeLoginActivity login = login();
        fill(login, "wrongpw@mail.test", "wrong1");
        login.findViewById(R.id.tv_login).performClick();
        toast("密码错误");
        fill(login, "nobody@mail.test", "right1");
        login.findViewById(R.id.tv_login).performClick();
        toast("账号不存在");
        assertFalse(login.isFinishing());
        assertFalse(SpUtils.getInstance().getBoolean("user_name"));
    }

    @Test
    public void aTakenNameCannotRegisterAgain() {
        // The first registration succeeds and closes the screen. The second uses the same email
        // with another password, is refused, and the screen stays open.
        for (int i = 0; i < 2; i++) {
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            fill(register, "taken@mail.test", "pw" + i);
            register.findViewById(R.id.tv_register).performClick();
            toast(i == 0 ? "注册成功" : "该账号已被注册");
            assertEquals(i == 0, register.isFinishing());
        }
    }

    @Test
    public void loginScreenLogsOutAndAccountDeletionClearsTheLogin() {
        registerAndLogIn(login(), "gone@mail.test", "pw1");
        CodeLoginActivity login = login();
        // While logged in, the login screen shows the account name in this field and offers a
        // logout button.
        assertEquals("gone@mail.test", ((android.widget.TextView) login.findViewById(R.id.dongtaima)).getText().toString());
        login.findViewById(R.id.tuichu).performClick();
        assertFalse(SpUtils.getInstance().getBoolean("user_name"));

        // Sets the flag again so logout1 has a logged-in state to clear. logout1 deletes the
        // account on the backend and reports back through onSuccee, which the test waits for.
        SpUtils.getInstance().putBoolean("user_name", true);
        AtomicBoolean done = new AtomicBoolean();
        new logoutUtils().logout1(login, new logoutUtils.Callback() {
            public void onSuccee() {
                done.set(true);
            }

            public void onFailure() {
            }
        });
        TestSupport.waitUntil(done::get);
        assertFalse(AccountApi.exists("gone@mail.test"));
        assertFalse(SpUtils.getInstance().getBoolean("user_name"));
        assertEquals("", SpUtils.getInstance().getString("phone_number", ""));
    }
}
