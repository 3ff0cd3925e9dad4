// Stand-in for Cloud Firestore's util Executors (obfuscated f.d.c.o.n0.m_2): a = the default
// callback executor, the main thread.
package f.d.c.o.n0;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public class m_2 {
    public static final Executor a = TaskExecutors.MAIN_THREAD;
}
