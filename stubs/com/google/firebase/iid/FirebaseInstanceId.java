// Stand-in for Firebase Instance ID: one random id for this app process, nothing is sent.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
  /**
   * Per process, unlike the library's stored id.
   */
  private final String id = UUID.randomUUID().toString();

  /** getInstance() */
  public static FirebaseInstanceId h() {
    return INSTANCE;
  }

  /** getId() */
  public String a() {
    return id;
  }
}
