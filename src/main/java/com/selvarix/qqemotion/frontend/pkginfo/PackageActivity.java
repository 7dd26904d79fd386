/*
 * Shows an online emotion package and lets the user download it. onCreate asks the REST service
 * for the package by its requested id. onSuccess fills in the cover, title, description and a grid
 * of at most 20 small images, then picks which of the install button, installed button or progress
 * bar to show. The downloader service is bound between onStart and onStop. A receiver registered
 * between onResume and onPause refetches on connectivity changes and tracks download progress,
 * errors and completion for the loaded package. The installed button opens the local package
 * screen.
 */
package com.selvarix.qqemotion.frontend.pkginfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.PackageInfoDao;
import com.selvarix.qqemotion.framework.ActionBarActivity;
import com.selvarix.qqemotion.framework.views.GridViewInScroll;
import com.selvarix.qqemotion.frontend.apppage.FragmentChangeActivity;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.model.PackageOfEmotion;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.async.Callback;
import com.selvarix.qqemotion.service.http.RESTful;
import com.selvarix.qqemotion.service.http.pkg.IPackageDownloader;
import com.selvarix.qqemotion.service.http.pkg.PackageDownloaderService;
import com.selvarix.qqemotion.service.pkg_manager.PackageService;
import com.selvarix.qqemotion.utils.BitmapUtil;
import com.selvarix.qqemotion.utils.DisplayUtil;
import com.selvarix.qqemotion.utils.NetworkChecker;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class PackageActivity extends ActionBarActivity implements Callback<PackageOfEmotion> {

    private static final String BUNDLE_PKG_ID = "BUNDLE_PKG_ID";
    private static final String BUNDLE_FROM = "BUNDLE_FROM";

    public static final int FROM_NOTIFICATION = 0;
    public static final int FROM_LIST = 1;

    public static final String EXTRA_NAME = "extraName";

    @ViewInject(id = R.id.pkg_content)
    private RelativeLayout contentLayout;

    @ViewInject(id = R.id.pkg_loading)
    private RelativeLayout loadingLayout;

    @ViewInject(id = R.id.pkg_cover)
    private ImageView cover;

    @ViewInject(id = R.id.pkg_title)
    private TextView title;

    @ViewInject(id = R.id.pkg_desc)
    private TextView desc;

    @ViewInject(id = R.id.pkg_progressBar)
    private ProgressBar progressBar;

    @ViewInject(click = "installBtnClick", id = R.id.pkg_install_btn)
    private Button installBtn;

    @ViewInject(click = "goToLocalPackage", id = R.id.pkg_installed_btn)
    private Button installedBtn;

    @ViewInject(id = R.id.pkg_btn_layout)
    private RelativeLayout installBtnLayout;

    @ViewInject(id = R.id.pkg_small_pic_panel)
    private RelativeLayout smallPicLayout;

    /**
     * Online id from the last successful fetch. It stays 0 until onSuccess runs; the download
     * broadcasts and both buttons use it.
     */
    private long pkgId;
    private int from;
    private RESTful restful;
    private PackageService packageService;
    /**
     * Set once the downloader service connects and null before that. While it is null, onSuccess
     * treats the download as not started and the install button does nothing.
     */
    private IPackageDownloader packageDownloader;
    /**
     * The three status views that refreshPage switches between.
     */
    private View[] statusView;

    public static Intent getIntent(Context context, long id, int from, String extraName) {
        Intent intent = new Intent(context, PackageActivity.class);
        intent.putExtra(BUNDLE_PKG_ID, id);
        intent.putExtra(BUNDLE_FROM, from);
        intent.putExtra(EXTRA_NAME, extraName);
        return intent;
    }


    /**
     * Open a package activity
     */
    public static void show(Context context, long id, int from, String extraName) {
        context.startActivity(getIntent(context, id, from, extraName));

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }


    /**
     * Shows the view whose id equals visibleViewId and hides the other status views; the progress
     * value is applied only when the progress bar is the target. For example, refreshPage(40,
     * progressBar.getId()) sets the bar to 40 and hides both buttons, while refreshPage(-1,
     * installBtn.getId()) leaves the bar's progress as it was.
     */
    private void refreshPage(int progress, int visibleViewId) {
        if (visibleViewId == progressBar.getId()) {
            progressBar.setProgress(progress);
        }

        for (View v : statusView) {
            if (v.getId() == visibleViewId) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.from = getIntent().getExtras().getInt(BUNDLE_FROM, FROM_LIST);
        setContentView(R.layout.activity_package);

        // refreshPage loops over this array, so it is filled before the first fetch is started.
        statusView = new View[]{installBtn, installedBtn, progressBar};

        this.restful = ServiceFactoryAdapter.getHttpFactroy().createRESTful();
        this.packageService = ServiceFactoryAdapter.getPkgMgrFactory().createPackageService(this);
        this.requestedPkgId = getIntent().getExtras().getLong(BUNDLE_PKG_ID);
        if (this.requestedPkgId == null) {
            throw new IllegalArgumentException("BUNDLE_PKG_ID is null");
        }
        // The result comes back to this activity's onSuccess or onFailure, since the activity is
        // passed as the callback.
        this.restful.getPackageInfo(requestedPkgId, this);
    }

    private Long requestedPkgId;


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A connectivity change requests the package again, so a page that failed to load can
            // fill in once the network returns.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                restful.getPackageInfo(requestedPkgId, PackageActivity.this);
            } else if ("com.selvarix.qqemotion.Intent.DOWNLOAD_PROGRESS".equals(action)) {
                // A missing package id extra reads as 0.
                long pkgId = intent.getLongExtra("dl_pkg_id", 0);
                // Download broadcasts are matched against pkgId from the loaded package, not the
                // requestedPkgId.
                if (pkgId == PackageActivity.this.pkgId) {
                    int progress = intent.getIntExtra("dl_progress", 0);
                    refreshPage(progress, progressBar.getId());
                }
            } else if ("com.selvarix.qqemotion.Intent.DOWNLOAD_ERROR".equals(action)) {
                long pkgId = intent.getLongExtra("dl_pkg_id", 0);
                if (pkgId == PackageActivity.this.pkgId) {
                    // A download error brings back the install button; completion below switches
                    // to the installed button.
                    refreshPage(-1, installBtn.getId());
                }
            } else if ("com.selvarix.qqemotion.Intent.DOWNLOAD_DONE".equals(action)) {
                long pkgId = intent.getLongExtra("dl_pkg_id", 0);
                if (pkgId == PackageActivity.this.pkgId) {
                    refreshPage(-1, installedBtn.getId());
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Intent service = new Intent(this, PackageDownloaderService.class);
        // The binder arrives later through conn, so packageDownloader can still be null right
        // after onStart.
        bindService(service, conn, BIND_AUTO_CREATE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 注册下载事件接收器

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvarix.qqemotion.Intent.DOWNLOAD_PROGRESS");
        filter.addAction("com.selvarix.qqemotion.Intent.DOWNLOAD_DONE");
        filter.addAction("com.selvarix.qqemotion.Intent.DOWNLOAD_ERROR");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Paired with the unregister in onPause, so broadcasts update the page only while it is in
        // the foreground.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Just ignore, illegalArg means it is not registered.
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the bind in onStart. packageDownloader keeps its last value after unbinding,
        // because onServiceDisconnected leaves it unchanged.
        unbindService(conn);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Casts the binder to the downloader service's own binder type and keeps its
            // downloader for progress queries and new tasks.
            PackageDownloaderService.PkgDownloadSrvBinder binder = (PackageDownloaderService.PkgDownloadSrvBinder) iBinder;
            packageDownloader = binder.getPackageDownloader();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    protected CharSequence getTitleText() {
        return getIntent().getStringExtra(EXTRA_NAME);
    }

    @Override
    protected int getLeftBtnResource() {
        return R.drawable.btn_back_new;
    }

    @Override
    protected int getRightBtnResource() {
        return -1;
    }

    @Override
    public void onSuccess(PackageOfEmotion pkg) {
        // 更新页面
        pkgId = pkg.getId();
        logger.debug("open package id " + pkgId);

        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        title.setText(pkg.getName());
        this.setActionBarTitle(pkg.getName());
        final FinalBitmap fbitmap = FinalBitmap.create(this);
        // Cover and small images are loaded from the fixed image host joined with each item's
        // relative uri.
        fbitmap.display(cover, "http://pic.emotion.example/" + pkg.getCover().getUri());


        // An installed package shows the installed button. Otherwise the downloader's progress
        // decides: a negative value, or no bound service, shows the install button; any other
        // value shows the bar at that progress.
        if (packageService.isInstalledWithOnlineId(pkgId)) {
            refreshPage(-1, installedBtn.getId());
        } else {
            int progress;
            if (packageDownloader != null) {
                progress = packageDownloader.getDownloadProgress(pkgId);
            } else {
                progress = -1;
            }
            if (progress < 0) {
                refreshPage(-1, installBtn.getId());
                installBtn.setText("下载");
            } else {
                refreshPage(progress, progressBar.getId());
            }
        }

        // A null or empty description hides the text view.
        if (pkg.getDesc() != null && !"".equals(pkg.getDesc())) {
            desc.setText(pkg.getDesc());
        } else {
            desc.setVisibility(View.GONE);
        }

        final List<Emotion> emots = pkg.getEmotions();
        GridView gv = new GridViewInScroll(this);
        final int _64dp = DisplayUtil.dp2px(64, getApplicationContext());
        final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(_64dp,_64dp);
        ListAdapter adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reused cells keep their ImageView and size. Background and image are set again
                // on each bind, with a loading bitmap shown until the image arrives.
                if (convertView == null) {
                    convertView = new ImageView(getApplicationContext());
                    convertView.setLayoutParams(lp);
                }

                convertView.setBackgroundResource(R.drawable.pkginfo_background_transparent);
                fbitmap.display(convertView, "http://pic.emotion.example/" + getItem(position).getSmallUri(), BitmapUtil.getLoadingBitmap(getResources()));

                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getCount() {
                // Caps the grid at 20 cells. For example, 35 emotions show 20 cells in five rows
                // of 4, and 7 emotions show all 7 in two rows.
                return emots.size() < 20 ? emots.size() : 20;
            }

            @Override
            public Emotion getItem(int position) {
                return emots.get(position);
            }
        };
        gv.setFocusable(false);
        gv.setAdapter(adapter);
        gv.setNumColumns(4);

        int _12dp = DisplayUtil.dp2px(12, getApplicationContext());

        gv.setHorizontalSpacing(_12dp);
        gv.setVerticalSpacing(_12dp);
        gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        gv.setSelector(android.R.color.transparent);
        gv.setGravity(Gravity.CENTER);
        // A later fetch (connectivity change) replaces the grid instead of adding another.
        smallPicLayout.removeAllViews();
        smallPicLayout.addView(gv);
    }

    @Override
    public void onFailure(Throwable t, String strMsg) {
        logger.error(requestedPkgId + " " + strMsg,t);
    }


    @Override
    protected View.OnClickListener getLeftBtnOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Coming from a notification, back opens FragmentChangeActivity; otherwise the activity
        // finishes. Both paths slide out to the right.
        if (from == FROM_NOTIFICATION) {
            Intent intent = new Intent(this, FragmentChangeActivity.class);
            startActivity(intent);
            overridePendingTransition(0, R.anim.push_right_out);
        } else {
            finish();
            overridePendingTransition(0, R.anim.push_right_out);
        }
    }


    public void installBtnClick(View view) {
        logger.debug("installBtnClick click");
        // The body runs only when NetworkChecker invokes it after its Wi-Fi check. Without a bound
        // downloader, the click has no visible effect.
        NetworkChecker.checkWifiStateWithDialog(this, new NetworkChecker.ResumeDownload() {
            @Override
            public void run() {
                if (packageDownloader != null) {
                    installBtn.setVisibility(View.GONE);
                    installedBtn.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Shows the bar at 0 right away. Later DOWNLOAD_PROGRESS broadcasts carrying
                    // this pkgId move it forward.
                    progressBar.setProgress(0);
                    packageDownloader.addTask(pkgId);
                }
            }
        });
    }

    public void goToLocalPackage(View view) {
        // Fetches the package record for pkgId through the package service and opens
        // LocalPackageActivity with that record's id and name, marked FROM_LIST so back there
        // simply finishes.
        PackageInfoDao.PackageInfo pkgInfo = packageService.getPackage(pkgId);
        LocalPackageActivity.show(this, pkgInfo.id, pkgInfo.name, LocalPackageActivity.FROM_LIST);
    }

}
