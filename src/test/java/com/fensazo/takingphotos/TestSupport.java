package com.fensazo.takingphotos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in, waiting on the main looper, fresh singletons. */
public final class TestSupport {

    /** Static fields that keep one test's context or state into the next one. */
    private static final String[] SINGLETONS = {
            "com.fensazo.takingphotos.utils.PermissionUtils_Check#instance",
            "com.fensazo.takingphotos.GetData#sInstance",
            "com.fensazo.takingphotos.ServiceAgreementDialog#dialog",
    };

    private TestSupport() {
    }

    public static void startBackend() {
        backend.BackendServer.start();
    }

    /** Stops the backend stand-in as a lost server would; startBackend starts it again. */
    public static void stopBackend() {
        backend.BackendServer.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clears the app's static singletons and the shared caches that NewContants holds. */
    public static void resetSingletons() throws Exception {
        for (String entry : SINGLETONS) {
            String[] parts = entry.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        NewContants.mUpdateBean = new com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean();
        NewContants.mVip = new com.gtdev5.geetolsdk.mylibrary.beans.Vip();
        NewContants.mVIPGoodsData.clear();
        NewContants.mCharsData.clear();
        NewContants.baiduOCRData = new BaiduKeyBean.DataBean();
    }
}
