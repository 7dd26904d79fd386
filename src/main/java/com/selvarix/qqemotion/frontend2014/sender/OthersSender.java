/*
 * Shares an emotion through the system app chooser, after logging an analytics event and getting
 * the file to send from LocalEmotFileProcessor.moveFile.
 */
package com.selvarix.qqemotion.frontend2014.sender;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.frontend.common.LocalEmotFileProcessor;
import com.selvarix.qqemotion.frontend.common.NoLocalEmotionException;
import com.selvarix.qqemotion.utils.Globals;

import java.io.File;

/**
 * Lets the user pick any app that accepts an image, through the system chooser.
 */
public class OthersSender implements ISender {
    public void send(Context context, String emotPath) throws NoLocalEmotionException {
        File f = new File(emotPath);
        // The event label is the parent folder plus the file name, e.g. .../p12/a.gif gives
        // "p12_a.gif".
        MobclickAgent.onEvent(context, Globals.UMENG_SEND_TO_OTHER, f.getParentFile().getName() + "_" + f.getName());

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        //读入文件,进行重命名
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(LocalEmotFileProcessor.moveFile(emotPath, context)));

        // The chooser title comes from the send_to_title string.
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.send_to_title));
        // NEW_TASK is needed because context may not be an Activity.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks the inner share intent, not the chooser; when no app accepts images, a short
        // toast is shown and nothing starts.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        } else {
            //没有可用的应用
            Toast.makeText(context, R.string.have_no_apps, Toast.LENGTH_SHORT).show();
        }
    }
}
