/*
 * Sends one text to the Translate v2 endpoint and returns the first translation. translte reads
 * the base address from the default shared preferences and posts a form-encoded body, with the API
 * key in the query string. The response code picks the JSON path:
 * data.translations[0].translatedText on 200, error.message otherwise.
 */
package app.talvovia.com.app.Utils;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.talvovia.com.app.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks Google's Translate v2 REST interface for the text in the target language. The default
 * preference TRANSLATE_ADDRESS replaces the service's address.
 */
public class GoogleTranslate2 {

    /**
     * Looked up in the default shared preferences on every call, so a change applies to the next
     * translation.
     */
    public static final String TRANSLATE_ADDRESS = "com.extr.rnf.avatxt.TRANSLATE_ADDRESS";
    private static final String GOOGLE_ADDRESS = "https://translation.googleapis.com";

    private Context context;
    private String text;
    private String target;

    public GoogleTranslate2(Context context, String text, String target) {
        this.context = context;
        this.text = text;
        this.target = target;
    }

    /**
     * Returns the translated text; a refused request or a failed connection throws.
     */
    public String translte() {
        String address = PreferenceManager.getDefaultSharedPreferences(context).getString(TRANSLATE_ADDRESS, GOOGLE_ADDRESS);
        // For text "hi" and target "de" the body is q=hi&target=de&format=text, with each value
        // percent-encoded. format=text asks for plain text rather than HTML.
        String body = new Uri.Builder().appendQueryParameter("q", text).appendQueryParameter("target", target)
                .appendQueryParameter("format", "text").build().getEncodedQuery();
        String refusal;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address + "/language/translate/v2?key="
                    + Uri.encode(context.getString(R.string.translate_api_key))).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            // A non-200 reply carries its JSON in the error stream, not the input stream.
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1)
                response.write(buffer, 0, n);
            in.close();
            // Decoded as UTF-8, matching the encoding of the request body.
            JSONObject json = new JSONObject(response.toString("UTF-8"));
            if (ok)
                return json.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText");
            // The refusal message is kept and thrown after the try block, so it is not wrapped as
            // "Translation failed".
            refusal = json.getJSONObject("error").getString("message");
        } catch (Exception e) {
            // Any failure while connecting, writing, reading or parsing becomes "Translation
            // failed" with the cause attached. That includes a reply that lacks the expected JSON
            // keys.
            throw new IllegalStateException("Translation failed", e);
        }
        throw new IllegalStateException("Translation refused: " + refusal);
    }
}
