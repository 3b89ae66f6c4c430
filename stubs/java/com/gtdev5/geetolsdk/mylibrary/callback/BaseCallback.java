// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: request callback.
package com.gtdev5.geetolsdk.mylibrary.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/** Answers of one request, on the main thread; T is the type the JSON answer is read into. */
public abstract class BaseCallback<T> {
    public final Type mType;

    public BaseCallback() {
        Type found = Object.class;
        for (Class<?> c = getClass(); c != BaseCallback.class && c != null; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() == BaseCallback.class) {
                Type arg = ((ParameterizedType) s).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    found = arg;
                }
                break;
            }
        }
        mType = found;
    }

    public abstract void onRequestBefore();

    public abstract void onFailure(Request request, Exception e);

    public abstract void onSuccess(Response response, T t);

    public abstract void onError(Response response, int code, Exception e);
}
