// Stand-in for the afinal library's ViewInject annotation (not served by any registry): marks an
// Activity field that FinalActivity.setContentView fills with findViewById(id), and optionally the
// name of a public void method(View) to call on click.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

    int id();

    String click() default "";
}
