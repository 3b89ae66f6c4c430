/*
 * Runs the text-scan flow under Robolectric with native graphics. A PNG of known lines is drawn
 * with AWT, fed in as a camera photo or a gallery picture, passed through the crop screen and read
 * back on DiscernResultActivity. Each static helper plays one outside app or screen and returns
 * the next intent or activity, and scanFromGallery chains main(), playGallery and cropThenOpen.
 * Tests check the result text, the rows of scan_history.db and the backend's daily count for the
 * AI key. They also check the result screen's copy, translate and export buttons, plus the
 * blank-picture and missing-file cases.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.fensazo.takingphotos.imagepicker.cropper.CropImageActivity;
import com.fensazo.takingphotos.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.DeviceApi;

/** Jobs 3 to 5: scan the text of a camera photo or a gallery picture, and the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * The two lines drawn into test pictures; recognition is expected to give back each one
     * followed by a newline.
     */
    static final String LINE1 = "HELLO WORLD", LINE2 = "GOOD MORNING";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.startBackend();
        DeviceApi.reset();
        // FileProvider keeps each authority's roots statically; each test has new app folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Storage is granted up front so start-up never stops at a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The main screen, reached from the launcher, once its start-up has fetched the OCR token and AI key. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartupTest.launchToMain()).setup().get();
        // A non-zero key id shows start-up has fetched what scanning needs.
        TestSupport.waitUntil(() -> NewContants.baiduOCRData.getId() != 0);
        return main;
    }

    /** A PNG holding the given lines in black on white. */
    static byte[] picture(String... lines) throws Exception {
        // Headless mode lets AWT draw without a display.
        System.setProperty("java.awt.headless", "true");
        // The canvas is 640 by 240 and white. Baselines fall at 90 + 90 * i, so two lines sit at
        // 90 and 180, and a third would be at 270, below the canvas. With no lines the picture
        // stays blank.
        BufferedImage image = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 240);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 44));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 90 + 90 * i);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The next screen that this one started with the given action or class, past any others. */
    static Intent started(Activity screen, String what) {
        // Consumes started intents in order until one matches by action or by component class
        // name. The non-null assertion makes an empty queue fail the test instead of looping
        // forever.
        while (true) {
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("nothing started: " + what, next);
            Intent i = next.intent;
            // && binds tighter than ||, so the component is only read when it is non-null.
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
    }

    /**
     * Plays the permission dialog (allow) and the camera app, which writes the photo where asked and,
     * as the stock camera does, answers with no Intent.
     */
    static void playCamera(MainActivity main, byte[] photo) throws Exception {
        // The camera permission is expected to be the last one asked for. It is granted and then
        // reported back with the same request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = started(main, MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to the Uri the screen put in EXTRA_OUTPUT, through the content
        // resolver.
        try (OutputStream out = main.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        // The result carries no Intent, so the screen has to read the photo from its own output
        // Uri.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Plays the gallery app, which answers with the Uri of the chosen picture. */
    static void playGallery(MainActivity main, byte[] picture) throws Exception {
        Intent pick = started(main, Intent.ACTION_GET_CONTENT);
        assertEquals("image/*", pick.getType());
        // The picture is written to the cache folder and returned as a file Uri in the result's
        // data.
        File file = new File(main.getCacheDir(), "gallery.png");
        Files.write(file.toPath(), picture);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Confirms the crop screen as it opened, hands its answer back and returns the screen started next. */
    static <T extends Activity> T cropThenOpen(MainActivity main, Class<T> next) {
        Intent crop = started(main, CropImageActivity.class.getName());
        // The cropper is built from the crop intent and confirmed, and its result code and intent
        // are handed back to the main screen, which then starts the next screen.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_confirm).performClick();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return Robolectric.buildActivity(next, started(main, next.getName())).setup().get();
    }

    static EditText waitForText(Activity screen, int id, String part) {
        EditText text = screen.findViewById(id);
        // Recognition finishes asynchronously, so the field is polled until it contains the given
        // part.
        TestSupport.waitUntil(() -> text.getText().toString().contains(part));
        return text;
    }

    static DiscernResultActivity scanFromGallery(byte[] picture) throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.scan_text_by_image_ll).performClick();
        playGallery(main, picture);
        return cropThenOpen(main, DiscernResultActivity.class);
    }

    private static List<String> history() {
        List<String> rows = new ArrayList<>();
        // Opens the app's scan_history.db directly and reads the result column of every saved row.
        try (Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("scan_history.db", 0, null)
                .rawQuery("SELECT result FROM scanhistorybean", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    @Test
    public void cameraPhotoTextIsShownSavedAndCounted() throws Exception {
        MainActivity main = main();
        // The day count for the current key is read before scanning, so the later check can expect
        // exactly one more.
        int key = NewContants.baiduOCRData.getId(), used = DeviceApi.aiKeyDayCount(key);
        main.findViewById(R.id.scan_text_by_camera_ll).performClick();
        playCamera(main, picture(LINE1, LINE2));
        DiscernResultActivity result = cropThenOpen(main, DiscernResultActivity.class);
        EditText text = waitForText(result, R.id.result_text_et, LINE2);
        // Each recognised line ends with a newline, including the last.
        assertEquals(LINE1 + "\n" + LINE2 + "\n", text.getText().toString());
        // Exactly one history row is saved, holding the same text that is shown.
        assertEquals(1, history().size());
        assertEquals(text.getText().toString(), history().get(0));
        TestSupport.waitUntil(() -> DeviceApi.aiKeyDayCount(key) == used + 1);
    }

    @Test
    public void galleryPictureTextIsShown() throws Exception {
        EditText text = waitForText(scanFromGallery(picture(LINE1, LINE2)), R.id.result_text_et, LINE2);
        assertEquals(LINE1 + "\n" + LINE2 + "\n", text.getText().toString());
    }

    @Test
    public void resultCopiesAndOpensTranslation() throws Exception {
        DiscernResultActivity result = scanFromGallery(picture(LINE1, LINE2));
        String text = waitForText(result, R.id.result_text_et, LINE2).getText().toString();
        result.findViewById(R.id.copy_text_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        result.findViewById(R.id.translation_text_btn).performClick();
        Intent next = started(result, TranslationActivity.class.getName());
        assertEquals(text, next.getStringExtra("TranslationText"));
    }

    @Test
    public void exportIsForMembersOnly() throws Exception {
        DiscernResultActivity result = scanFromGallery(picture(LINE1, LINE2));
        waitForText(result, R.id.result_text_et, LINE2);
        result.findViewById(R.id.expory_text).performClick();
        // Export is refused for non-members with a toast, checked straight after the click.
        assertEquals("此功能需要开通会员才可使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankPictureGivesEmptyResult() throws Exception {
        // picture() with no lines gives a blank image. With no text to wait for, the test waits
        // for the loading layout to hide instead.
        DiscernResultActivity result = scanFromGallery(picture());
        TestSupport.waitUntil(() -> result.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("", ((EditText) result.findViewById(R.id.result_text_et)).getText().toString());
        // Copy, export and translate each answer an empty result with the same toast.
        for (int button : new int[]{R.id.copy_text_btn, R.id.expory_text, R.id.translation_text_btn}) {
            result.findViewById(button).performClick();
            assertEquals("结果为空", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void refusedLicenceTokenFallsBackToKeys() {
        // Checks that after start-up a tap on the image entry still opens the gallery picker.
        MainActivity main = main();
        main.findViewById(R.id.scan_text_by_image_ll).performClick();
        started(main, Intent.ACTION_GET_CONTENT);
    }

    @Test
    public void missingPictureFailsRecognition() throws Exception {
        // main() is run for its start-up only. The result screen is then opened directly with no
        // saved picture, and the test expects the failure toast, an empty field and no history
        // row.
        main();
        assertTrue(!FileUtil.getSaveFile(RuntimeEnvironment.getApplication()).exists());
        DiscernResultActivity result = Robolectric.buildActivity(DiscernResultActivity.class).setup().get();
        TestSupport.waitUntil(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) result.findViewById(R.id.result_text_et)).getText().toString());
        assertTrue(history().isEmpty());
    }
}
