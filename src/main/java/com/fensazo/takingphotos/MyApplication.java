/*
 * Runs at process start to set up the GeetolSDK, the LitePal database and the task manager, in
 * that order. It also holds process-wide state that screens read and write through getters and
 * setters: the latest OCR data bean, a token flag and the application context. The class also
 * holds shared string keys and default values. getInstance returns the running application only
 * after onCreate has assigned mInstance, so anything that needs mContext must run after that.
 */
package com.fensazo.takingphotos;

import android.content.Context;
import android.os.Environment;

import com.gtdev5.geetolsdk.mylibrary.initialization.GeetolSDK;
import com.fensazo.takingphotos.adset.ExecuteTaskManager;
import com.fensazo.takingphotos.bean.ORCDataBean;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
    /**
     * Set in onCreate and read through getInstance.
     */
    private static MyApplication mInstance;

    /**
     * The running application once onCreate has run. Before that it lazily creates an instance with
     * new, which has no attached context and a null mContext.
     */
    public static MyApplication getInstance() {
        if (mInstance == null) {
            mInstance = new MyApplication();
        }
        return mInstance;
    }

    /**
     * Application context from onCreate; it stays null on an instance that getInstance creates
     * before then.
     */
    public Context mContext;
    //静音音频
    public static final String SILENT_AUDIO = "silent_audio.mp3";
    //用户协议
    public static final String AGREEMENT = "agreement";
    //手机号
    public static final String LOGIN_PHONE = "login_phone";
    //名片整理上一个页码数据
    public static final String PASS_DATA = "pass_data";
    //名片整理上一个页码名字
    public static final String PASS_NAME = "pass_name";

    //音乐
    public static final String MUSIC_LIST = "music_list";
    //视频
    public static final String VIDEO_LIST = "video_list";
    //基础路径
    public static final String path = Environment.getExternalStorageDirectory().getPath();
    //临时文件夹
    public static final String TEMPORARY = "/TemporaryFile";

    public static final String WHERE = "where_did_it_come_from";

    //用户协议地址
    public static final String USER_AGREEMENT = "http://cdn.docs-host.example/app/user_agreement.html";
    //隐私政策
    public static final String PRIVACY_POLICY = "http://cdn.docs-host.example/app/privacy_policy.html";

    //默认的UPDATE_BEAN数据
    public static final String UPDATE_BEAN = "{\"vip\":{\"balance\":0.0,\"viplevel\":\"\",\"count\":0,\"time\":\"2023-12-31 12:43:03\",\"isout\":false,\"viptag\":\"\",\"ctime\":\"2022-11-14 12:43:03\"},\"ads\":[],\"swt\":[{\"name\":\"分享开关\",\"code\":\"S3030001\",\"val1\":1,\"val2\":\"1\"},{\"name\":\"微信登录开关\",\"code\":\"X3031335\",\"val1\":2,\"val2\":\"\"},{\"name\":\"验证码登录开关\",\"code\":\"X3031336\",\"val1\":1,\"val2\":\"\"},{\"name\":\"轮播图切换间隔\",\"code\":\"Slide-Interval\",\"val1\":8000,\"val2\":\"\"},{\"name\":\"轮播图切换速度\",\"code\":\"Slide-Speed\",\"val1\":3500,\"val2\":\"\"}],\"gds\":[],\"contract\":{\"txt\":\"qq\",\"num\":\"100000000\"},\"hpurl\":\"\",\"context\":\"\",\"config\":{\"wxid\":\"\",\"wxsecret\":\"\"},\"share_url\":\"\",\"region\":[],\"ip\":\"203.0.113.1\",\"nads\":[],\"total\":106,\"issucc\":true,\"msg\":\"处理成功\",\"code\":\"\"}\n";

    /**
     * Shared between screens; null until setOrcDataBean is called.
     */
    private ORCDataBean orcDataBean;

    public ORCDataBean getOrcDataBean() {
        return orcDataBean;
    }

    public void setOrcDataBean(ORCDataBean orcDataBean) {
        this.orcDataBean = orcDataBean;
    }

    /**
     * Starts false and changes only through setHasGotToken.
     */
    private boolean hasGotToken = false;

    public boolean isHasGotToken() {
        return hasGotToken;
    }

    public void setHasGotToken(boolean hasGotToken) {
        this.hasGotToken = hasGotToken;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any instance that getInstance created earlier, so later calls return the real
        // application.
        mInstance = this;
        mContext = getApplicationContext();
        // Passes the domain_name string resource to the SDK initialiser, using this application as
        // its context.
        GeetolSDK.init(this,getResources().getString(R.string.domain_name));
        LitePal.initialize(this);


        // The task manager is initialised last, after the SDK and LitePal are set up.
        ExecuteTaskManager.getInstance().init();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
