/*
 * Build constants: isPro is true, so packageName and applicationId hold the pro package name.
 */
package app.backup;

public class BuildFlags {
    public static final boolean isPro = true;
    public static final String packageName = isPro ? "com.fendeza.pro" : "com.fendeza.free";
    public static final String applicationId = packageName;
}
