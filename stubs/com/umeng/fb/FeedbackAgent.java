// Stand-in for the Umeng feedback SDK's FeedbackAgent (not served by any registry): there is no
// feedback service, so starting the feedback screen is only logged.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        Log.d("FeedbackAgent", "no feedback service; feedback screen not opened");
    }
}
