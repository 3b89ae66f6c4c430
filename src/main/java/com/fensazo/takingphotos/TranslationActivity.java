/*
 * Translates text that comes in through the intent, is typed by the user, or is recognized from a
 * saved image, by calling a translation API on a background thread; it also has a speech-input
 * path. onCreate reads the TranslationText and needDiscern extras and binds the views, and it may
 * start image recognition, whose text fills the input box and is then translated. The spinner
 * listeners update the from and to language codes, and each translation reads them when its thread
 * runs. Speech recognition runs through an event manager: start sends asr.start, and onEvent shows
 * partial and final results in a dialog whose views are rebuilt each time it opens.
 */
package com.fensazo.takingphotos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.gtdev5.geetolsdk.mylibrary.util.GsonUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.adset.AdCode;
import com.fensazo.takingphotos.bean.DiscernResultBean;
import com.fensazo.takingphotos.bean.ErrorBean;
import com.fensazo.takingphotos.bean.Translation;
import com.fensazo.takingphotos.bean.VoiceInputBean;
import com.fensazo.takingphotos.translate.TransApi;
import com.fensazo.takingphotos.utils.AutoCheck;
import com.fensazo.takingphotos.utils.DialogUtils;
import com.fensazo.takingphotos.utils.FileUtil;
import com.fensazo.takingphotos.utils.L;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TranslationActivity extends AppCompatActivity implements View.OnClickListener, EventListener {

    /**
     * Display names for both spinners, in the same order as languageCode. Both arrays hold 29
     * entries.
     */
    private static final String[] language = {"自动检测", "中文", "英语", "粤语", "文言文", "日语", "韩语", "法语",
            "西班牙语", "泰语", "阿拉伯语", "俄语", "葡萄牙语", "德语", "意大利语", "希腊语", "荷兰语", "波兰语", "保加利亚语",
            "爱沙尼亚语", "丹麦语", "芬兰语", "捷克语", "罗马尼亚语", "斯洛文尼亚语", "瑞典语", "匈牙利语", "繁体中文", "越南语"};

    /**
     * Parallel to language: the spinner position indexes this array directly. For example,
     * position 2 (英语) gives "en". Adding a name without a code at the same index would send the
     * wrong code, or go out of bounds.
     */
    private static final String[] languageCode = {"auto", "zh", "en", "yue", "wyw", "jp", "kor", "fra", "spa",
            "th", "ara", "ru", "pt", "de", "it", "el", "nl", "pl", "bul", "est", "dan", "fin", "cs", "rom", "slo",
            "swe", "hu", "cht", "vie"};
    private ImageView mBackIcon;

    private Spinner fromSpinner;
    private EditText mFromText;
    //加载动画
    private LinearLayout mLoadingLayout;
    private EditText mToText;
    private ArrayAdapter<String> spinnerAdapter;
    private Spinner toSpinner;

    private Button copy_result;
    private ImageView accountIcon;
    private Button mTranslationBtn;
    private ImageView mVoiceInputBtn;
    private Dialog voiceInputDialog;
    private ImageView dCloseDialog;
    private TextView dDialogContent;
    private LinearLayout dRetryLayout;
    private Button dCancelBtn;
    private Button dRetryBtn;
    private Button dSpeakFinishBtn;
    /**
     * Overwritten in onCreate by getStringExtra, which gives null when the extra is absent. A null
     * value skips the automatic translation in initView.
     */
    private String translationText = "";
    private boolean needDiscern = false;
    /**
     * Created in onCreate after initView. start, stop, onPause and onDestroy all send events
     * through it.
     */
    private EventManager asr;
    /**
     * Both codes start as "auto", matching spinner position 0, and change only in the spinner
     * listeners. doTranslate reads them from its worker thread at the moment it calls the API.
     */
    private String toLanguageCode = "auto";
    private String fromLanguageCode = "auto";

    /**
     * Set to true only in onRequestPermissionsResult, for request code 123 with a granted first
     * result. onClick checks it before starting speech input.
     */
    private boolean hasAudioPermission = false;
    private FrameLayout advertising_01;

    /**
     * The params map goes to AutoCheck.checkAsr first and is only then serialized to JSON and sent
     * as asr.start. Results arrive later through onEvent.
     */
    private void start() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        String event = "asr.start";

        params.put("pid", 1537);

        new AutoCheck(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // AutoCheck reports through this handler. Only message 100 is handled, and the
                // lock on the AutoCheck object is held while its error message is read.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainErrorMessage();
                    }
                }
            }

        }, false).checkAsr(params);

        String json = new JSONObject(params).toString();
        asr.send(event, json, null, 0, 0);
    }

    /**
     * Sends asr.stop with no parameters. The dialog buttons and the success path in onEvent call
     * this after dismissing the dialog.
     */
    private void stop() {
        asr.send("asr.stop", null, null, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation);
        StatusBarUtil.setTranslucent(this, 0);
        Intent intent = getIntent();
        // Null when the caller did not pass this extra. initView checks for that before
        // translating.
        translationText = intent.getStringExtra("TranslationText");
        needDiscern = intent.getBooleanExtra("needDiscern", false);
        initView();
        // initView must run first, since discernImage uses mLoadingLayout and mFromText. The
        // recognized text replaces mFromText and is translated again, so with both extras present
        // a second translation follows the first.
        if (needDiscern) {
            discernImage();
        }
        // Created after initView and the optional discernImage call, so neither of them may use
        // asr. Registering this activity routes every recognition event to onEvent.
        asr = EventManagerFactory.create(this, "asr");
        asr.registerListener(this);
        applyPermission();


    }

    /**
     * Binds the views and hides the account icon, the voice input button and the ad container. It
     * wires one shared adapter to both spinners and, if text came from the intent, translates it
     * at once.
     */
    private void initView() {
        toSpinner = findViewById(R.id.to_spinner);
        fromSpinner = findViewById(R.id.from_spinner);
        mToText = findViewById(R.id.toText);
        mFromText = findViewById(R.id.fromText);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mBackIcon = findViewById(R.id.back_icon);

        copy_result = findViewById(R.id.copy_result);

        accountIcon = findViewById(R.id.accountIcon);
        accountIcon.setVisibility(View.GONE);
        mTranslationBtn = findViewById(R.id.translationBtn);
        mVoiceInputBtn = findViewById(R.id.voice_input_btn);
        mVoiceInputBtn.setVisibility(View.GONE);

        advertising_01 = findViewById(R.id.advertising_01);

        AdCode.getTranslationActivityId();
        advertising_01.setVisibility(View.GONE);

        mBackIcon.setOnClickListener(this);
        accountIcon.setOnClickListener(this);
        copy_result.setOnClickListener(this);
        mVoiceInputBtn.setOnClickListener(this);
        mTranslationBtn.setOnClickListener(this);

        // These two calls let the input box wrap onto several lines, which the newline-joined
        // recognition text needs.
        mFromText.setSingleLine(false);
        mFromText.setHorizontallyScrolling(false);

        // A single adapter backs both spinners, so the two always offer the same list.
        spinnerAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, language);
        //设置下拉菜单样式
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        fromSpinner.setAdapter(spinnerAdapter);
        toSpinner.setAdapter(spinnerAdapter);

        // Both spinners start at position 0, "auto", which matches the default codes in the
        // fields.
        fromSpinner.setSelection(0);
        toSpinner.setSelection(0);

        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as a raw index into languageCode. This is correct only
                // while the two arrays stay aligned.
                fromLanguageCode = languageCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toLanguageCode = languageCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // An empty string still passes this check and reaches translateString. Unlike
        // translateInput, translateString does not test for blank text.
        if (translationText != null) {
            mFromText.setText(translationText);
            translateString(mFromText.getText().toString());
        }
    }

    @RequiresApi(api = 11)
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. The account icon has a listener but no case
        // here, so clicks on it do nothing.
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.copy_result:
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the current output text as plain text with the label "text". An empty
                // result copies an empty string.
                ClipData data = ClipData.newPlainText("text", mToText.getText().toString());
                manager.setPrimaryClip(data);
                Toast.makeText(this, "已复制结果到剪切板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.translationBtn:
                translateInput();
                break;
            case R.id.voice_input_btn:
                // The dialog is shown before recognition starts, because onEvent writes into the
                // dialog views that showVoiceInputDialog assigns.
                if (hasAudioPermission) {
                    showVoiceInputDialog();
                    start();
                } else {
                    applyPermission();
                }
                break;
        }
    }

    private void translateInput() {
        // The trim is used only for the emptiness check; the untrimmed text is what gets
        // translated. For example, "  hi " passes and is sent as "  hi ".
        if (!mFromText.getText().toString().trim().equals("")) {
            translateString(mFromText.getText().toString());
        } else {
            Toast.makeText(this, "请输入要翻译的文字", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loading layout until the recognition callback arrives. Each words_result entry
     * becomes one line in mFromText, and translateInput() then runs. An empty list leaves mFromText
     * empty, so the "enter text" toast appears.
     */
    private void discernImage() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // The builder is created outside the callback, and each words_result entry adds its text
        // plus a newline. For example, entries "A" and "B" become "A\nB\n".
        StringBuilder sb = new StringBuilder();
        RecognizeService.recGeneralBasic(this,
                FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(),
                result -> {
                    mLoadingLayout.setVisibility(View.GONE);
                    DiscernResultBean discernResultBean = GsonUtils.getFromClass(result, DiscernResultBean.class);
                    if (discernResultBean != null) {
                        // A non-null bean with a null words_result shows the first failure toast.
                        // A null bean shows the second one.
                        if (!TextUtils.isEmpty(discernResultBean.toString()) && discernResultBean.getWords_result() != null) {
                            L.i("识别结果： " + discernResultBean.toString());
                            for (DiscernResultBean.WordsResultBean wordsResultBean : discernResultBean.getWords_result()) {
                                sb.append(wordsResultBean.getWords());
                                sb.append("\n");
                            }
                            mFromText.setText(sb);
                            translateInput();
                        } else {
                            Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "识别失败！", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Each call inflates a fresh layout and reassigns the d* fields, so onEvent always writes into
     * the most recently opened dialog. The content view is set on the window after show(),
     * replacing the builder's default layout.
     */
    private void showVoiceInputDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.voice_input_dialog, null);
        dCloseDialog = inflate.findViewById(R.id.closeDialog);
        dDialogContent = inflate.findViewById(R.id.dialog_content);
        dSpeakFinishBtn = inflate.findViewById(R.id.speakFinishBtn);
        dRetryLayout = inflate.findViewById(R.id.retryLayout);
        dCancelBtn = inflate.findViewById(R.id.cancelBtn);
        dRetryBtn = inflate.findViewById(R.id.retryBtn);
        dSpeakFinishBtn.setVisibility(View.VISIBLE);
        dRetryLayout.setVisibility(View.GONE);
        voiceInputDialog = builder.create();
        voiceInputDialog.show();
        voiceInputDialog.getWindow().setContentView(inflate);
        voiceInputDialog.getWindow().setGravity(Gravity.CENTER);

        // Close, cancel and finish behave the same way: each dismisses the dialog and sends
        // asr.stop.
        dCloseDialog.setOnClickListener(v -> {
            voiceInputDialog.dismiss();
            stop();
        });
        dCancelBtn.setOnClickListener(v -> {
            voiceInputDialog.dismiss();
            stop();
        });
        dSpeakFinishBtn.setOnClickListener(v -> {
            voiceInputDialog.dismiss();
            stop();
        });
        // Retry only resets the dialog to its listening state; it does not send asr.start again.
        dRetryBtn.setOnClickListener(v -> {
            dDialogContent.setText("请说话...");
            dSpeakFinishBtn.setVisibility(View.VISIBLE);
            dRetryLayout.setVisibility(View.GONE);
        });


    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        L.i("name： " + name + "   |   params: " + params);
        // Partial results replace the dialog text each time, so only the latest best_result is
        // shown.
        if (name.equals("asr.partial")) {
            VoiceInputBean voiceInputBean = GsonUtils.getFromClass(params, VoiceInputBean.class);
            L.i("识别结果： " + voiceInputBean.getBest_result());
            dDialogContent.setText(voiceInputBean.getBest_result());
        } else if (name.equals("asr.finish")) {
            ErrorBean errorBean = GsonUtils.getFromClass(params, ErrorBean.class);
            // Code 0 is success. Every other code, including unlisted ones, writes a message,
            // hides the finish button and shows the retry layout.
            switch (errorBean.getError()) {
                case 0:
                    // After a two-second delay the dialog closes and its text is appended to the
                    // input box, not swapped in for it. Repeated voice inputs therefore add up,
                    // and no translation starts on its own.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            voiceInputDialog.dismiss();
                            stop();
                            mFromText.append(dDialogContent.getText().toString());
                        }
                    }, 2000);
                    break;
                case 1:
                    dDialogContent.setText("网络超时");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    dDialogContent.setText("网络连接失败");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    dDialogContent.setText("语音识别失败");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    dDialogContent.setText("语音识别失败");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    dDialogContent.setText("语音识别失败");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    dDialogContent.setText("识别失败，语音过长");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    dDialogContent.setText("没有识别结果");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    dDialogContent.setText("语音识别失败");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    dDialogContent.setText("缺少权限");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    dDialogContent.setText("未知错误");
                    dSpeakFinishBtn.setVisibility(View.GONE);
                    dRetryLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {//运行权限相应回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 123 is handled, and only the first grant result is checked.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasAudioPermission = true;
            }
        }

    }

    private void applyPermission() {
    }

    /**
     * Each call starts a new thread that reads the app id and key from string resources and calls
     * the API with the current language codes. It joins the dst of every trans_result entry with
     * newlines. View updates and dialog dismissal are posted back with runOnUiThread.
     */
    private void doTranslate(String src) {
        new Thread(() -> {
            TransApi api = new TransApi(
                    getResources().getString(R.string.baidu_new_appid),
                    getResources().getString(R.string.baidu_new_sk));
            String result = api.getTransResult(src, fromLanguageCode, toLanguageCode);

            // The raw response is parsed before it is logged. A null or unparseable result leaves
            // translation null, which leads to the failure toast below.
            final Translation translation = JSON.parseObject(result, Translation.class);

            if (result == null) {
                Log.e("TAGxx", "transResult 为空");
            } else {
                Log.e("TAGxx", "" + result);
            }
            runOnUiThread(DialogUtils::dissDialog);

            if (translation != null && translation.getTrans_result() != null) {
                final StringBuffer stringBuffer = new StringBuffer();

                for (Translation.TransResultBean transResultBean : translation.getTrans_result()) {
                    stringBuffer.append(transResultBean.getDst());
                    stringBuffer.append("\n");

                }

                Log.e("TAGxx", stringBuffer.toString());

                runOnUiThread(() -> {
                    DialogUtils.dissDialog();
                    // A trans_result list that is present but empty leaves the buffer empty, and
                    // that also shows the failure toast.
                    if (!TextUtils.isEmpty(stringBuffer)) {
                        mToText.setText(stringBuffer.toString());
                    } else {
                        ToastUtils.showShortToast("翻译失败");
                    }
                });
            } else {
                runOnUiThread(() -> {
                    DialogUtils.dissDialog();
                    ToastUtils.showShortToast("翻译失败");
                });
            }


        }).start();

    }

    /**
     * Returns without starting a thread if the activity is finishing or destroyed, so no request
     * is made for a screen that is closing.
     */
    private void translateString(String src) {
        if(isFinishing() || isDestroyed()){
            return ;
        }
        doTranslate(src);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any recognition in progress with an empty JSON object whenever the activity
        // leaves the foreground. An open voice dialog is not dismissed here.
        asr.send("asr.cancel", "{}", null, 0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels recognition before unregistering, so no further events reach this destroyed
        // activity through onEvent.
        asr.send("asr.cancel", "{}", null, 0, 0);

        asr.unregisterListener(this);
    }
}
