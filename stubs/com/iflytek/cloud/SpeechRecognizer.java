package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (dictation): hands on to Android's
 * android.speech.SpeechRecognizer and passes its callbacks on. The best result comes as one
 * RecognizerResult (isLast = true) whose JSON is {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]}.
 * Volume is 0..30. Errors: 10118 = no speech heard (Android's no match / speech timeout), 20000 +
 * Android's error code for the others. Parameters used: "language" (e.g. zh_cn) and "vad_eos"
 * (ms of silence that ends the input).
 */
public class SpeechRecognizer {
    static final int ERROR_NO_SPEECH = 10118;
    static final int ERROR_BASE = 20000;
    static final int MAX_VOLUME = 30;

    private final Context context;
    private final android.speech.SpeechRecognizer recognizer;
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean listening;

    private SpeechRecognizer(Context context) {
        this.context = context;
        this.recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer speechRecognizer = new SpeechRecognizer(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The stub always reports 0, iFlytek's success code, because there is no
                    // engine to start.
                    listener.onInit(0);
                }
            });
        }
        return speechRecognizer;
    }

    /** A null value removes the key; key "params" with a null value clears all. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            if ("params".equals(key)) {
                params.clear();
            } else {
                params.remove(key);
            }
        } else {
            params.put(key, value);
        }
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    public int startListening(final RecognizerListener listener) {
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
                listener.onBeginOfSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                // Android's rmsdB is scaled to iFlytek's 0..30 range; for example, 4 dB gives 6 ×
                // 30 / 12 = 15, and -2 dB or less gives 0. Data is always null here, whereas
                // iFlytek passes the recorded audio.
                int volume = Math.round((rmsdB + 2f) * MAX_VOLUME / 12f);
                listener.onVolumeChanged(Math.max(0, Math.min(MAX_VOLUME, volume)), null);
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                listening = false;
                listener.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                listening = false;
                listener.onError(toSpeechError(error));
            }

            @Override
            public void onResults(Bundle results) {
                listening = false;
                ArrayList<String> matches =
                        results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                String best = matches == null || matches.isEmpty() ? null : matches.get(0);
                listener.onResult(new RecognizerResult(toJson(best)), true);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                listener.onEvent(eventType, 0, 0, params);
            }
        });
        recognizer.startListening(recognizerIntent());
        listening = true;
        // Always 0 here, whereas iFlytek returns an error code when listening cannot start.
        return 0;
    }

    public void cancel() {
        listening = false;
        recognizer.cancel();
    }

    public boolean destroy() {
        listening = false;
        recognizer.destroy();
        return true;
    }

    private Intent recognizerIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        String language = params.get("language");
        if (language != null) {
            // "zh_cn" -> "zh-CN"
            String[] parts = language.split("_");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, parts.length == 2
                    ? parts[0] + "-" + parts[1].toUpperCase(Locale.ROOT) : language);
        }
        String eos = params.get("vad_eos");
        if (eos != null) {
            try {
                intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.parseLong(eos));
            } catch (NumberFormatException e) {
                // not a number of milliseconds: Android's default applies
            }
        }
        return intent;
    }

    private static String toJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            if (text != null) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SpeechError toSpeechError(int error) {
        switch (error) {
            case android.speech.SpeechRecognizer.ERROR_NO_MATCH:
            case android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return new SpeechError(ERROR_NO_SPEECH, "没有听到说话");
            case android.speech.SpeechRecognizer.ERROR_NETWORK:
            case android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return new SpeechError(ERROR_BASE + error, "网络错误");
            case android.speech.SpeechRecognizer.ERROR_AUDIO:
                return new SpeechError(ERROR_BASE + error, "录音错误");
            case android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return new SpeechError(ERROR_BASE + error, "没有录音权限");
            case android.speech.SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return new SpeechError(ERROR_BASE + error, "识别服务忙");
            default:
                return new SpeechError(ERROR_BASE + error, "语音识别错误");
        }
    }
}
