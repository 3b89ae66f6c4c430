/*
 * Builds the Intent that starts the crop screen for a result. A caller gets an ActivityBuilder
 * from activity(source), then chains setters that each put one extra on the same Intent. It ends
 * with start, which adds a default output file if none was set and launches CropImageActivity
 * under request code 203. CropImageActivity reads the same extra keys back from the Intent.
 */
package com.fensazo.takingphotos.imagepicker.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Starts the crop screen; its result Intent's data is the Uri of the cropped JPEG. */
public final class CropImage {
    /**
     * The caller matches this code in onActivityResult to recognise the crop result.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Keys shared with CropImageActivity, which reads each one back from its launching Intent;
     * they are package-private, so only this package uses them.
     */
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_SHAPE = "crop_shape";
    static final String EXTRA_MULTI_TOUCH = "crop_multi_touch";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            intent.putExtra(EXTRA_MULTI_TOUCH, enabled);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            intent.putExtra(EXTRA_SHAPE, shape);
            return this;
        }

        public ActivityBuilder setOutputUri(Uri output) {
            intent.putExtra(EXTRA_OUTPUT, output);
            return this;
        }

        public void start(Activity activity) {
            // A later setOutputUri call overwrites the extra, so only an unset output falls back
            // to cropped.jpg in the cache dir. Each crop started without an output Uri overwrites
            // that same file.
            if (!intent.hasExtra(EXTRA_OUTPUT)) {
                setOutputUri(Uri.fromFile(new File(activity.getCacheDir(), "cropped.jpg")));
            }
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
