// Stand-in for the speech SDK's factory, written from this app's callers. There is no microphone
// here, so "asr.start" is answered (on the main thread) with "asr.finish" carrying error 3, a failed
// recognition; "asr.stop", "asr.cancel" and other events end quietly.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        List<EventListener> listeners = new CopyOnWriteArrayList<>();
        Handler main = new Handler(Looper.getMainLooper());
        return new EventManager() {
            @Override
            public void send(String event, String params, byte[] data, int offset, int length) {
                if ("asr.start".equals(event)) {
                    main.post(() -> {
                        for (EventListener l : listeners) {
                            l.onEvent("asr.finish", "{\"error\":3,\"desc\":\"no microphone\"}", null, 0, 0);
                        }
                    });
                }
            }

            @Override
            public void registerListener(EventListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(EventListener listener) {
                listeners.remove(listener);
            }
        };
    }
}
