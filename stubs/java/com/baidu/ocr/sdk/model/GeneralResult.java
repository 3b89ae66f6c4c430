// Stand-in for the OCR SDK's general recognition result, written from this app's callers.
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
