package com.selvarix.qqemotion;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.selvarix.qqemotion.db.dao.PackageInfoDao;
import com.selvarix.qqemotion.framework.logger.LoggerFactory;
import com.selvarix.qqemotion.frontend.common.LocalEmotFileProcessor;
import com.selvarix.qqemotion.frontend.common.NoLocalEmotionException;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.slf4j.Logger;

/**
 * Lists every activity that accepts an image ACTION_SEND, one package/activity name pair per
 * match.
 */
public class ShareBroadCastReceiverListActivity extends FinalActivity {

    protected Logger logger = LoggerFactory.getLogger(getClass());


    @ViewInject(id = R.id.etLists)
    private EditText etList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_list);
        PackageManager packageManager = getPackageManager();
        Intent  intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        // Uses the cover of the first installed package; with none installed the name stays null.
        List<PackageInfoDao.PackageInfo> installed = ServiceFactoryAdapter.getPkgMgrFactory().createPackageService(getApplicationContext()).getInstalledPackages();
        String imgFileName = installed.isEmpty() ? null : installed.get(0).getCover();
        try {
            // If no local emotion file exists, the intent goes without EXTRA_STREAM and the query
            // still runs on action and type.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(LocalEmotFileProcessor.moveFile(imgFileName,getApplicationContext())));
        } catch (NoLocalEmotionException e) {
            e.printStackTrace();
        }
        List<ResolveInfo> resInfo=packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);

        StringBuilder stringBuilder = new StringBuilder();
        for(ResolveInfo itInfo:resInfo){
            stringBuilder.append("packageName:");
            stringBuilder.append(itInfo.activityInfo.packageName);
            stringBuilder.append("\n");
            stringBuilder.append("activityName:");
            stringBuilder.append(itInfo.activityInfo.name);
            stringBuilder.append("\n");
        }
        etList.setText(stringBuilder.toString());
    }
}
