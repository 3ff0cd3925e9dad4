/*
 * Holds the plural forms of a unit name and picks one for a count using the default locale's
 * language; the parent unit is stored but not read here.
 */
package app.bar.model;

import java.util.Locale;

public class QuantityString implements Named {

    public final String key;
    public final QuantityString parent;
    public final String one;
    public final String few;
    public final String other;

    public QuantityString(String key, String one, String few, String other, QuantityString parent) {
        this.key = key;
        this.one = one;
        this.few = few;
        this.other = other;
        this.parent = parent;
    }

    /**
     * Under Russian, 21 gives one, 23 gives few, and 12 or 25 give other; in other languages only
     * exactly 1 gives one. Negative counts produce negative remainders and so fall to other.
     */
    public String forCount(int count) {

        final String lang = Locale.getDefault().getLanguage();

        // Russian plural rules: one / few / other, with 11..14 always taking "other"
        if ("ru".equals(lang)) {
            final int lastTwoDigits = count % 100;
            if (lastTwoDigits >= 11 && lastTwoDigits <= 14) {
                return other;
            }
            final int lastDigit = count % 10;
            if (lastDigit == 1) {
                return one;
            }
            if (lastDigit >= 2 && lastDigit <= 4) {
                return few;
            }
            return other;
        }

        return count == 1 ? one : other;
    }

    @Override
    public String getName() {
        return forCount(1);
    }
}
