/*
 * Drives the settings screen under Robolectric against the test backend. An update request is
 * answered and stored first. The built screen is then checked for its version and QQ contact, and
 * each row is clicked to see the toast, the started screens and the finish it causes.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fensazo.takingphotos.feed.FeedbackListActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingsShowVersionAndContactAndOpenTheirScreens() throws Exception {
        TestSupport.startBackend();
        // The reset has to come before the update request because resetSingletons replaces
        // NewContants.mUpdateBean with an empty bean, which would throw away the answer fetched
        // below.
        TestSupport.resetSingletons();
        AtomicBoolean updated = new AtomicBoolean();
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            public void onRequestBefore() {}
            public void onFailure(Request r, Exception e) {}
            // Only a successful answer with issucc true sets the flag; failure and error leave it
            // false, so the wait below then fails after ten seconds.
            public void onSuccess(Response r, UpdateBean bean) { updated.set(bean.getIssucc()); }
            public void onError(Response r, int code, Exception e) {}
        });
        TestSupport.waitUntil(updated::get);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v4.9.9", ((TextView) settings.findViewById(R.id.appVersionName)).getText().toString());
        String qq = ((TextView) settings.findViewById(R.id.QQIcon_name)).getText().toString();
        // The text must be QQ: followed by one or more digits, so QQ:12345 passes and a bare QQ:
        // fails; the text itself is the failure message.
        assertTrue(qq, qq.matches("QQ:\\d+"));

        settings.findViewById(R.id.updateAppLayout).performClick();
        // The update row answers with the toast saying the app is already the latest version, and
        // starts no download.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.feedbackLayout).performClick();
        assertEquals(FeedbackListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.fileLayout).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("*/*", pick.getType());

        settings.findViewById(R.id.backIcon).performClick();
        assertTrue(settings.isFinishing());
    }
}
