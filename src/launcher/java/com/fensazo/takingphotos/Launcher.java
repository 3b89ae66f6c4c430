/*
 * Runs the app from its own launch intent inside Robolectric and prints the visible text of each
 * screen it reaches. launch() resolves the launcher activity through the package manager, builds
 * it through setup(), and hands it to show(), which prints the activity's view tree and then the
 * latest dialog if it is showing, both through print()'s recursive walk. When the agree property
 * is true and the latest dialog holds the agree view, launch() clicks it, pumps the main looper
 * until another activity is started or ten seconds pass, and prints whichever screen results.
 */
package com.fensazo.takingphotos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the backend stand-in, then the app's launcher activity in
 * Robolectric as the launcher would, and prints what each screen it reaches shows. With
 * -Dagree=true it taps the consent dialog's agree button and follows the app to its next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The server starts before any activity, so requests made during setup() already find it
        // running.
        backend.BackendServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names its target only as a string, so the class is loaded
        // reflectively; a class that is not an Activity fails here with ClassCastException.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();
        show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog() is null when no dialog was ever shown, and the agree view may be
        // absent, so both cases end the run after the first screen.
        View agree = dialog == null ? null : dialog.findViewById(R.id.sa_agree);
        if (!Boolean.getBoolean("agree") || agree == null) {
            return;
        }
        agree.performClick();
        Intent next = null;
        // Polls every 50 ms for up to 10 s: each pass idles the main looper so work posted by the
        // click, such as network callbacks, can run, then asks whether the activity started
        // another one.
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // No new activity before the deadline, so the current screen is printed again to show what
        // the click changed.
        if (next == null) {
            show(activity);
            return;
        }
        Class<? extends Activity> second = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(second, next).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * An invisible or gone view is skipped with its whole subtree; otherwise non-empty text of any
     * TextView, which includes buttons and edit fields, prints depth first in child order,
     * indented by two spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
