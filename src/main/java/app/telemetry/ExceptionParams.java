/*
 * Turns a throwable and a message into the string map sent with exception events, under keys
 * class, exception_message and message.
 */
package app.telemetry;

import java.util.HashMap;
import java.util.Map;

public final class ExceptionParams {

    /**
     * Builds event params describing the throwable and the message; null when both are null.
     */
    public static Map<String, String> buildExceptionParams(Throwable throwable,
                                                           String exceptionStr) {
        // Both null yields null rather than an empty map, so the event carries no params.
        if (throwable == null && exceptionStr == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        if (throwable != null) {
            params.put("class", throwable.getClass().getSimpleName());
            // getMessage may return null, and HashMap stores that null value as is.
            params.put("exception_message", throwable.getMessage());
        }
        if (exceptionStr != null) {
            params.put("message", exceptionStr);
        }
        return params;
    }
}
