/*
 * Reads feature flags from the config instance returned by g_2.b(). On class load it installs
 * defaults and starts a fetch. The static block runs once, when the class is first used, so it has
 * run before any getter returns. Boolean getters pass their key to the instance's a method.
 * getMonitoringKind reads two value sources in turn and falls back to an empty string. When the
 * fetch task completes, successfully or not, activation is requested and its outcome is logged on
 * the main thread.
 */
package app.backup;

import app.telemetry.ErrorHandler;

import f.d.a.c.e.n.w.b;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import f.d.c.w.g_2;
import f.d.c.w.i_2;
import f.d.c.w.o.e_2;
import f.d.c.w.o.f_2;
import f.d.c.w.o.l_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    /**
     * Every boolean getter passes its key to g_2.b().a and returns the result. Each key it reads
     * has a default in the static block.
     */
    public static boolean isCloudSyncEnabled() {
        return g_2.b().a("isCloudSyncEnabled");
    }

    public static boolean isTutorialEnabled() {
        return g_2.b().a("tutorialEnabled");
    }

    public static boolean autoRotateImages() {
        return g_2.b().a("autoRotateImages");
    }

    /** Same as isCloudSyncEnabled(), under the name the main screen calls. */
    public static boolean isCloudSyncOfferEnabled() {
        return isCloudSyncEnabled();
    }

    /** Same as isTryNormalSignInIfSilentFails(), under the name the main screen calls. */
    public static boolean isSignInRetryEnabled() {
        return isTryNormalSignInIfSilentFails();
    }

    public static boolean isTryNormalSignInIfSilentFails() {
        return g_2.b().a("tryNormalSignInIfSilentFails");
    }

    public static boolean isSqlDisableSynchronous() {
        return g_2.b().a("sqlDisableSynchronous");
    }

    /** Same as firestoreIgnoreSameInstanceRemoval(), under the name the snapshot listener calls. */
    public static boolean isSameInstanceRemovalIgnored() {
        return firestoreIgnoreSameInstanceRemoval();
    }

    public static boolean firestoreIgnoreSameInstanceRemoval() {
        return g_2.b().a("firestoreIgnoreSameInstanceRemoval");
    }

    public static boolean useSafToImportExport() {
        return g_2.b().a("useSafToImportExport");
    }

    public static String getMonitoringKind() {
        l_2 configValues = g_2.b().g;
        // Active values first, then the defaults, else an empty string
        String value = l_2.a(configValues.a, "monitoringKind");
        if (value == null) {
            value = l_2.a(configValues.b, "monitoringKind");
            if (value == null) {
                // Reached only when neither source holds monitoringKind; the key and the expected
                // type are passed before the empty string is used.
                l_2.a("monitoringKind", "String");
                value = "";
            }
        }
        return value;
    }

    static {
        g_2 firebaseRemoteConfig = g_2.b();
        // Nine defaults: eight booleans, all true, and monitoringKind, which is a string.
        // firebaseIsPerformanceCollectionEnabled has no getter in this class.
        final Map<String, Object> FIREBASE_DEFAULTS = new HashMap<>();
        FIREBASE_DEFAULTS.put("sqlDisableSynchronous", true);
        FIREBASE_DEFAULTS.put("isCloudSyncEnabled", true);
        FIREBASE_DEFAULTS.put("firebaseIsPerformanceCollectionEnabled", true);
        FIREBASE_DEFAULTS.put("monitoringKind", "firebase");
        FIREBASE_DEFAULTS.put("autoRotateImages", true);
        FIREBASE_DEFAULTS.put("tutorialEnabled", true);
        FIREBASE_DEFAULTS.put("tryNormalSignInIfSilentFails", true);
        FIREBASE_DEFAULTS.put("firestoreIgnoreSameInstanceRemoval", true);
        FIREBASE_DEFAULTS.put("useSafToImportExport", true);

        Map<String, String> stringDefaults = new HashMap<>();
        // Each value becomes a string for the JSONObject: true becomes "true", a byte array is
        // decoded with the platform charset, and anything else uses toString.
        for (Map.Entry<String, Object> entry : FIREBASE_DEFAULTS.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                stringDefaults.put(entry.getKey(), new String((byte[]) value));
                continue;
            }
            stringDefaults.put(entry.getKey(), value.toString());
        }
        // A JSONException is ignored, which leaves the defaults uninstalled; the settings and
        // fetch steps below still run.
        try {
            f_2.b containerBuilder = f_2.a();
            containerBuilder.a = new JSONObject(stringDefaults);
            f_2 defaultsContainer = containerBuilder.a();
            e_2 defaultsCache = firebaseRemoteConfig.e;
            defaultsCache.b(defaultsContainer);
            defaultsCache.a(defaultsContainer, false);
        } catch (JSONException ignored) {
        }
        i_2.b settingsBuilder = new i_2.b();
        i_2 configSettings = new i_2(settingsBuilder, null);
        b.a(firebaseRemoteConfig.b_3, new f.d.c.w.f_2(firebaseRemoteConfig, configSettings));
        long cacheSeconds = 43200; // 12 hours
        // e_2.a is chained on success only, but the completion listener below runs whether the
        // fetch succeeded or failed.
        Task<Void> fetchTask = firebaseRemoteConfig.f_4.a(cacheSeconds).onSuccessTask(f.d.c.w.e_2.a);
        OnCompleteListener<Void> onFetched = task -> {
            // Activation is requested even after a failed fetch, because onFetched never reads the
            // task result. Its success or failure is only logged.
            Task<Boolean> activation = firebaseRemoteConfig.a();
            OnSuccessListener<Boolean> onActivated = act -> b.b("y", "Activated fetch config? " + act);
            activation.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onActivated);
            OnFailureListener onActivationFailed = ex -> b.a(ErrorHandler.LogLevel.WARN, "y", "Could not activate fetch config", ex);
            activation.addOnFailureListener(TaskExecutors.MAIN_THREAD, onActivationFailed);
        };
        fetchTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, onFetched);
    }
}
