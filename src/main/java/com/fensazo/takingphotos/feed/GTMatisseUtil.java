/*
 * Launches Matisse's picker for all media types through PermissionUtils, which is given the
 * storage read and write permissions. The picker allows up to maxSelectable counted items in a
 * four-column grid. The permission request uses REQUEST_CODE_PERMISSION, and the picked items come
 * back to the activity under REQUEST_CODE_CAMERA.
 */
package com.fensazo.takingphotos.feed;

import android.Manifest;
import android.app.Activity;

import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

public class GTMatisseUtil {
    public static String[] PICTURE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void getPhoto(Activity act, int maxSelectable, int REQUEST_CODE_PERMISSION, int REQUEST_CODE_CAMERA) {
        PermissionUtils.checkAndRequestMorePermissions(act, PICTURE_PERMISSION, REQUEST_CODE_PERMISSION, () -> Matisse.from(act)
                .choose(MimeType.allOf()) // 选择 mime 的类型
                .countable(true)//是否开启数字
                .maxSelectable(maxSelectable)  // 图片选择的最多数量
                .spanCount(4)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CAMERA));
    }

}
