// Stand-in for the Facebook SDK's DialogFeature.
package f.c.g0;

public interface f_2 {
}
