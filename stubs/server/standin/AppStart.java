/*
 * The start command (not product code): starts the cloud stand-in on loopback, stores its address
 * as the app's server setting, launches the manifest's launcher activity under Robolectric as Android
 * would (the manifest's application and theme) and saves a screenshot of each screen shown to
 * target/screens/. Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import android.app.Activity;

import org.junit.Test;

public class AppStart extends AppRun {

    @Test
    public void start() throws Exception {
        System.out.println("[start] cloud stand-in at " + serverUrl);
        Activity activity = launch();
        int n = 1;
        while (activity != null && n < 10) {
            screenshot(activity, n + "-" + activity.getClass().getSimpleName());
            System.out.println("[start] screen " + n + ": " + activity.getClass().getName());
            activity = followStarted();
            n++;
        }
    }
}
