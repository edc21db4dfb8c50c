/*
 * Speaks text through the Microsoft speech Synthesizer. The synthesizer is created on the first
 * speaking call from the subscription-key string resource and the locale part of lang_code, then
 * reused. Every lang_code is split the same way: the first five characters are the locale, and
 * everything from index 6 on is the voice name. One path first translates the message with
 * GoogleTranslateAsyncTask2 and blocks on the result before speaking. Another path only
 * translates. The constructor stores the new instance in VoiceSpeaker.speaker.
 */
package app.talvovia.com.app.Utils;

import android.content.Context;
import android.os.AsyncTask;

import app.talvovia.com.app.R;

import com.microsoft.speech.tts.Synthesizer;
import com.microsoft.speech.tts.Voice;

import java.util.concurrent.ExecutionException;

public class AzureVoiceSpeaker {
    private Synthesizer m_syn;
    public Context mContext;

    public AzureVoiceSpeaker(Context ctx) {
        mContext = ctx;
        // Each construction overwrites VoiceSpeaker.speaker, so it holds the most recently created
        // instance.
        VoiceSpeaker.speaker = this;
    }

    public void init() {


    }

    public void callAzureTexttoVoivewithoutRunnable(String message, String lang_code) throws ExecutionException, InterruptedException {

        // The synthesizer's locale is fixed by whichever lang_code is passed first; later calls
        // with another code change only the Voice set below.
        if (m_syn == null)
            m_syn = new Synthesizer(mContext.getString(R.string.azure_subscr_key), lang_code.substring(0, 5));
        m_syn.SetServiceStrategy(Synthesizer.ServiceStrategy.AlwaysService);
        // For "fr-FR Julie" this gives locale "fr-FR" and voice "Julie". A lang_code shorter than
        // six characters throws StringIndexOutOfBoundsException.
        String voice_name = lang_code.substring(6, lang_code.length());
        Voice v = new Voice(lang_code.substring(0, 5), voice_name, Voice.Gender.Female, true);
        m_syn.SetVoice(v, null);
        // Null callbacks mean the caller gets no notice of playback starting or ending.
        m_syn.SpeakToAudio(message, null, null);
    }

    public void callAzureTexttoVoive(String message, String lang_code, Runnable playrunnable, Runnable stoprunnable) throws ExecutionException, InterruptedException {
        if (m_syn == null)
            m_syn = new Synthesizer(mContext.getString(R.string.azure_subscr_key), lang_code.substring(0, 5));
        m_syn.SetServiceStrategy(Synthesizer.ServiceStrategy.AlwaysService);
        String voice_name = lang_code.substring(6, lang_code.length());
        Voice v = new Voice(lang_code.substring(0, 5), voice_name, Voice.Gender.Female, true);
        m_syn.SetVoice(v, null);
        m_syn.SpeakToAudio(message, playrunnable, stoprunnable);
    }

    public void callAzureVoice(String message, String lang_code, Runnable playrunnable, Runnable stoprunnable) throws ExecutionException, InterruptedException {
        // "&" is replaced with "and" before translation, and only the five-character locale is
        // passed as the target language.
        GoogleTranslateAsyncTask2 translate = new GoogleTranslateAsyncTask2(mContext, message.replace("&", "and"), lang_code.substring(0, 5));

        AsyncTask<String, String, String> translated = translate.execute();
        // get() blocks the calling thread until the task finishes. Because doInBackground sleeps
        // one second, this waits at least that long. Task failures surface as ExecutionException.
        String message_tv = translated.get();

        if (m_syn == null)
            m_syn = new Synthesizer(mContext.getString(R.string.azure_subscr_key), lang_code.substring(0, 5));
        m_syn.SetServiceStrategy(Synthesizer.ServiceStrategy.AlwaysService);
        String voice_name = lang_code.substring(6, lang_code.length());
        Voice v = new Voice(lang_code.substring(0, 5), voice_name, Voice.Gender.Female, true);
        m_syn.SetVoice(v, null);
        m_syn.SpeakToAudio(message_tv, playrunnable, stoprunnable);
    }

    /**
     * Does nothing until one of the speak methods has created the synthesizer.
     */
    public void stopAudio() {
        if (m_syn != null) {

            m_syn.stopSound();
        }


    }

    /**
     * Same translation step as callAzureVoice but returns the text without speaking it.
     */
    public String callAzureTTT(String message, String lang_code) throws ExecutionException, InterruptedException {
        GoogleTranslateAsyncTask2 translate = new GoogleTranslateAsyncTask2(mContext, message.replace("&", "and"), lang_code.substring(0, 5));

        AsyncTask<String, String, String> translated = translate.execute();
        String message_tv = translated.get();

        return message_tv;
    }
}
