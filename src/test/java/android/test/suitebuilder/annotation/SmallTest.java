// Stand-in for the Android test library's android.test.suitebuilder.annotation.SmallTest, which
// android-all does not hold: marks a small test; the runner here ignores it.
package android.test.suitebuilder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface SmallTest {
}
