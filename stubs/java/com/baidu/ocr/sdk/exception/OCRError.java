// Stand-in for the OCR SDK's error type, written from this app's callers.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
