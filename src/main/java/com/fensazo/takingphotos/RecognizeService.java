package com.fensazo.takingphotos;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;

/** Text recognition through the OCR SDK; the listener hears back on the main thread. */
public class RecognizeService {

    public interface ServiceListener {
        /** The answer's JSON text, or on failure the error message (which is not JSON). */
        void onResult(String result);
    }

    public static void recGeneralBasic(Context context, String filePath, final ServiceListener listener) {
        GeneralBasicParams params = new GeneralBasicParams();
        params.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeGeneralBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        });
    }
}
