// Stand-in for com.google.firebase.Timestamp (obfuscated f.d.c.f_2): ctor(Date), c() = toDate().
package f.d.c;

import java.util.Date;

public final class f_2 implements Comparable<f_2> {
    private final long millis;

    public f_2(Date date) {
        this.millis = date.getTime();
    }

    public Date c() {
        return new Date(millis);
    }

    @Override
    public int compareTo(f_2 other) {
        return Long.compare(millis, other.millis);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof f_2 && ((f_2) other).millis == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }

    @Override
    public String toString() {
        // This prints milliseconds, unlike Firebase's Timestamp, which prints seconds and
        // nanoseconds.
        return "Timestamp(" + millis + ")";
    }
}
