/*
 * Named fractions pairing a float value, thirds cut to three decimals, with a Unicode fraction
 * glyph; ZERO and ONE use char 0.
 */
package app.telemetry;

public enum Fraction {
  ZERO(0, (char) 0), ONE_EIGHTH(0.125f, '⅛'),
  ONE_QUARTER(0.25f, '¼'), ONE_THIRD(0.333f, '⅓'),
  ONE_HALF(0.5f, '½'), TWO_THIRDS(0.666f, '⅔'),
  THREE_QUARTERS(0.75f, '¾'), ONE(1.0f, (char) 0);

  final public float value;
  final public char glyph;

  Fraction(float value, char glyph) {
    this.value = value;
    this.glyph = glyph;
  }
}
