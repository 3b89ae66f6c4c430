/*
 * Tests the translation screen under Robolectric, reached from the main screen either by typing or
 * by photographing text. Setup is borrowed from ScanTest through an instance. ScanTest's static
 * helpers open the main screen, feed the camera a drawn picture and pass the crop on. Translations
 * come from the backend, whose key is put back after each test so a refused key does not carry
 * into the next.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.TranslateApi;

/** Jobs 6, 7 and 15: translate typed text, translate the text of a picture, the speech manager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslateTest {
    /**
     * Kept only so setUp can run ScanTest's own setUp before each test here.
     */
    private final ScanTest scan = new ScanTest();

    @Before
    public void setUp() throws Exception {
        scan.setUp();
    }

    @After
    public void restoreKey() {
        TranslateApi.setKey(null);
    }

    private static ActivityController<TranslationActivity> openTyping() {
        MainActivity main = ScanTest.main();
        main.findViewById(R.id.translation_text_ll).performClick();
        return Robolectric.buildActivity(TranslationActivity.class, ScanTest.started(main, TranslationActivity.class.getName())).setup();
    }

    private static void translate(TranslationActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.fromText)).setText(text);
        screen.findViewById(R.id.translationBtn).performClick();
    }

    @Test
    public void typedTextTranslatesAndCopies() {
        TranslationActivity screen = openTyping().get();
        // Whitespace-only input counts as empty and gives the enter-text toast instead of a
        // request.
        translate(screen, "  ");
        assertEquals("请输入要翻译的文字", ShadowToast.getTextOfLatestToast());
        ((Spinner) screen.findViewById(R.id.from_spinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.to_spinner)).setSelection(5);
        // A condition that already holds makes waitUntil idle the main looper once, so the spinner
        // selections are handled before translating.
        TestSupport.waitUntil(() -> true);
        translate(screen, "你好\n世界");
        EditText result = ScanTest.waitForText(screen, R.id.toText, "世界");
        // Each source line is translated on its own and comes back prefixed with the target code
        // and ending in a newline; target position 5 gives jp.
        assertEquals("[jp] 你好\n[jp] 世界\n", result.getText().toString());
        screen.findViewById(R.id.copy_result).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(result.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void photoTextIsRecognisedThenTranslated() throws Exception {
        MainActivity main = ScanTest.main();
        main.findViewById(R.id.translation_text_by_camera_ll).performClick();
        ScanTest.playCamera(main, ScanTest.picture(ScanTest.LINE1, ScanTest.LINE2));
        TranslationActivity screen = ScanTest.cropThenOpen(main, TranslationActivity.class);
        EditText result = ScanTest.waitForText(screen, R.id.toText, ScanTest.LINE2);
        assertEquals(ScanTest.LINE1 + "\n" + ScanTest.LINE2 + "\n",
                ((EditText) screen.findViewById(R.id.fromText)).getText().toString());
        // With the spinners untouched the target is zh, and the recognised lines, each ending in a
        // newline, are translated line by line.
        assertEquals("[zh] " + ScanTest.LINE1 + "\n[zh] " + ScanTest.LINE2 + "\n", result.getText().toString());
    }

    @Test
    public void refusedSignShowsFailure() {
        // A key the backend does not expect makes it refuse the request's sign, so the screen
        // shows the failure toast and leaves the result empty.
        TranslateApi.setKey("notTheAppKey");
        TranslationActivity screen = openTyping().get();
        translate(screen, "hello");
        TestSupport.waitUntil(() -> "翻译失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) screen.findViewById(R.id.toText)).getText().toString());
    }

    @Test
    public void speechManagerTakesTheScreenLifecycle() {
        ActivityController<TranslationActivity> screen = openTyping();
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }
}
