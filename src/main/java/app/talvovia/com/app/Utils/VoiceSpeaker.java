package app.talvovia.com.app.Utils;

/**
 * Lets any screen stop the speech that the last AzureVoiceSpeaker started.
 */
public final class VoiceSpeaker {

    /**
     * Null until a speaker is set; stop() then does nothing.
     */
    static AzureVoiceSpeaker speaker;

    public static void stop() {
        if (speaker != null)
            speaker.stopAudio();
    }
}
