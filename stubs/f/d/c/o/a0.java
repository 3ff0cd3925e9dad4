// Stand-in for Cloud Firestore's @ServerTimestamp (obfuscated f.d.c.o.a0): a null field marked
// with it is filled with the store's time when the document is written.
package f.d.c.o;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a0 {
}
