/*
 * A process-wide singleton. It loads the language.properties asset, a map of language names to
 * codes, on a background thread started at construction. The saved speech and translation language
 * names live in the default SharedPreferences and fall back to "English(US)". Every code lookup
 * and the language list first join the loading thread, so they see the fully loaded map.
 */
package app.talvovia.com.app.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class Languages {

    private static Languages ourInstance;
    private SharedPreferences preferences;
    private Properties properties = new Properties();
    private Context context;
    private Thread reading;


    /**
     * The first caller's context is kept for the life of the process; contexts passed later are
     * ignored.
     */
    public static synchronized Languages getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new Languages(context);
        return ourInstance;
    }

    private Languages(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Properties load on a background thread; lookups wait for it to finish.
        startReading();

    }

    private void startReading() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    readProperty();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("Exception reading file");
                }
            }
        };
        reading = t;
        t.start();
    }

    private void awaitReading() {
        try {
            // After loading has ended, join returns at once, so repeated lookups are cheap. The
            // join also makes the loaded entries visible to the calling thread. If interrupted,
            // the flag is restored and the lookup goes on with whatever has loaded.
            reading.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void readProperty() throws IOException {
        synchronized (properties) {
            try (InputStream inputStream = context.getAssets().open("language.properties")) {
                // A read failure is only printed by the thread, leaving the map empty or partly
                // filled.
                properties.load(inputStream);
            }
        }
    }

    public synchronized ArrayList<String> getLanguages() {
        awaitReading();
        ArrayList<String> l = new ArrayList<>();
        // Entries come out in hash order, not file order, so callers that need a sorted list must
        // sort it.
        for (Map.Entry<Object, Object> entry : properties.entrySet())
            l.add((String) entry.getKey());

        return l;
    }

    public void save(String language) {
        // commit writes synchronously, so a following getDefaultLanuage sees the new value.
        preferences.edit().putString(GlobalUtils.LANGUAGE, language).commit();
    }

    public void saveTR(String language) {
        preferences.edit().putString(GlobalUtils.TRLANGUAGE, language).commit();
    }

    public String getDefaultLanuage() {
        String lang = preferences.getString(GlobalUtils.LANGUAGE, "English(US)");
        return lang;
    }

    public String getTRDefaultLanuage() {
        String lang = preferences.getString(GlobalUtils.TRLANGUAGE, "English(US)");
        return lang;
    }

    /**
     * Returns null if the saved name has no entry.
     */
    public String getLangCode() {
        awaitReading();
        String lang = getDefaultLanuage();
        // The saved display name, e.g. "English(US)", is used as the key, and the code is whatever
        // the properties file lists for it.
        String langcode = properties.getProperty(lang);
        return langcode;
    }

    public String getTRLangCode() {
        awaitReading();
        String lang = getTRDefaultLanuage();
        String langcode = properties.getProperty(lang);
        return langcode;
    }

    /**
     * Shared with GlobalUtils, which reads the ENABLE_KEYBOARD flag from it.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }
}
