/*
 * Runs text recognition on the image saved by FileUtil.getSaveFile, shows the recognized lines in
 * an editable box, and lets the user copy, export or translate that text. initData shows a loading
 * layout and calls RecognizeService.recGeneralBasic. In onResult it parses the JSON into a
 * DiscernResultBean, joins the words entries with newlines, decrements a "free_times" config
 * counter, reports one use through GetData and saves a ScanHistoryBean. onClick reads whatever is
 * in mResultTextEt at click time, so the user's edits are what gets copied, exported or
 * translated. Export appends the text to a .txt file under filePath and runs only when
 * NewContants.mVip.isIsout() is false.
 */
package com.fensazo.takingphotos;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.util.GsonUtils;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.adset.AdCode;
import com.fensazo.takingphotos.bean.DiscernResultBean;
import com.fensazo.takingphotos.bean.ScanHistoryBean;
import com.fensazo.takingphotos.utils.FileUtil;
import com.fensazo.takingphotos.utils.L;

import java.io.File;
import java.io.RandomAccessFile;

public class DiscernResultActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBackIcon;//返回
    private TextView mExporyText;//导出
    private Button mCopyTextBtn;//复制
    private EditText mResultTextEt;
    private Button mTranslationTextBtn;//翻译
    private LinearLayout mLoadingLayout;
    /**
     * Time in milliseconds of the last accepted translation click. It starts at 0, so the first
     * click always passes the throttle.
     */
    private long startingTime=0L;
    private FrameLayout advertising_01;
    /**
     * Ends with a slash because writeTxtToFile and makeFilePath append file names to it directly.
     */
    private String filePath = "/sdcard/OCRFile/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discern_result);
        StatusBarUtil.setTranslucent(this,0);
        initView();
        initData();
    }

    private void initView() {
        mBackIcon = findViewById(R.id.back_icon);
        mExporyText = findViewById(R.id.expory_text);
        mCopyTextBtn = findViewById(R.id.copy_text_btn);
        mResultTextEt = findViewById(R.id.result_text_et);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mTranslationTextBtn = findViewById(R.id.translation_text_btn);
        advertising_01 = findViewById(R.id.advertising_01);
        AdCode.getDiscernResultActivityId();
        advertising_01.setVisibility(View.GONE);

        mBackIcon.setOnClickListener(this);
        mExporyText.setOnClickListener(this);
        mCopyTextBtn.setOnClickListener(this);
        mTranslationTextBtn.setOnClickListener(this);
    }

    private void initData() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // sb is final so the anonymous listener can append to it. A new builder is made for each
        // initData call, which holds the text from one recognition.
        final StringBuilder sb=new StringBuilder();
        RecognizeService.recGeneralBasic(this, FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), new RecognizeService.ServiceListener() {
            @Override
            public void onResult(String result) {
                mLoadingLayout.setVisibility(View.GONE);
                // A null bean, an empty toString, or a null words_result each lead to the same
                // "识别失败" toast, and none of them changes the counter or the history.
                DiscernResultBean discernResultBean = GsonUtils.getFromClass(result, DiscernResultBean.class);
                L.i("识别结果==： "+result);
                if (discernResultBean!=null){
                    if (!TextUtils.isEmpty(discernResultBean.toString())){
                        if (discernResultBean.getWords_result()!=null){
                            for (DiscernResultBean.WordsResultBean wordsResultBean:discernResultBean.getWords_result()){
                                // Each entry is followed by a newline; for example, the entries
                                // "ab" and "cd" give "ab\ncd\n".
                                sb.append(wordsResultBean.getWords()); sb.append("\n");
                            }

                            mResultTextEt.setText(sb);
                            // free_times is decremented only while it is above zero, so it stops
                            // at 0. For example, 3 becomes 2, and the toast, shown only when
                            // isIsout() is true, reports 2. A count of 0 does not stop the result
                            // from being shown here.
                            int i = AppConfig.getInstance(DiscernResultActivity.this).getConfigInt("free_times");
                            if (i>0){
                                AppConfig.getInstance(DiscernResultActivity.this).setConfigInt("free_times",i-1);
                                if (NewContants.mVip.isIsout()){
                                    Toast.makeText(DiscernResultActivity.this,"识别成功，剩余免费次数："+AppConfig.getInstance(DiscernResultActivity.this).getConfigInt("free_times"),Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Reports one use for every parse that has a words list, whatever the
                            // free_times value is.
                            GetData.getInstance(DiscernResultActivity.this).updateBaiduApiUse(NewContants.baiduOCRData.getId(),1);
                            // The history entry stores the joined recognition text, before any
                            // edits the user makes.
                            ScanHistoryBean scanHistoryBean=new ScanHistoryBean(sb.toString());
                            scanHistoryBean.save();

                        }else {

                            Toast.makeText(DiscernResultActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(DiscernResultActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(DiscernResultActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
                }
            }
        });




    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_icon:
                finish();
                break;
            case R.id.expory_text:
                // trim is used only for the emptiness test; the untrimmed text is what gets
                // written.
                if (!mResultTextEt.getText().toString().trim().equals("")) {

                    if(!NewContants.mVip.isIsout()) {

                        String fileName;
                        // Text shorter than five characters becomes the whole file name; otherwise
                        // the first five characters are used. For example, "Hello world" gives
                        // "Hello.txt".
                        if (mResultTextEt.getText().toString().length() < 5){
                            fileName = mResultTextEt.getText().toString();
                        }else {
                            fileName = mResultTextEt.getText().toString().substring(0,5);
                        }

                        // writeTxtToFile appends, so two exports whose texts start with the same
                        // five characters add to the same file.
                        writeTxtToFile(mResultTextEt.getText().toString(), filePath, fileName + ".txt");

                    }
                    else{
                        Toast.makeText(DiscernResultActivity.this, "此功能需要开通会员才可使用", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(DiscernResultActivity.this, "结果为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.copy_text_btn:
                if (!mResultTextEt.getText().toString().trim().equals("")){
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", mResultTextEt.getText().toString()));
                    Toast.makeText(this, "已复制结果到剪切板", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(DiscernResultActivity.this, "结果为空", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.translation_text_btn:
                if (!mResultTextEt.getText().toString().trim().equals("")){
                    long nowtime=System.currentTimeMillis();
                    // A click is accepted only when the whole-second gap is more than 3. Because
                    // of integer division, the gap must reach 4000 ms: 3999 ms gives 3 and is
                    // rejected, while 4000 ms gives 4 and passes. The positive-gap check also
                    // rejects a clock that moved backwards. Rejected clicks do nothing and show no
                    // message.
                    if(nowtime-startingTime>0&&(nowtime-startingTime)/1000>3){
                        startingTime=nowtime;

                        Intent intent = new Intent(DiscernResultActivity.this, TranslationActivity.class);
                        // TranslationActivity has to read the text under this exact
                        // "TranslationText" extra key.
                        intent.putExtra("TranslationText", mResultTextEt.getText().toString());
                        startActivity(intent);

                    }
                }else {
                    Toast.makeText(DiscernResultActivity.this, "结果为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }



    /**
     * 将字符串写入到文本文件中
     */
    public void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(filePath, fileName);

        // makeFilePath has already tried to create the directory and an empty file, so the exists
        // branch below only runs if that attempt failed without throwing.
        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes the file content synchronously to storage. Seeking to the current
            // length turns each write into an append, and the "\r\n" suffix separates successive
            // exports. getBytes uses the platform default charset.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                raf.seek(file.length());
                raf.write(strContent.getBytes());
            }

            Toast.makeText(DiscernResultActivity.this, "文件已导出到SD卡\"OCRFile\"目录下", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(DiscernResultActivity.this, "文件已导出失败", Toast.LENGTH_SHORT).show();

            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    // 生成文件
    public File makeFilePath(String filePath, String fileName) {
        File file = null;
        // Errors from creating the file are only printed. The File is returned whether or not it
        // exists on disk; it is null only if the File constructor itself throws.
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //生成文件夹
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last directory level, so the parent of filePath must
                // already exist. Its boolean result is ignored, so a failure shows up later when
                // createNewFile throws.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }
}
