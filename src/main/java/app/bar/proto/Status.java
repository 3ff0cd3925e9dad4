package app.bar.proto;

import com.google.protobuf.Internal;

/**
 * Origin of a stored bar item or recipe: bundled with the app or made by the user. Unset reads as
 * INITIAL.
 */
public enum Status implements Internal.EnumLite {
  INITIAL(0),
  CUSTOM(1);

  public final int number;

  Status(int number) {
    this.number = number;
  }

  @Override
  public final int getNumber() {
    return number;
  }

  /**
   * Returns null for any number but 0 or 1. Parsers then keep the raw value as an unknown field.
   */
  public static Status forNumber(int value) {
    switch (value) {
      case 0: return INITIAL;
      case 1: return CUSTOM;
      default: return null;
    }
  }
}
