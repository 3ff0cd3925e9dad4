// Stand-in for the Facebook SDK's CallbackManager.
package f.c;

public interface f_2 {
}
