/*
 * A single Robolectric test used as a command-line runner. It starts the app through AppHost and
 * prints whether the privacy dialog appeared, whether consent was saved, the loaded URL and
 * whether the splash is gone. It then sends each non-blank line of the file named by the calls
 * property as a raw bridge message and prints the reply.
 */
package fox.app;

import static org.robolectric.Shadows.shadowOf;

import fox.app.application.MainApplication;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: mvn -q test -Dtest=AppRunner [-Dcalls=FILE], one bridge call a line. */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        // This is checked before start, because start dismisses the dialog.
        System.out.println("privacy dialog shown: " + (host.dialog("YuFragmentDialog") != null));
        host.start();
        System.out.println("consent saved: " + MainApplication.hasAgreePrivacy());
        System.out.println("URL loaded: " + shadowOf(host.webView()).getLastLoadedUrl());
        System.out.println("splash gone: " + (host.activity.getSupportFragmentManager().findFragmentById(R.id.splashContainer) == null));
        String calls = System.getProperty("calls");
        // Without the property, only the startup report is printed.
        if (calls != null) {
            for (String line : Files.readAllLines(Paths.get(calls))) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line);
                    // Each line must be JSON with a callbackid. The reply prints as null when no
                    // answer arrives within AppHost's 3-second wait.
                    System.out.println("< " + AppHost.callRaw(host.webView(), line));
                }
            }
        }
    }
}
