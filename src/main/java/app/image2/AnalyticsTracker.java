/*
 * Connects the app's telemetry interface to Firebase. Timers pair a Firebase Performance Trace
 * with a Guava Stopwatch. Events and metrics become Bundles handed to the analytics measurement
 * object. Exceptions go to Crashlytics as non-fatal reports on its background worker. The
 * FirebaseAnalytics instance is fetched once in the constructor and shared by logEvent and
 * logMetric.
 */
package app.image2;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.firebase_perf.zzbk;
import com.google.common.base.Joiner;
import com.google.common.base.Stopwatch;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import com.google.firebase.crashlytics.internal.common.NonFatalExceptionTask;
import com.google.firebase.perf.internal.AppStateMonitor;
import com.google.firebase.perf.internal.GaugeManager;
import com.google.firebase.perf.internal.TransportManager;
import com.google.firebase.perf.metrics.Trace;

import app.telemetry.TelemetryBackend;
import app.telemetry.TimerHandle;
import app.util.Log2;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AnalyticsTracker implements TelemetryBackend {

    public final FirebaseAnalytics analytics;

    public AnalyticsTracker(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public TimerHandle createTimer(final String traceName) {
        return new TimerHandle() {
            // The trace is built directly from the transport manager, app state monitor and gauge
            // manager singletons, under the caller's trace name.
            private final Trace trace = new Trace(
                    traceName,
                    TransportManager.getInstance(),
                    new zzbk(),
                    AppStateMonitor.getInstance(),
                    GaugeManager.zzby());

            private final Stopwatch stopwatch = Stopwatch.createUnstarted();

            {
                // The instance initializer starts both clocks when the anonymous timer is
                // constructed, so timing begins inside createTimer.
                trace.start();
                stopwatch.start();
            }

            @Override
            public void report(String tag, String... extraText) {
                // Each report call stops the trace, but the stopwatch keeps running, so the logged
                // time always counts from creation.
                trace.stop();
                // With no extra text nothing is logged. For example, report("T", "a", "b") after
                // 1500 µs logs "ab 1500mcs" under tag T.
                if (extraText.length > 0) {
                    long elapsed = stopwatch.elapsed(TimeUnit.MICROSECONDS);
                    Log2.logDebug(tag, Joiner.on("").join(Arrays.asList(extraText)) + " " + elapsed + "mcs");
                }
            }

            @Override
            public void mark(String key, String info) {
                // Each call adds one to the trace metric named by info.
                trace.incrementMetric(info, 1L);
            }
        };
    }

    @Override
    public void logEvent(final String eventName, final Map<String, String> params) {
        // When params is null, params2 stays null and the event is logged without a bundle.
        Bundle params2 = null;
        if (params != null) {
            params2 = new Bundle();
            for (Map.Entry<String, String> e : params.entrySet()) {
                String value = e.getValue();
                // Values longer than 100 characters keep only their first 100, so a 150-character
                // value is cut to 100. Null values are stored as null.
                if (value != null && value.length() > 100) {
                    value = value.substring(0, 100);
                }
                params2.putString(e.getKey(), value);
            }
        }
        this.analytics.measurement.zza(eventName, params2);
    }

    @Override
    public void logMetric(final String eventName, final String metricName, final int value) {
        // The bundle holds a single int, keyed by the metric name.
        Bundle params = new Bundle();
        params.putInt(metricName, value);
        this.analytics.measurement.zza(eventName, params);
    }

    @Override
    public void logException(Throwable throwable, String location, String message) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        if (firebaseCrashlytics != null) {
            final String str = location;
            // The location is stored under the key "exceptionId". The message key is set only when
            // a message is given.
            firebaseCrashlytics.setCustomKey("exceptionId", str);
            if (message != null) {
                firebaseCrashlytics.setCustomKey("message", message);
            }
            if (throwable == null) {
                // A missing throwable is not reported.
                Logger.DEFAULT_LOGGER.canLog(5);
            } else {
                // The current thread and the time are captured here, and the task is submitted to
                // the controller's background worker, so recording happens off the caller's
                // thread.
                CrashlyticsController controller = firebaseCrashlytics.core.controller;
                Thread currentThread = Thread.currentThread();
                Date date = new Date();
                controller.backgroundWorker.submit(new NonFatalExceptionTask(controller, date, throwable, currentThread));
            }
        } else {
            // A missing Crashlytics instance is raised as an exception instead of being ignored.
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
    }
}
