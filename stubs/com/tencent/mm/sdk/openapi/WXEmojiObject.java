// Stand-in for the WeChat SDK's WXEmojiObject (not served by any registry): an emoji (GIF) given by
// the path of its file.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

import java.io.File;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

    public String emojiPath;

    /**
     * @return true when emojiPath names an existing file
     */
    public boolean checkArgs() {
        return emojiPath != null && new File(emojiPath).isFile();
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("wxapi_emoji_path", emojiPath);
    }
}
