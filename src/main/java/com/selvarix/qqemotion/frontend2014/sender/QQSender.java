package com.selvarix.qqemotion.frontend2014.sender;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.frontend.common.LocalEmotFileProcessor;
import com.selvarix.qqemotion.frontend.common.NoLocalEmotionException;
import com.selvarix.qqemotion.frontend.supportedIM.SupportedIMEnum;
import com.selvarix.qqemotion.utils.Globals;

import java.io.File;

/**
 * Shares an emotion to QQ's share entry (SupportedIMEnum.TENCENT_QQ) through an explicit
 * ACTION_SEND intent. MomentsSender does the same for another entry.
 */
public class QQSender implements ISender {
    private final String umengEvent;
    private final SupportedIMEnum im;

    public QQSender() {
        this(Globals.UMENG_SEND_TO_QQ, SupportedIMEnum.TENCENT_QQ);
    }

    QQSender(String umengEvent, SupportedIMEnum im) {
        this.umengEvent = umengEvent;
        this.im = im;
    }

    public void send(Context context, String emotPath) throws NoLocalEmotionException {
        File f = new File(emotPath);
        MobclickAgent.onEvent(context, umengEvent, f.getParentFile().getName() + "_" + f.getName());

        Intent shareIntent = new Intent();
        // NEW_TASK is needed because context may not be an Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setComponent(new ComponentName(im.getCompPkg(), im.getCompCls()));

        //读入文件,进行重命名
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(LocalEmotFileProcessor.moveFile(emotPath, context)));
        if (context.getPackageManager().resolveActivity(shareIntent, 0) != null) {
            //可以分享
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {

            }
        } else {
            //没有可用的应用; a Toast, since context may be the application context
            Toast.makeText(context, R.string.have_no_apps, Toast.LENGTH_SHORT).show();
        }
    }
}
