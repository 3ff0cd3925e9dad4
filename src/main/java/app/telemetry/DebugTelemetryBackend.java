/*
 * A debugging telemetry backend that hands event and metric text to b.e and timer reports to b.b,
 * and either drops or rethrows logged exceptions. Each timer starts when created and reports
 * elapsed microseconds, while its marks do nothing.
 */
package app.telemetry;

import f.d.a.c.e.n.w.b;
import com.google.common.base.Joiner;
import com.google.common.base.Stopwatch;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DebugTelemetryBackend implements TelemetryBackend {

    public final boolean rethrowErrors;

    public DebugTelemetryBackend(boolean debugCrash) {
        this.rethrowErrors = debugCrash;
    }

    @Override
    public TimerHandle createTimer(String code) {
        return new TimerHandle() {
            public final Stopwatch stopwatch = Stopwatch.createUnstarted();

            {
                // The stopwatch starts in the instance initializer, so timing begins when
                // createTimer builds the handle.
                stopwatch.start();
            }

            @Override
            public void report(String event, String... values) {
                // A report with no values is dropped; otherwise the values are joined with no
                // separator and the time appended, e.g. "a","b" after 1500 microseconds gives "ab
                // 1500mcs".
                if (values.length > 0) {
                    long microsecondsSpent = stopwatch.elapsed(TimeUnit.MICROSECONDS);
                    b.b(event, Joiner.on("").join(Arrays.asList(values)) + " " + microsecondsSpent + "mcs");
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
        // When rethrowErrors is false exceptions are swallowed; otherwise runtime exceptions are
        // rethrown unchanged and checked ones wrapped with the message, so the logging call itself
        // fails.
        if (!rethrowErrors) {
            return;
        }
        if (exception instanceof RuntimeException) {
            throw (RuntimeException) exception;
        }
        throw new RuntimeException(message, exception);
    }

}
