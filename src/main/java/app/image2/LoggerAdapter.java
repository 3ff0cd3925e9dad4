package app.image2;

import app.telemetry.ErrorHandler;

public class LoggerAdapter implements ErrorHandler {

    @Override
    public void onLog(LogLevel level, String tag, String msg, Throwable t) {
        // Only the level is read; nothing is written out.
        level.ordinal();
    }
}
