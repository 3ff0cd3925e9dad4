/*
 * Start and stop callbacks for a component whose work follows a lifecycle.
 */
package app.storage;

public interface Lifecycle {
    public void onStart();

    public void onStop();
}
