/*
 * Destination for events with string params, named integer metrics, exceptions, and timers created
 * by code.
 */
package app.telemetry;

import java.util.Map;

public interface TelemetryBackend {

    void logEvent(String id, Map<String, String> params);

    void logMetric(String id, String key, int counter);

    void logException(Throwable throwable, String exception, String description);

    TimerHandle createTimer(String code);

}
