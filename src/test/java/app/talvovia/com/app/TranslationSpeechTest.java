package app.talvovia.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.preference.PreferenceManager;

import app.talvovia.com.app.Utils.AzureVoiceSpeaker;
import app.talvovia.com.app.Utils.GoogleTranslate2;
import app.talvovia.com.app.Utils.Languages;
import app.talvovia.com.app.Utils.VoiceSpeaker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import translate.TranslateService;

/**
 * Translation through the stand-in service on 127.0.0.1, speech through the speech
 * client's stand-in, which logs what it would say, and the languages file.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationSpeechTest {

    private TranslateService service;
    private Application app;

    @Before
    public void startService() throws Exception {
        service = new TranslateService();
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the address is stored before the test body reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(GoogleTranslate2.TRANSLATE_ADDRESS, service.address()).commit();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * ShadowLog keeps entries in arrival order, so the list shows the speech and stop calls in
     * sequence.
     */
    private static List<String> spoken() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Synthesizer"))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void translationAsksTheServiceAndSurfacesRefusal() throws Exception {
        AzureVoiceSpeaker speaker = new AzureVoiceSpeaker(app);
        // The server answers "[target] q", so voice fr-FR-Julie sent target fr-FR, and "Fish &
        // chips" arrived as "Fish and chips".
        assertEquals("[fr-FR] Fish and chips", speaker.callAzureTTT("Fish & chips", "fr-FR-Julie"));
        try {
            speaker.callAzureTTT("", "fr-FR-Julie");
            fail("a refused translation must not give a text");
        } catch (ExecutionException e) {
            // The message matches the server's 400 answer for an empty q, carried as the cause of
            // the ExecutionException.
            assertTrue(e.getCause().getMessage().contains("Required Text"));
        }
    }

    @Test
    public void speechUsesTheVoiceOfTheCodeAndStops() throws Exception {
        AzureVoiceSpeaker speaker = new AzureVoiceSpeaker(app);
        final List<String> runs = new ArrayList<>();
        // play and stop each run once, in that order.
        speaker.callAzureTexttoVoive("Hello", "en-US-JessaRUS", () -> runs.add("play"), () -> runs.add("stop"));
        assertEquals(List.of("play", "stop"), runs);
        speaker.callAzureTexttoVoivewithoutRunnable("Bonjour", "fr-FR-Julie");
        speaker.callAzureVoice("Fish & chips", "fr-FR-Julie", null, null);
        speaker.stopAudio();
        VoiceSpeaker.stop();
        // The third entry holds the translated text, so callAzureVoice speaks the translation
        // rather than its input.
        assertEquals(List.of("speak en-US-JessaRUS: Hello", "speak fr-FR-Julie: Bonjour",
                "speak fr-FR-Julie: [fr-FR] Fish and chips", "stop", "stop"), spoken());
    }

    @Test
    public void languagesListSaveAndGiveCodes() throws Exception {
        // Clearing ourInstance makes getInstance build a fresh Languages for this test's
        // application instead of reusing an earlier one.
        Field instance = Languages.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Languages languages = Languages.getInstance(app);
        assertTrue(languages.getLanguages().containsAll(List.of("English(US)", "French", "German")));
        try {
            assertEquals("English(US)", languages.getDefaultLanuage());
            assertEquals("en-US-JessaRUS", languages.getTRLangCode());
            languages.save("French");
            languages.saveTR("German");
            assertEquals("fr-FR-Julie", languages.getLangCode());
            assertEquals("de-DE-HeddaRUS", languages.getTRLangCode());
            assertEquals("German", languages.getTRDefaultLanuage());
            // An unlisted name saves without error but then gives a null code.
            languages.save("Klingon");
            assertNull(languages.getLangCode());
        } finally {
            // Running this in finally keeps saved languages from reaching later code even when an
            // assertion fails.
            languages.getPreferences().edit().clear().commit();
        }
    }
}
