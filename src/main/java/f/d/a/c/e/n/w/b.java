package f.d.a.c.e.n.w;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.base.Predicate;

import app.telemetry.Callback;
import app.telemetry.ErrorHandler;
import app.telemetry.Fraction;
import app.telemetry.Telemetry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The app's own logging and utility helper; app.util.Log2 holds its readable names. Its Tasks
 * members delegate to play-services-tasks.
 */
public final class b {

    private b() {}

    /** Debug log. */
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Error log. */
    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Info log. */
    public static void d(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Verbose log. */
    public static void e(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** Warning log. */
    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** Logs with a level and a throwable, and hands both to the installed error handler. */
    public static void a(ErrorHandler.LogLevel level, String tag, String msg, Throwable t) {
        // Ordinal 0 maps to Log.VERBOSE (2), 1 to DEBUG (3) and so on, so LogLevel constants must
        // follow Android's priority order.
        Log.println(level.ordinal() + Log.VERBOSE, tag, msg + '\n' + Log.getStackTraceString(t));
        Telemetry.getInstance().getErrorHandler().onLog(level, msg, tag, t);
    }

    public static <T> void a(Collection<T> items, Callback<T> callback) {
        // over a copy: a callback may remove itself from the collection (a closed page does)
        for (T item : new ArrayList<>(items)) {
            callback.accept(item);
        }
    }

    public static <T> Collection<T> a(Collection<T> items, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static boolean c(Object a, Object b) {
        // Null-safe: two nulls are equal, and null never equals a non-null value.
        return a == b || (a != null && a.equals(b));
    }

    public static <T> T b(T reference, Object errorMessage) {
        if (reference == null) {
            // A null message becomes the text "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /** A new random id. */
    public static String i() {
        return UUID.randomUUID().toString();
    }

    /** An id made of the lower-case letters and digits of the text; null stays null. */
    public static String e(String text) {
        // Locale.US keeps the result independent of the device language. Leading and trailing runs
        // also become "_", so "Old Fashioned!" gives "old_fashioned_", and non-ASCII letters are
        // replaced too.
        return text == null ? null : text.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
    }

    /** The fraction with a glyph that is nearest to the value. */
    public static Fraction a(float value) {
        Fraction nearest = Fraction.ZERO;
        for (Fraction fraction : Fraction.values()) {
            // The comparison is strict, so on a tie the earlier fraction, or ZERO, wins.
            if (Math.abs(fraction.value - value) < Math.abs(nearest.value - value)) {
                nearest = fraction;
            }
        }
        return nearest;
    }

    /** Millilitres as US fluid ounces, whole part and fraction glyph, e.g. 45 ml -> "1½". */
    public static String b(float ml) {
        // 29.5735 ml per US fluid ounce. For example, 45 ml is about 1.52 oz: whole 1, remainder
        // 0.52, nearest fraction ½.
        float oz = ml / 29.5735f;
        int whole = (int) oz;
        Fraction fraction = a(oz - whole);
        // A remainder that rounds to a whole ounce is carried into the whole part.
        if (fraction == Fraction.ONE) {
            whole++;
        }
        String text = (whole > 0 ? Integer.toString(whole) : "")
                + (fraction.glyph != 0 ? String.valueOf(fraction.glyph) : "");
        // When neither a whole part nor a glyph is shown, the result is "0".
        return text.isEmpty() ? "0" : text;
    }

    /** A readable file system path for a file or document uri. */
    public static String a(Context context, Uri uri) {
        // File uris carry the path directly.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String docId = DocumentsContract.isTreeUri(uri) ? DocumentsContract.getTreeDocumentId(uri)
                : DocumentsContract.getDocumentId(uri);
        // Limit 2 keeps any colons that are part of the path. For example, "primary:Music/a.mp3"
        // becomes Music/a.mp3 under external storage.
        String[] parts = docId.split(":", 2);
        if (parts.length == 2 && "primary".equalsIgnoreCase(parts[0])) {
            return new File(Environment.getExternalStorageDirectory(), parts[1]).getAbsolutePath();
        }
        // Other volumes fall back to the uri's own path.
        return uri.getPath();
    }

    /**
     * One tutorial step pointing at the view (MainActivity.showTutorial); null without a view, and
     * showTutorial drops null steps.
     */
    public static app.barlist.ui.SpotlightStep a(android.app.Activity activity, android.view.View view,
            int titleId, int descriptionId) {
        return a(activity, view, titleId, descriptionId, null);
    }

    public static app.barlist.ui.SpotlightStep a(android.app.Activity activity, android.view.View view,
            int titleId, int descriptionId, f.h.a.d_2 listener) {
        // No view gives a null step.
        return view == null ? null
                : new app.barlist.ui.SpotlightStep(activity, () -> view, titleId, descriptionId, listener);
    }

    public static <T> Task<T> b(T result) {
        return Tasks.forResult(result);
    }

    public static <T> Task<T> a(Executor executor, Callable<T> callable) {
        return Tasks.call(executor, callable);
    }

    /**
     * Tasks.await blocks and throws IllegalStateException on the main thread.
     */
    public static <T> T a(Task<T> task) throws ExecutionException, InterruptedException {
        return Tasks.await(task);
    }

    public static <T> T a(Task<T> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        return Tasks.await(task, timeout, unit);
    }

    public static Task<Void> a(Task<?>[] tasks) {
        return Tasks.whenAll(tasks);
    }
}
