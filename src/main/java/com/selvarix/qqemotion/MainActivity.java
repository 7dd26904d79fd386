package com.selvarix.qqemotion;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.Button;

import com.selvarix.qqemotion.framework.BaseActivity;
import com.selvarix.qqemotion.frontend.apppage.FragmentChangeActivity;
import com.selvarix.qqemotion.frontend.pkginfo.LocalPackageActivity;
import com.selvarix.qqemotion.frontend.sharepage.ShareActivity;
import com.selvarix.qqemotion.frontend.supportedIM.SupportedIMEnum;
import com.selvarix.qqemotion.proto.HomeWindowProto;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.async.Callback;

import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.annotation.view.ViewInject;

public class MainActivity extends BaseActivity {


    @ViewInject(id = R.id.init, click = "init")
    private Button btnInit;


    @ViewInject(id = R.id.btnPkgInfo, click = "pkgInfoClick")
    private Button btnPkgInfo;

    @ViewInject(id = R.id.btnAutoRun, click = "autoRunSetting")
    private Button btnAutoRun;

    @ViewInject(id = R.id.btnWeixin, click = "weixinClick")
    private Button btnWeixin;

    @ViewInject(id = R.id.btnShowReceivers, click = "showReceiverList")
    private Button btnReceiverList;

    @ViewInject(id = R.id.btnDownload, click = "downloadClick")
    private Button btnDownload;


    @ViewInject(id = R.id.btnProtobuf, click = "protobufClick")
    private Button btnProtobuf;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This button is wired by hand instead of through @ViewInject.
        Button btnToShareActivity = (Button)findViewById(R.id.btnToShareActivity);
        btnToShareActivity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 这里和普通的按钮监听没有区别，直接在其中写Intent和startactivity就可以了
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.putExtra("enum", SupportedIMEnum.TENCENT_QQ.toString());
                startActivity(intent);
            }
        });
    }


    // 后台应用设置
    public void autoRunSetting(View v) {
        Intent intent = new Intent();
        // Explicit settings component: startActivity throws ActivityNotFoundException on devices
        // without this activity.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.BackgroundApplicationsManager"));
        startActivity(intent);
    }

    // 进入应用详情设置
    @SuppressLint("InlinedApi")
    public void pkgInfoClick(View v) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package comes from R.string.package_name, not getPackageName(), so that string must
        // match the installed package.
        Uri uri = Uri.fromParts(
                "package", getString(R.string.package_name), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public void weixinClick(View v) throws IOException, IllegalAccessException {


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);

        InputStream icon = getResources().openRawResource(R.drawable.icon);
        mBuilder.setLargeIcon(BitmapFactory.decodeStream(icon));
        icon.close();
        mBuilder.setContentTitle("表情包 安装完成");
        mBuilder.setContentText("点击查看");
        mBuilder.setWhen(System.currentTimeMillis());

        mBuilder.setSmallIcon(R.drawable.icon);

        // Opens LocalPackageActivity with fixed test arguments.
        Intent resultIntent = LocalPackageActivity.getIntent(getApplicationContext(), 1, "test test", 0);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds FragmentChangeActivity's declared parent chain, so Back from the opened screen goes
        // up through it.
        stackBuilder.addParentStack(FragmentChangeActivity.class);

        stackBuilder.addNextIntent(resultIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, a repeated click updates the existing
        // PendingIntent's extras instead of creating another.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // A fixed id 1 means each click replaces the same notification instead of stacking a new
        // one.
        mNotificationManager.notify(1, mBuilder.build());
    }

    public void downloadClick(View view) {

        // The result and any failure are only printed to standard output.
        ServiceFactoryAdapter.getHttpFactroy().createRESTful()
                .getHomeWindowData(this, new Callback<HomeWindowProto.HomeWindow>() {
            @Override
            public void onSuccess(HomeWindowProto.HomeWindow object) {
                System.out.print(object);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                System.out.print(t);
            }
        });
    }



    public void showReceiverList(View view) {
        Intent intent = new Intent(getApplicationContext(), ShareBroadCastReceiverListActivity.class);
        startActivity(intent);
    }

    public void protobufClick(View view) {

        ServiceFactoryAdapter.getPkgMgrFactory()
                .createHomePageService(getApplicationContext())
                .updateFromOnline(this);

    }

    public void init(View view) {
        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
    }


}
