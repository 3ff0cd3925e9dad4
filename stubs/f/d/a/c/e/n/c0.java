// Stand-in for Google Play services' PendingResultUtil status listener (obfuscated f.d.a.c.e.n.c0):
// completes the task with the converted result, or fails it with the converted status.
package f.d.a.c.e.n;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.TaskCompletionSource;

import f.d.a.c.e.l.n.n_2;

public class c0<R extends Result, T> implements BasePendingResult.StatusListener {
    public interface Converter<R, T> {
        T convert(R result);
    }

    private final n_2<R> pendingResult;
    private final TaskCompletionSource<T> taskSource;
    private final Converter<R, T> converter;
    private final r.b statusConverter;

    public c0(n_2<R> pendingResult, TaskCompletionSource<T> taskSource, Converter<R, T> converter, r.b statusConverter) {
        this.pendingResult = pendingResult;
        this.taskSource = taskSource;
        this.converter = converter;
        this.statusConverter = statusConverter;
    }

    @Override
    public void onComplete(Status status) {
        // Success here means the Status field c is exactly 0, whereas the Google Play services
        // listener tests status.isSuccess(), which also accepts codes below 0.
        if (status.c == 0) {
            taskSource.setResult(converter.convert(pendingResult.a.result));
        } else {
            taskSource.setException(statusConverter.convert(status));
        }
    }
}
