package app.model;

import com.google.protobuf.Internal;

/**
 * Layout of a backup archive: old text files of encoded items, or protobuf files.
 */
public enum BackupFormat implements Internal.EnumLite {
  BASE64_STRING(0),
  PROTO_DB(1);

  public final int number;

  BackupFormat(int number) {
    this.number = number;
  }

  @Override
  public final int getNumber() {
    return number;
  }

  /**
   * Returns null for numbers other than 0 and 1. BackupDescriptor then keeps the value as unknown
   * and leaves format unset.
   */
  public static BackupFormat forNumber(int value) {
    switch (value) {
      case 0: return BASE64_STRING;
      case 1: return PROTO_DB;
      default: return null;
    }
  }
}
