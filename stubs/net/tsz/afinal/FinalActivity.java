// Stand-in for the afinal library's FinalActivity (not served by any registry): an Activity whose
// setContentView fills the @ViewInject fields and binds their click methods.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectViews();
    }

    /**
     * Fields of this class and its superclasses up to FinalActivity get findViewById(id); a click
     * name binds an OnClickListener calling that public method(View) on this activity.
     */
    private void injectViews() {
        for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                    if (inject.click().length() > 0) {
                        view.setOnClickListener(new MethodClickListener(getClass().getMethod(inject.click(), View.class)));
                    }
                } catch (Exception e) {
                    throw new RuntimeException("@ViewInject " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }

    private class MethodClickListener implements View.OnClickListener {

        private final Method method;

        MethodClickListener(Method method) {
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(FinalActivity.this, v);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
