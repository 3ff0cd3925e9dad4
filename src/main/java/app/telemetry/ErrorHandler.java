/*
 * Receives a log level, message, code and throwable for each logged problem.
 */
package app.telemetry;

public interface ErrorHandler {

    void onLog(ErrorHandler.LogLevel level, String msg, String code, Throwable throwable);

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

}
