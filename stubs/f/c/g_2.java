// Stand-in for the Facebook SDK's FacebookCallback.
package f.c;

import com.facebook.FacebookException;

public interface g_2<RESULT> {
  /**
   * Defaults do nothing; the SDK's methods are abstract.
   */
  default void onSuccess(RESULT result) {
  }

  default void onCancel() {
  }

  default void onError(FacebookException error) {
  }
}
