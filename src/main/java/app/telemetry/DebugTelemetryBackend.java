package app.telemetry;

import f.d.a.c.e.n.w.b;
import f.d.b.a.e_2;
import f.d.b.a.l_2;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Backend that writes events and timings to the log; with rethrowErrors set, every reported
 * exception is thrown to the caller.
 */
public class DebugTelemetryBackend implements TelemetryBackend {

    public final boolean rethrowErrors;

    public DebugTelemetryBackend(boolean debugCrash) {
        this.rethrowErrors = debugCrash;
    }

    @Override
    public TimerHandle createTimer(String code) {
        return new TimerHandle() {
            public final l_2 stopwatch = new l_2();

            {
                // The stopwatch starts as soon as the handle is created, so reported times include
                // all work done since createTimer.
                stopwatch.c();
            }

            @Override
            public void report(String event, String... values) {
                // Calling report with no values logs nothing.
                if (values.length > 0) {
                    long microsecondsSpent = stopwatch.a(TimeUnit.MICROSECONDS);
                    b.b(event, new e_2("").a(Arrays.asList(values)) + " " + microsecondsSpent + "mcs");
                }
            }
            @Override
            public void mark(String event, String value) {}
        };
    }

    @Override
    public void logEvent(String id, Map<String, String> data) {
        b.e("h",
                "Event " + id +
                (data != null ? " " + data.toString() : "")
        );
    }

    @Override
    public void logMetric(String id, String key, int value) {
        b.e("h",
                "Event " + id +
                ", " + key + "=" + value);
    }

    @Override
    public void logException(Throwable exception, String code, String message) {
        // When rethrowing is off, exceptions are dropped here; they have already been logged by
        // ErrorReporter.
        if (!rethrowErrors) {
            return;
        }
        if (exception instanceof RuntimeException) {
            throw (RuntimeException) exception;
        }
        // Checked throwables are wrapped so they can escape without a throws clause, keeping the
        // message.
        throw new RuntimeException(message, exception);
    }

}
