/*
 * Main screen that gates text scanning and translation behind a Baidu OCR access token, then
 * passes captured or picked images to ImagePicker. onCreate shows a loading dialog and requests
 * the token, first with initAccessToken and, on error, with the key pair from string resources;
 * either success sets hasGotToken and closes the dialog. Each scan or translate button goes
 * through startCamera, which records nextPageCode before opening the camera or gallery, and
 * ImagePicker's crop callback reads that code to choose the next screen. The user-center popup and
 * onMenuItemClick share the dl, tcdl and zx menu items and the login flag stored in SpUtils, while
 * permission results pass through request code 1.
 */
package com.fensazo.takingphotos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.GTShareUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.gtdev5.geetolsdk.mylibrary.widget.OnDialogClickListener;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.feed.logoutUtils;
import com.fensazo.takingphotos.imagepicker.ImagePicker;
import com.fensazo.takingphotos.imagepicker.cropper.CropImage;
import com.fensazo.takingphotos.imagepicker.cropper.CropImageView;
import com.fensazo.takingphotos.ppua.BrowserActivity;
import com.fensazo.takingphotos.utils.DialogUtils;
import com.fensazo.takingphotos.utils.FileUtil;
import com.fensazo.takingphotos.utils.L;
import com.fensazo.takingphotos.utils.PermissionUtils_Check;
import com.fensazo.takingphotos.utils.UtilsNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * NEXT_SCAN and NEXT_TRAN are stored in nextPageCode by startCamera and read back in
     * onCropImage; CHOOSE_BY_CAMERA and CHOOSE_BY_GALLERY only pick the source inside startCamera
     * and are never sent as request codes.
     */
    private final int NEXT_SCAN = 101; // 接下来打开的界面是扫描
    private final int NEXT_TRAN = 102; // 接下来打开的界面是翻译
    private final int CHOOSE_BY_CAMERA = 103;
    private final int CHOOSE_BY_GALLERY = 104;

    /**
     * Stays 0 until the first startCamera call, and onCropImage opens no screen for 0; each later
     * call overwrites it, so the most recent button decides where a crop result goes.
     */
    private int nextPageCode;

    private ImageView mVipCenter;
    private ImageView mUserCenter;
    private LinearLayout mScanTextByCamera;
    private LinearLayout mScanTextByImage;
    private LinearLayout mTranslationText;
    private LinearLayout mTranslationTextByIamge;
    private LinearLayout mTranslationTextByCamera;

    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always lands in the toast branch of onKeyDown.
     */
    private long lastTime = 0;
    private AlertDialog.Builder alertDialog;//错误的提示
    /**
     * Counts consecutive failures of initAccessTokenWithAkSk; only a success from that same method
     * resets it to 0.
     */
    private int number_failures = 0;//错误提示次数

    /**
     * Seeded in onCreate from MyApplication, but onCreate still asks for a token either way; only
     * the success listeners set it to true, and no shown code sets it back to false.
     */
    private boolean hasGotToken = false;//是否得到百度api的Key

    private ImagePicker imagePicker = new ImagePicker();
    /**
     * ImagePicker reports through these methods; only onCropImage acts, because startCamera always
     * turns cropping on, so the plain pick callback merely logs.
     */
    ImagePicker.Callback imageCallback = new ImagePicker.Callback() {
        @Override
        public void onPickImage(Uri imageUri) {
             L.i("onPickImage >>>>>>>>>>>> " +imageUri.getPath());
        }

        @Override
        public void onCropImage(Uri imageUri) {
            super.onCropImage(imageUri);
            L.i("onCropImage >>>>>>>>>>>> " + imageUri.getPath());

            // No image Uri is put into either Intent: the scan screen gets no extras and the
            // translation screen only the needDiscern flag, so they must find the cropped image on
            // their own.
            if (nextPageCode == NEXT_SCAN) {// 如果接下来是图片扫描演示。就跳转到显示图片的activity
                startActivity(new Intent(MainActivity.this, DiscernResultActivity.class));
            } else if (nextPageCode == NEXT_TRAN) {
                Intent intent = new Intent(MainActivity.this, TranslationActivity.class);
                intent.putExtra("needDiscern", true);
                startActivity(intent);
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // 剪裁参数设置，开发者可根据需要进行自定义配置
            builder
                    .setMultiTouchEnabled(true)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setOutputUri(Uri.fromFile(FileUtil.getSaveFile(MainActivity.this)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Translucent status bar with alpha 0, so the layout draws under a fully see-through
        // status bar.
        StatusBarUtil.setTranslucent(MainActivity.this, 0);
        alertDialog = new AlertDialog.Builder(MainActivity.this);
        // Reading the application's flag first lets a scan pressed before this activity's own
        // request finishes skip the extra key-pair request in checkTokenStatus.
        hasGotToken = MyApplication.getInstance().isHasGotToken();
        initView();

        //显示加载框并获取百度OCR的token
        DialogUtils.showDialog(MainActivity.this, R.layout.view_loading);
        initAccessToken();
        PermissionUtils_Check.getInstance(this).initData();
    }

    private int freeTimes;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume rather than once in onCreate, so a value changed while another
        // screen was on top is picked up on return.
        freeTimes = AppConfig.getInstance(this).getConfigInt("free_times");
    }

    private View yszc_bg;

    private void initView() {
        yszc_bg = findViewById(R.id.yszc_bg);
        mVipCenter = findViewById(R.id.vipCenter);
        mUserCenter = findViewById(R.id.userCenter);
        mScanTextByCamera = findViewById(R.id.scan_text_by_camera_ll);
        mScanTextByImage = findViewById(R.id.scan_text_by_image_ll);
        mTranslationText = findViewById(R.id.translation_text_ll);
        mTranslationTextByIamge = findViewById(R.id.translation_text_by_iamge_ll);
        mTranslationTextByCamera = findViewById(R.id.translation_text_by_camera_ll);

        mVipCenter.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, NewBuyCharCountActivity.class)));

        // A new PopupMenu is built on every tap, so the menu always reflects the login flag as it
        // is at that moment.
        mUserCenter.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(MainActivity.this, v);
            popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
            // The first item in main_menu is blanked and hidden, so it never appears whatever the
            // layout gives it.
            popupMenu.getMenu().getItem(0).setTitle("");
            // Must run before show(); it turns on the menu's icon display through reflection in
            // setIconEnable.
            setIconEnable(popupMenu.getMenu(), true);
            popupMenu.getMenu().getItem(0).setVisible(false);
            popupMenu.setOnMenuItemClickListener(MainActivity.this);
            Menu m = popupMenu.getMenu();

            // dl, tcdl and zx are fields reassigned on each popup, so onMenuItemClick and the
            // logout callback always work on the items of the popup shown last.
            dl = m.findItem(R.id.dl);
            tcdl = m.findItem(R.id.user_logout);
            zx = m.findItem(R.id.user_logout1);
            zx.setVisible(false);
            // The stored boolean under user_name is the login flag; when set, dl shows the masked
            // phone number or, if masking yields "", a plain logged-in title, and only then is
            // tcdl visible.
            if (SpUtils.getInstance().getBoolean("user_name")) {
                String phoneNumber = phoneNumber(SpUtils.getInstance().getString("phone_number"));
                if (TextUtils.isEmpty(phoneNumber)) {
                    dl.setTitle("已登录");
                } else {
                    dl.setTitle(phoneNumber);
                }
                zx.setVisible(false);
                tcdl.setVisible(true);
            } else {
                dl.setTitle("登录");
                zx.setVisible(false);
                tcdl.setVisible(false);
            }

            // The fenxiang item shows only when UtilsNew.isOpenBySwt reports the switch open and
            // the update data has a non-empty share URL; any exception while reading that data,
            // such as a missing update object, hides it instead of crashing.
            MenuItem fenxiang = m.findItem(R.id.fenxiang);
            if (UtilsNew.isOpenBySwt("S1110458")) {
                try {
                    boolean empty = TextUtils.isEmpty(DataSaveUtils.getInstance().getUpdate().getShare_url());
                    fenxiang.setVisible(!empty);
                } catch (Exception e) {
                    fenxiang.setVisible(false);
                }

            } else {
                fenxiang.setVisible(false);
            }
            popupMenu.show();
        });

        // Both callbacks are empty, so closing the service agreement dialog either way only
        // dismisses it here.
        yszc_bg.setOnClickListener(v -> {
            ServiceAgreementDialog.showServiceAgreementDialog(MainActivity.this, yszc_bg, new ServiceAgreementDialog.CallBack() {
                @Override
                public void cansel() {
                }

                @Override
                public void next() {
                }
            });
        });

        mScanTextByCamera.setOnClickListener(this);
        mScanTextByImage.setOnClickListener(this);
        mTranslationText.setOnClickListener(this);
        mTranslationTextByIamge.setOnClickListener(this);
        mTranslationTextByCamera.setOnClickListener(this);

    }

    private MenuItem dl;
    private MenuItem tcdl;
    private MenuItem zx;

    @Override
    public void onClick(View v) {
        // Built for every click but used only by the plain translation entry; the other four
        // entries go through startCamera instead.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.scan_text_by_camera_ll:// 从相机中得到照片，显示出照片，并演示扫描
                startCamera(NEXT_SCAN, CHOOSE_BY_CAMERA);
                break;
            case R.id.scan_text_by_image_ll:// 从图库中得到照片，显示出照片，并演示扫描
                startCamera(NEXT_SCAN, CHOOSE_BY_GALLERY);
                break;
            case R.id.translation_text_ll: // 打开翻译界面
                intent.setClass(MainActivity.this, TranslationActivity.class);
                startActivity(intent);
                break;
            case R.id.translation_text_by_iamge_ll:// 从图库中得到照片，之后得到的文字再进行翻译输出
                startCamera(NEXT_TRAN, CHOOSE_BY_GALLERY);
                break;
            case R.id.translation_text_by_camera_ll: // 从相机中得到照片，之后得到的文字再进行翻译输出
                startCamera(NEXT_TRAN, CHOOSE_BY_CAMERA);
                break;
        }
    }


    /**
     * The token check comes first, so without a token no picker opens and nextPageCode keeps its
     * previous value.
     */
    private void startCamera(int code, int chooseCamera) {
        // 检查是否得到APIKey
        if (!checkTokenStatus()) {
            return;
        }
        // 打开相机  （CHOOSE_BY_CAMERA） 或 打开相册（CHOOSE_BY_GALLERY）
        nextPageCode = code;
        // Cropping must stay on: the next screen is opened only from onCropImage, so with cropping
        // off a picked image would lead nowhere.
        imagePicker.setCropImage(true);
        if (chooseCamera == CHOOSE_BY_CAMERA) {
            imagePicker.startCamera(MainActivity.this, imageCallback);
        } else if (chooseCamera == CHOOSE_BY_GALLERY) {
            imagePicker.startGallery(MainActivity.this, imageCallback);
        }
    }

    /**
     * 脱敏手机号
     */
    private String phoneNumber(String phoneNumber) {
        // Keeps characters 0 to 2 and 7 to 10 around four asterisks, e.g. "12345678901" becomes
        // "123****8901"; input longer than 11 loses everything after index 10, and input shorter
        // than 11 makes substring throw, which returns "" and makes the menu show the plain
        // logged-in title.
        if (TextUtils.isEmpty(phoneNumber)) return "";
        try {
            return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11);
        } catch (Exception e) {
            return "";
        }
    }


    /*********************************调用相机或图库获得照片的处理***********************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so neither the bitmap dump nor ImagePicker ever
        // sees them; only the return from the settings screen (code 1) goes on to its re-check.
        if (resultCode != RESULT_OK && requestCode != RESULT_ACTION_SETTING) {
            return;
        }

        // Only a camera result that returned a thumbnail in the "data" extra is written out. The
        // file has a fixed name in the external cache, so each capture overwrites the last one.
        // A camera that wrote the picture to EXTRA_OUTPUT may answer with no Intent at all.
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null && extras.get("data") != null) {
            Bitmap bitmap = (Bitmap) extras.get("data");

            File filesDir = MainActivity.this.getExternalCacheDir();
            if (filesDir != null) {
                String basePath = filesDir.getPath();
                String filePath = basePath + "/pickImageResult.jpeg";

                bitmap2Path(bitmap, filePath);
            }

        }
        // Every result is passed on; ImagePicker ignores request codes it did not start and results
        // that are not OK.
        // Its callback later leads to onCropImage.
        imagePicker.onActivityResult(MainActivity.this, requestCode, resultCode, data);

        // RESULT_ACTION_SETTING is the settings screen opened from the "don't ask again" dialog.
        // When the user comes back, the permissions are checked again and the device is bound only
        // if they are now granted.
        if (requestCode == RESULT_ACTION_SETTING) {
            // Request code 1 is passed here again, so a denial after returning from settings goes
            // back through onRequestPermissionsResult and its dialogs.
            PermissionUtils.checkAndRequestMorePermissions(this, PermissionUtils_Check.getInstance(this).getPermis(),
                    RESULT_ACTION_USAGE_ACCESS_SETTINGS, new PermissionUtils.PermissionRequestSuccessCallBack() {

                        @Override
                        public void onHasPermission() {
                            // 权限已授予，绑定设备
                            PermissionUtils_Check.getInstance(MainActivity.this).bindDevice();
                        }
                    });
        }

    }

    /**
     * RESULT_ACTION_USAGE_ACCESS_SETTINGS takes this value. Request code 1 is used both for the
     * permission request and for returning from the app settings screen, and the re-check in
     * onActivityResult relies on that.
     */
    public static final int RESULT_ACTION_SETTING = 1;

    /**
     * Writes the bitmap as JPEG at quality 100, overwriting any existing file; a failure is only
     * logged, and the same path is returned whether or not the write succeeded.
     */
    public String bitmap2Path(Bitmap bm, final String path) {
        try {
            OutputStream outputStream = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.e("TAG", "", e);
        }
        return path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only request code 1 means the device-binding permissions; every other code is
            // ImagePicker's own camera or storage request and is handed to it unchanged.
            if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
                PermissionUtils.onRequestMorePermissionsResult(this, permissions,
                        new PermissionUtils.PermissionCheckCallBack() {
                            @Override
                            public void onHasPermission() {
                                // 权限已授予，绑定设备
                                PermissionUtils_Check.getInstance(MainActivity.this).bindDevice();
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDown(String... permission) {
                                // A plain denial offers to ask again with the same permissions and
                                // request code, looping back here; cancelling the dialog closes
                                // the activity.
                                ShowTipDialog("温馨提示", "授予权限能使数据绑定手机哦，点击确定继续授权",
                                        "确定", new OnDialogClickListener() {
                                            @Override
                                            public void OnDialogOK() {
                                                PermissionUtils.requestMorePermissions(MainActivity.this, permissions, RESULT_ACTION_USAGE_ACCESS_SETTINGS);
                                            }

                                            @Override
                                            public void OnDialogExit() {
                                                MainActivity.this.finish();
                                            }
                                        });
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                                // After "don't ask again", the only way forward is the system
                                // settings page, which returns with RESULT_ACTION_SETTING.
                                // Cancelling closes the activity.
                                ShowTipDialog("温馨提示", "授予权限才能使用软件喔，请到设置中允许权限",
                                        "确定", new OnDialogClickListener() {
                                            @Override
                                            public void OnDialogOK() {
                                                Intent localIntent = new Intent();
                                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                localIntent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                                                startActivityForResult(localIntent, RESULT_ACTION_SETTING);
                                            }

                                            @Override
                                            public void OnDialogExit() {
                                                MainActivity.this.finish();
                                            }
                                        });
                            }
                        });
            } else {
                // Any exception thrown while handling a result is caught below and dropped, so a
                // failure here never reaches the activity.
                imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
          e.getMessage();
        }

    }
    /*********************************访问百度OCR相关处理******************************************/
    /**
     * 访问百度ocr******************************************************************************************
     */
    private void initAccessToken() {
        // Uses the SDK's first token method; on error it falls back to the key-pair method, so
        // only that fallback's listeners decide when the dialog closes on failure.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // 调用成功，返回AccessToken对象
                String token = accessToken.getAccessToken();
                L.i("通过另外一种方式获取Token: " + token);

                // Set on the listener's callback, not on return from initAccessToken, so a scan
                // started before this runs still sees the earlier value.
                hasGotToken = true;
                DialogUtils.dissDialog();
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                initAccessTokenWithAkSk();
            }
        }, getApplicationContext());
    }


    /**
     * 使用名称和密码，得到百度OCR的token
     */
    private void initAccessTokenWithAkSk() {
        // Called from onCreate's fallback and from every checkTokenStatus call while no token is
        // held, so several requests can be outstanding at once.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                L.i("百度OCR  token: " + token);
                hasGotToken = true;
                DialogUtils.dissDialog();
                number_failures = 0;
            }

            @Override
            public void onError(OCRError error) {

                error.printStackTrace();
                // The loading dialog closes on every failure; a later scan asks for the token again.
                DialogUtils.dissDialog();
                // Asks for the key again through GetData with argument 2 on every failure, before
                // the failure count is checked.
                GetData.getInstance(MainActivity.this).getBaiduKey(2);
                Log.i("测试一下","设备注册失败，请重试"+error.getMessage());

                // The count is checked after incrementing, so the error alert first appears on the
                // fourth consecutive failure (1, 2, 3 pass, 4 > 3 shows it) and again on each one
                // after that until a success resets the count.
                number_failures += 1;
                if (number_failures > 3) {
                    alertTextA(
                            "错误提示",
                            "设备多次注册失败，请清空数据或重新下载App，对给您带来的不便表示抱歉",
                            "确定");
                }
            }
        }, getApplicationContext(), getResources().getString(R.string.BAIDU_API_KEY), getResources().getString(R.string.BAIDU_SECRET_KEY));
    }

    /**
     * An empty positive label falls back to "重试"; the builder created in onCreate is reused, so
     * each call overwrites its title, message and button before showing a new dialog.
     */
    private void alertTextA(final String title, final String message, final String postive) {
        String text = "重试";

        if (!TextUtils.isEmpty(postive)) {
            text = postive;
        }
        final String finalText = text;

        // Posted to the UI thread because it is called from an SDK listener, and building or
        // showing a dialog must happen on the main thread.
        runOnUiThread(() -> alertDialog.setTitle(title).setMessage(message).setPositiveButton(finalText, (dialog, which) -> dialog.dismiss()).show());
    }

    /**
     * 检查是否得到百度OCR的token
     *
     * @return 是否已经得到
     */
    private boolean checkTokenStatus() {
        // Returns hasGotToken as it stands after this call; the request started here only sets it
        // true when its listener reports success, so the tap that started it still returns false
        // unless that listener has already run.
        if (!hasGotToken) {
            initAccessTokenWithAkSk();
        }
        return hasGotToken;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 2000 ms exit: a press at 10000 ms with lastTime 0 shows the toast and
        // stores 10000, a press at 11500 ms (gap 1500) calls System.exit, while one at 12500 ms
        // (gap 2500) would only show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long thisTime = System.currentTimeMillis();
            if ((thisTime - lastTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastTime = thisTime;
            } else {
                System.exit(0);
            }
            // Returning true consumes the back key, so the default finish of the activity never
            // runs on any back press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The show argument is ignored; every call only shows the already-latest toast.
     */
    public void updateApp(boolean show) {
        ToastUtils.showShortToast("已是最新版本！");
    }

    /**
     * 反射获取menu的图标显示
     */
    private static void setIconEnable(Menu menu, boolean enable) {
        try {
            // Looks the method up on the menu's runtime class; if that class lacks it, the
            // exception is printed and the menu stays without icons.
            Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
            m.setAccessible(true);
            //MenuBuilder实现Menu接口，创建菜单时，传进来的menu其实就是MenuBuilder对象(java的多态特征)
            m.invoke(menu, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.dl:
                // The same login flag as in the popup decides: logged in gives a toast, otherwise
                // the code login screen opens.
                if (SpUtils.getInstance().getBoolean("user_name")) {
                    Toast.makeText(MainActivity.this, "当前已是登录状态", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(new Intent(MainActivity.this, CodeLoginActivity.class));
                }
                break;
            case R.id.update:
                updateApp(true);
                break;
            case R.id.privacy_policy:
                Intent privacy_policy = new Intent(MainActivity.this, BrowserActivity.class);
                privacy_policy.putExtra("URL", "https://cdn.web.example/yc/ycptsz/privacy_policy.html");
                privacy_policy.putExtra("name", "隐私政策");
                startActivity(privacy_policy);
                break;
            case R.id.user_agreement:
                Intent user_agreement = new Intent(MainActivity.this, BrowserActivity.class);
                user_agreement.putExtra("URL", "https://cdn.web.example/yc/ycptsz/user_agreemen.html");
                user_agreement.putExtra("name", "用户协议");
                startActivity(user_agreement);
                break;
            case R.id.user_logout:
                // Logout clears the stored flag and login info and retitles the clicked item; the
                // popup is rebuilt from the flag the next time it opens.
                if (SpUtils.getInstance().getBoolean("user_name")) {
                    SpUtils.getInstance().putBoolean("user_name", false);
                    Toast.makeText(MainActivity.this, "退出登录成功", Toast.LENGTH_LONG).show();
                    Utils.setLoginInfo("", "", "");
                    item.setTitle("登录");
                    zx.setVisible(false);
                } else {
                    Toast.makeText(MainActivity.this, "您还未登录", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.user_logout1:
                if (SpUtils.getInstance().getBoolean("user_name")) {
                    logoutUtils logout = new logoutUtils();
                    logout.logout1(MainActivity.this, new logoutUtils.Callback() {
                        @Override
                        public void onSuccee() {
                            // Re-reads the login flag after logout1 reports success and repeats
                            // the popup's title and visibility rules on the shared dl, tcdl and zx
                            // items.
                            if (SpUtils.getInstance().getBoolean("user_name")) {
                                String phoneNumber = phoneNumber(SpUtils.getInstance().getString("phone_number"));
                                if (TextUtils.isEmpty(phoneNumber)) {
                                    dl.setTitle("已登录");
                                } else {
                                    dl.setTitle(phoneNumber);
                                }
                                zx.setVisible(false);
                                tcdl.setVisible(true);
                            } else {
                                dl.setTitle("登录");
                                zx.setVisible(false);
                                tcdl.setVisible(false);
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else {
                    Toast.makeText(MainActivity.this, "您还未登录", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setting:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            case R.id.fenxiang:
                // Not guarded like the popup check; it relies on fenxiang only being visible after
                // the same share URL was read without error and found non-empty.
                String share_url = DataSaveUtils.getInstance().getUpdate().getShare_url();
                GTShareUtils.shareText(MainActivity.this, getResources().getString(R.string.app_name), share_url);
                break;

        }
        // Returning false tells PopupMenu the click was not consumed by this listener, for every
        // item.
        return false;
    }

    /**
     * OK runs the listener before dismissing, while cancel dismisses first and then runs the
     * listener, which in this activity finishes it.
     */
    public void ShowTipDialog(String title, String text, String ok, final OnDialogClickListener listener) {
        int[] listenedItems = {R.id.dialog_bt_dis, R.id.dialog_bt_ok};
        CenterDialog dialog = new CenterDialog(MainActivity.this, R.layout.dialog_show_tip, listenedItems, false);
        dialog.setOnCenterClickListener((CenterDialog dialog1, View view) -> {
            if (view.getId() == R.id.dialog_bt_ok) {
                listener.OnDialogOK();
                dialog.dismiss();
            }

            if (view.getId() == R.id.dialog_bt_dis) {
                dialog.dismiss();
                listener.OnDialogExit();
            }
        });

        // Nothing is shown while the activity is finishing, and the title, message and OK label
        // are set only after show().
        if (!MainActivity.this.isFinishing()) {
            dialog.show();
            dialog.setText(R.id.dialog_tv_title, title);
            dialog.setText(R.id.dialog_tv_text, text);
            dialog.setText(R.id.dialog_bt_ok, ok);
        }
    }

    /**
     * Instance copy of request code 1; onRequestPermissionsResult compares against it, so any
     * other code is routed to ImagePicker.
     */
    private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = RESULT_ACTION_SETTING;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if the token request has not answered yet, so the dialog does
        // not outlive the activity.
        DialogUtils.dissDialog();
    }
}
