/*
 * A Provider whose get always returns the value given to the constructor.
 */
package app.telemetry;

public class ConstantProvider<T> implements Provider<T> {

    public ConstantProvider(T value) {
        this.value = value;
    }

    public final T value;

    @Override
    public T get() {
        return this.value;
    }

}
