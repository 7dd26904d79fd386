// Stand-in for the Umeng update SDK's UmengUpdateAgent (not served by any registry): there is no
// update service, so every check finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "no update found");
    }
}
