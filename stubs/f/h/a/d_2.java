// Stand-in for Spotlight's OnTargetStateChangedListener (com.takusemba:spotlight 1.8.0, not served
// by any registry).
package f.h.a;

public interface d_2 {
  /** onStarted */
  void a(f.h.a.o.c target);

  /** onEnded */
  void b(f.h.a.o.c target);
}
