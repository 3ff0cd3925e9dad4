/*
 * A sink that receives one result of type T.
 */
package app.telemetry;

public interface Callback<T> {

    void accept(T result);

}
