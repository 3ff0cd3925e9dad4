package app.telemetry;

import f.d.a.c.e.n.w.b;

import java.util.Collections;
import java.util.Map;

/**
 * Static helpers that forward events and errors to the current telemetry backend.
 */
public class ErrorReporter {

    public static TimerHandle startTimer(String code) {
        return Telemetry.getInstance().getBackend().createTimer(code);
    }

    public static void logError(String id, String description) {
        logException(new RuntimeException(id), id, description);
    }

    /**
     * Logs the error, sends it as an event named "exception_" plus the id, then passes it to the
     * backend, which may rethrow.
     */
    public static void logException(Throwable throwable, String exception, String description) {
        b.f("j", "Exception " +
                "id=" + exception +
                ", message=\"" + description + "\"");
        // The params are built before the null check below, so a null throwable adds no class or
        // exception_message fields.
        logEvent("exception_" + exception, ExceptionParams.buildExceptionParams(throwable, description));
        if (throwable == null) {
            // The backend always receives a non-null throwable.
            throwable = new RuntimeException();
        }
        Telemetry.getInstance().getBackend().logException(throwable, exception, description);
    }


    public static void logEvent(String id, String key, String value) {
        logEvent(id, Collections.singletonMap(key, value));
    }

    /**
     * Logs an event with one "id" param, or with none when value is null.
     */
    public static void logEvent(String id, Object value) {
        logEvent(id, value == null ? null : Collections.singletonMap("id", value.toString()));
    }

    public static void logEvent(String id, Map<String, String> params) {
        Telemetry.getInstance().getBackend().logEvent(id, params);
    }

    /** An event carrying a count, e.g. a duration in ms, is logged as a metric. */
    public static void logEvent(String id, String name, int counter) {
        logMetric(id, name, counter);
    }

    public static void logMetric(String id, String name, int counter) {
        Telemetry.getInstance().getBackend().logMetric(id, name, counter);
    }

}
