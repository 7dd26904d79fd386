// Stand-in for the JPush SDK's JPushInterface (not served by any registry): there is no push
// service; tags are filtered as the callers expect and setting them is only logged.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /**
     * A tag is dropped when it is empty or holds ':', '.' or '-' (the characters callers replace
     * with '_' before passing tags in).
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<String>();
        for (String tag : tags) {
            if (tag != null && tag.matches("[^:.\\-]+")) {
                valid.add(tag);
            }
        }
        return valid;
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        Log.d("JPushInterface", "tags " + tags);
    }
}
