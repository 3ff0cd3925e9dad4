/*
 * Carries the outcome of a storage initialization: a result code, plus an error code that toString
 * shows only for INIT_ERROR.
 */
package app.storage;

public class InitResult {
    public enum ResultCode {
        SUCCESS,
        CLOUD_NOT_EMPTY,
        INIT_ERROR,
    }

    public final ResultCode resultCode;
    public final int initErrorCode;

    public InitResult(ResultCode code, int errorCode) {
        this.resultCode = code;
        this.initErrorCode = errorCode;
    }

    public static InitResult initError(int errorCode) {
        return new InitResult(ResultCode.INIT_ERROR, errorCode);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("resultCode=");
        sb.append(resultCode.name());

        // For example, initError(7) prints "resultCode=INIT_ERROR initErrorCode=7", while SUCCESS
        // prints only "resultCode=SUCCESS".
        if (resultCode == ResultCode.INIT_ERROR) {
            sb.append(" initErrorCode=");
            sb.append(initErrorCode);
        }

        return sb.toString();
    }
}
