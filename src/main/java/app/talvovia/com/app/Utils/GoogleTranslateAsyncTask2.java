/*
 * Runs a GoogleTranslate2 translation off the calling thread. The constructor stores the text,
 * target language and context. doInBackground builds the translator, sleeps one second, then
 * returns translte()'s result. Callers such as AzureVoiceSpeaker obtain that result by blocking on
 * get(), since onPostExecute does nothing with it.
 */
package app.talvovia.com.app.Utils;

import android.content.Context;
import android.os.AsyncTask;

import app.talvovia.com.app.R;

public class GoogleTranslateAsyncTask2 extends AsyncTask<String, String, String> {

    private String stringToTransate = null;
    private String targetLanguage = null;
    private String apiKey = null;
    private Context context;
    GoogleTranslate2 translator;

    public GoogleTranslateAsyncTask2(Context context, String stringToTransate, String targetLanguage) {
        this.stringToTransate = stringToTransate;
        this.targetLanguage = targetLanguage;
        this.context = context;
        apiKey = context.getResources().getString(R.string.translate_api_key);

    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... voids) {
        try {
            translator = new GoogleTranslate2(context, stringToTransate, targetLanguage);
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This value is what execute().get() hands back to the caller.
        return translator.translte();
    }

    @Override
    protected void onPostExecute(String result) {

    }

    private void translated(String origin, String translated, String targetLang) {
    }
}
