// Stand-in for the Umeng social SDK's UMSocialService (not served by any registry): the share
// panel is not rebuilt; openShare hands the image set with setShareMedia to the system share
// chooser (ACTION_SEND).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private UMImage shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    /**
     * The flag is not used by this stand-in.
     */
    public void openShare(Activity activity, boolean flag) {
        if (shareMedia.getFile() == null) {
            Log.w("UMSocialService", "nothing to share");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareMedia.getFile()));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
