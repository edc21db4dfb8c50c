/*
 * Stand-in for the speech service client's voice (com.microsoft.speech.tts, not served by a
 * registry): the locale and voice name that Synthesizer's stand-in logs.
 */
package com.microsoft.speech.tts;

public class Voice {

    public enum Gender { Female }

    final String lang;
    final String voiceName;

    public Voice(String lang, String voiceName, Gender gender, boolean isServiceVoice) {
        this.lang = lang;
        this.voiceName = voiceName;
    }
}
