/*
 * Immutable flag telling whether deleting cloud data failed, printed as for example
 * "cloudDataDeleteFailed=true".
 */
package app.auth;

public class CloudDeleteResult
{
    public final boolean deleteFailed;

    public CloudDeleteResult(boolean cloudDataDeleteFailed)
    {
        this.deleteFailed = cloudDataDeleteFailed;
    }

    public String toString()
    {
        return "cloudDataDeleteFailed=" + deleteFailed;
    }
}
