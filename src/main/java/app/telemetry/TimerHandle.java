package app.telemetry;

/**
 * Handle for one timed operation.
 */
public interface TimerHandle {
    void mark(String code, String message);

    /**
     * Reports the result to the back end.
     */
    void report(String code, String... values);
}
