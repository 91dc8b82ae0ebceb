/*
 * Holds one shared TextToSpeech engine for the app, created on first use with the application
 * context. speak flushes anything already queued and reports whether the engine accepted the text.
 */
package fox.core.proxy.system.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SystemTTS {
    private static SystemTTS instance;
    private final TextToSpeech textToSpeech;

    private SystemTTS(Context context) {
        // The init status is ignored, so speak's return value is the only sign of readiness.
        textToSpeech = new TextToSpeech(context, status -> { });
    }

    public static synchronized SystemTTS getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to an activity.
            instance = new SystemTTS(context.getApplicationContext());
        }
        return instance;
    }

    public boolean speak(String text) {
        return textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "fox") == TextToSpeech.SUCCESS;
    }
}
