/*
 * Holds the process-wide error handler and telemetry backend in one shared instance, with
 * synchronized getters and setters so a value set on one thread is seen by others using them. The
 * defaults are a handler that does nothing and a debug backend that swallows exceptions.
 */
package app.telemetry;

public class Telemetry {

    public static final Telemetry INSTANCE = new Telemetry();

    public ErrorHandler errorHandler = (level, msg, exception, data) -> {};

    public TelemetryBackend backend = new DebugTelemetryBackend(/* debugCrash = */ false);

    public static synchronized Telemetry getInstance() {
        return INSTANCE;
    }

    public synchronized void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    public synchronized TelemetryBackend getBackend() {
        return backend;
    }

    public synchronized ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public synchronized void setBackend(TelemetryBackend backend) {
        this.backend = backend;
    }

}
