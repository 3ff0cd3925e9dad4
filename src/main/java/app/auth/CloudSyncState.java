/*
 * States of cloud sync; CloudSyncViewModel.isBusy treats SIGNING_IN and ENABLING as busy.
 */
package app.auth;

public enum CloudSyncState
{
    UNKNOWN,
    SIGNING_IN,
    ENABLING,
    CLOUD_CONFLICT,
    ENABLED,
    DISABLED,
    ERROR
}
