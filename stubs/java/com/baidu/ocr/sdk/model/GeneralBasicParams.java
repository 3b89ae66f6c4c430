// Stand-in for the OCR SDK's general recognition parameters, written from this app's callers.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {
    private File imageFile;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
