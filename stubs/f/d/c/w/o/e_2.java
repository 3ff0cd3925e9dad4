// Stand-in for Firebase Remote Config: ConfigCacheClient, kept in memory.
package f.d.c.w.o;

public class e_2 {
  public f_2 container;

  /** updateInMemoryConfigContainer */
  public synchronized void b(f_2 container) {
    this.container = container;
  }

  /** put(container, writeToDisk) */
  public synchronized void a(f_2 container, boolean writeToDisk) {
    // writeToDisk is ignored and nothing is returned; the real client also stores the container on
    // disk and returns a Task.
    this.container = container;
  }
}
