/*
 * Confirms that once the application exists, the telemetry backend is an AnalyticsTracker.
 * ErrorReporter's error, metric and timer calls must each leave a log line under the tag of the
 * matching Firebase service, read back from Robolectric's captured logs.
 */
package app.image2;

import static org.junit.Assert.assertTrue;

import app.telemetry.ErrorReporter;
import app.telemetry.Telemetry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** ErrorReporter's errors, events, metrics and timers reach the backend the app installs (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private static boolean logged(String tag, String... parts) {
        // True when any single entry for the tag contains every part; parts spread across entries
        // do not match, and an empty parts list matches any entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportsReachTheInstalledBackend() {
        // Fetching the application makes sure it is created, which installs the backend before the
        // instanceof check.
        RuntimeEnvironment.getApplication();
        assertTrue(Telemetry.getInstance().getBackend() instanceof AnalyticsTracker);

        ErrorReporter.logError("import_failed", "bad file");
        ErrorReporter.logMetric("export_done", "items", 3);
        ErrorReporter.startTimer("load_catalogue").report("Catalogue", "parsed");

        assertTrue(logged("FirebaseCrashlytics", "exceptionId=import_failed"));
        assertTrue(logged("FirebaseCrashlytics", "message=bad file"));
        assertTrue(logged("FirebaseAnalytics", "exception_import_failed"));
        assertTrue(logged("FirebaseAnalytics", "export_done", "items=3"));
        assertTrue(logged("FirebasePerformance", "load_catalogue"));
    }
}
