/*
 * One instance keeps state across the round trip: the callback from the last start call, the
 * camera output Uri and the crop flag. startCamera asks for the camera permission when needed and
 * continues in onRequestPermissionsResult; both paths launch the camera with a FileProvider Uri in
 * the cache directory. onActivityResult routes by request code: camera and gallery results go to
 * onPickImage and, when cropping is on, into the crop screen prepared by cropConfig, whose result
 * comes back through the same method to onCropImage.
 */
package com.fensazo.takingphotos.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.fensazo.takingphotos.imagepicker.cropper.CropImage;

import java.io.File;

/**
 * Picks a picture from the camera (after asking for the camera permission) or the gallery and,
 * with cropping on, passes it through the crop screen. The host activity forwards its
 * onActivityResult and onRequestPermissionsResult here; other request codes are ignored.
 */
public class ImagePicker {
    /**
     * The three codes are distinct, so the host can forward all its results and unrelated ones
     * fall through.
     */
    private static final int CAMERA_REQUEST = 2101;
    private static final int GALLERY_REQUEST = 2102;
    private static final int CAMERA_PERMISSION_REQUEST = 2103;
    /**
     * getUriForFile needs this to equal the authority of a FileProvider declared for the app, or
     * it throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.fensazo.takingphotos.fileprovider";

    private boolean cropImage;
    private Callback callback;
    /**
     * Kept between launch and result because with EXTRA_OUTPUT the camera writes to this Uri and
     * its result intent need not carry it.
     */
    private Uri cameraUri;

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startCamera(Activity activity, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    public void startGallery(Activity activity, Callback callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST);
    }

    private void openCamera(Activity activity) {
        // The file name is fixed, so each new photo overwrites the previous one.
        cameraUri = FileProvider.getUriForFile(activity, AUTHORITY, new File(activity.getCacheDir(), "camera.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA_REQUEST);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return;
        }
        // An empty result array, as after a cancelled dialog, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        } else {
            Toast.makeText(activity, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled results, and any result arriving before a start call has set the callback, are
        // ignored.
        if (resultCode != Activity.RESULT_OK || callback == null) {
            return;
        }
        // The crop result is handled first and returns, so a cropped picture is never fed back
        // into cropping.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            callback.onCropImage(data.getData());
            return;
        }
        // Unknown codes, and a gallery result without data, give null and are ignored; e.g.
        // requestCode 2102 with null data yields null.
        Uri picked = requestCode == CAMERA_REQUEST ? cameraUri
                : requestCode == GALLERY_REQUEST && data != null ? data.getData() : null;
        if (picked == null) {
            return;
        }
        // onPickImage runs before cropping starts, so the caller always receives the original
        // picture, even when a crop follows.
        callback.onPickImage(picked);
        if (cropImage) {
            CropImage.ActivityBuilder builder = CropImage.activity(picked);
            // cropConfig runs before start(), so whatever it sets on the builder applies to this
            // crop.
            callback.cropConfig(builder);
            builder.start(activity);
        }
    }

    /**
     * Only onPickImage must be implemented; the crop hooks default to doing nothing.
     */
    public static abstract class Callback {
        public abstract void onPickImage(Uri imageUri);

        /** The cropped picture, written where cropConfig's output Uri points. */
        public void onCropImage(Uri imageUri) {
        }

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }
    }
}
