/*
 * Stand-in for the speech service's client (com.microsoft.speech.tts, not served by a registry),
 * with only the members that AzureVoiceSpeaker calls. It sends nothing and plays nothing: it writes
 * the voice and text that it would send to the log, between the play and stop runnables.
 */
package com.microsoft.speech.tts;

import android.util.Log;

public class Synthesizer {

    public enum ServiceStrategy { AlwaysService }

    private static final String TAG = "Synthesizer";
    private final String locale;
    private Voice voice;

    public Synthesizer(String subscriptionKey, String locale) {
        this.locale = locale;
    }

    public void SetServiceStrategy(ServiceStrategy strategy) {
    }

    public void SetVoice(Voice voice, Voice fallback) {
        this.voice = voice;
    }

    public void SpeakToAudio(String text, Runnable play, Runnable stop) {
        if (play != null)
            play.run();
        Log.i(TAG, "speak " + (voice != null ? voice.lang + "-" + voice.voiceName : locale) + ": " + text);
        if (stop != null)
            stop.run();
    }

    public void stopSound() {
        Log.i(TAG, "stop");
    }
}
