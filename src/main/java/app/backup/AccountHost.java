/*
 * Empty marker interface; AccountManager casts it to MyBarApplication.AppAccountHost to reach
 * context, catalogue and owner.
 */
package app.backup;

public interface AccountHost {
}
