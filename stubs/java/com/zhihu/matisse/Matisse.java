// Stand-in for the picture picker library (written from its callers in this repo): it opens the
// system's picture picker and reads the picked pictures back from its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> types) {
        return new SelectionCreator();
    }

    /** The picked pictures' URIs, from the result of the system picker. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** File paths for file URIs; other URIs as their text, which Glide and a ContentResolver open. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) paths.add("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        return paths;
    }

    public final class SelectionCreator {
        private int max = 1;

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator maxSelectable(int max) {
            this.max = max;
            return this;
        }

        public SelectionCreator spanCount(int count) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
