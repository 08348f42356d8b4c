/*
 * Stand-in for iFlytek's SpeechSynthesizer (text to speech). No audio is made: each utterance is
 * reported as spoken at once (onSpeakBegin, progress 100 %, onCompleted(null)) and kept in
 * getSpokenTexts(). A destroyed synthesizer speaks nothing and reports an error.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    private static final int SUCCESS = 0;
    private static final int ERROR_DESTROYED = 1;

    private static final List<String> spokenTexts = new ArrayList<String>();

    private final Map<String, String> parameters = new HashMap<String, String>();
    private boolean destroyed;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(SUCCESS);
        }
        return synthesizer;
    }

    /** A null key or value clears: ("params", null) clears all parameters. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (destroyed) {
            if (listener != null) {
                listener.onCompleted(new SpeechError(ERROR_DESTROYED, "synthesizer destroyed"));
            }
            return ERROR_DESTROYED;
        }
        synchronized (SpeechSynthesizer.class) {
            spokenTexts.add(text);
        }
        if (listener != null) {
            int end = text == null ? 0 : text.length();
            listener.onSpeakBegin();
            listener.onBufferProgress(100, 0, end, null);
            listener.onSpeakProgress(100, 0, end);
            listener.onCompleted(null);
        }
        return SUCCESS;
    }

    /** Utterances are spoken as soon as they are started, so none is ever still being spoken. */
    public boolean isSpeaking() {
        return false;
    }

    /**
     * Does nothing here because nothing is ever playing; iFlytek's stopSpeaking stops the
     * utterance being played.
     */
    public void stopSpeaking() {
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }

    /** Every text spoken by any synthesizer, oldest first. */
    public static synchronized List<String> getSpokenTexts() {
        return new ArrayList<String>(spokenTexts);
    }
}
