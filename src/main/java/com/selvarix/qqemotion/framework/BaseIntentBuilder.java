package com.selvarix.qqemotion.framework;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the launch-intent builders. The setters of a subclass put their extras into the Intent
 * returned by getIntent(), which is created on the first call and the same on every later call.
 */
public abstract class BaseIntentBuilder {

    private final Context context;
    private Intent intent;

    public BaseIntentBuilder(Context context) {
        this.context = context;
    }

    /**
     * @return the Activity class the intent starts
     */
    protected abstract Class<?> getTargetClazz();

    public Intent getIntent() {
        if (intent == null) {
            intent = new Intent(context, getTargetClazz());
        }
        return intent;
    }
}
