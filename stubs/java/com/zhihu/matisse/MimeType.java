// Stand-in for the picture picker library's mime types (written from its callers in this repo).
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG, PNG, GIF, WEBP;

    public static Set<MimeType> allOf() {
        return EnumSet.allOf(MimeType.class);
    }
}
