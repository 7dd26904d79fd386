/*
 * Lets the user pick an emotion from a package and send it. onResume fills the package bar, links
 * the emotion page to the bar for paging, and clicks a starting package. That package is the one
 * saved last time, otherwise recent when recent emotions exist or no package is installed, and
 * otherwise the first package. A package click fills the title and grid and stores the clicked
 * view in selectedPkg. onPause saves that view's package id, or -1 for recent, under LAST_PACKAGE
 * in the DEFAULT_EMOTIONS preferences. Clicking an emotion finishes the activity and sends it
 * through the bound IM.
 */
package com.selvarix.qqemotion.frontend.sharepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.PackageInfoDao;
import com.selvarix.qqemotion.db.model.EmotionInfo;
import com.selvarix.qqemotion.db.model.RecentPkg;
import com.selvarix.qqemotion.frontend.common.EmotWithShareInfoBaseActivity;
import com.selvarix.qqemotion.frontend.common.NoLocalEmotionException;
import com.selvarix.qqemotion.frontend.common.OnEmotionClickListener;
import com.selvarix.qqemotion.frontend.common.ShowBtnTopAfterPause;
import com.selvarix.qqemotion.model.PackageOfMiniRmd;
import com.selvarix.qqemotion.model.PackageOfMiniWnd;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.pkg_manager.PackageService;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用于选择表情进行分享的窗口
 *
 */
public class ShareActivity extends EmotWithShareInfoBaseActivity implements ShowBtnTopAfterPause {

    @ViewInject(id=R.id.vfEmotionPicker)
    EmotionPage emotionPage;

    @ViewInject(id=R.id.hsEmotionPackages)
    PackageBar packageBar;

    @ViewInject(id=R.id.txtEmotionPickerTitle)
    TextView title;

    private PackageService packageService;
    private View selectedPkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emotion_pick_page);
        // Created once here and reused by each onResume to list packages and their emotions.
        packageService = ServiceFactoryAdapter.getPkgMgrFactory().createPackageService(getApplicationContext());
    }

    private List<PackageInfoDao.PackageInfo> getPackageInfoList() {
        return packageService.getInstalledPackages();
    }

    private List<EmotionInfo> getEmotionInfoList(PackageInfoDao.PackageInfo info) {
        return packageService.getEmotions(info);
    }

    private AdapterView.OnItemClickListener onEmotionClickListener = new OnEmotionClickListener() {
        @Override
        protected void shareImgFile(EmotionInfo emotion) {
            // The activity is finished before sending. A missing local file is logged and reported
            // with a toast on the application context.
            ShareActivity.this.finish();
            try {
                ShareActivity.this.getBindIM().send(ShareActivity.this, emotion.getId());
            } catch (NoLocalEmotionException e) {
                logger.error("", e);
                noLocalEmotions(emotion);
            }
        }

        @Override
        protected Context getContextObj() {
            return ShareActivity.this.getApplicationContext();
        }

        @Override
        protected void noLocalEmotions(EmotionInfo emotion) {
            Toast.makeText(ShareActivity.this.getApplicationContext(), "本地表情文件丢失", Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener onPackageCoverClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Stored so onPause can persist the choice. Paging through the bar also lands here.
            selectedPkg = v;

            Object info = v.getTag();
            // Dispatches on the tag's type. A PackageInfo shows its emotions, a RecentPkg shows
            // the recent list, and a PackageOfMiniRmd leaves the grid and title unchanged but is
            // still checked.
            if (info instanceof PackageInfoDao.PackageInfo){
                PackageInfoDao.PackageInfo packageInfo = (PackageInfoDao.PackageInfo) info;
                title.setText(packageInfo.name);
                emotionPage.setContent(getEmotionInfoList(packageInfo), onEmotionClickListener);
            } else if (info instanceof PackageOfMiniRmd) {
            }else if (info instanceof RecentPkg){
                title.setText("最近使用");
                emotionPage.setContent(ServiceFactoryAdapter.getPkgMgrFactory().createRecentService(getApplicationContext()).getAllRecentEmot(), onEmotionClickListener);
            }

            // Updates the bar's index so next and previous paging start from this view.
            packageBar.setSelected(v);
        }};

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sp = getSharedPreferences("DEFAULT_EMOTIONS", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // onResume always clicks a package, so selectedPkg is set by now. A tag of any other type
        // leaves the preferences unchanged.
        Object info = selectedPkg.getTag();
        if (info instanceof PackageInfoDao.PackageInfo) {
            editor.putLong("LAST_PACKAGE", ((PackageInfoDao.PackageInfo)info).id);
            editor.commit();
        } else if (info instanceof RecentPkg) {
            // -1 means recent here, and it is also the "nothing saved" default that onResume
            // checks.
            editor.putLong("LAST_PACKAGE", -1);
            editor.commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        List<? extends PackageOfMiniWnd> pkgList = getPackageInfoList();
        packageBar.setPackages(pkgList, onPackageCoverClickListener);
        emotionPage.setShowNextOrPrePage(packageBar);

        // 上次关闭应用时使用的表情包
        SharedPreferences sp = getSharedPreferences("DEFAULT_EMOTIONS", MODE_PRIVATE);
        long lastSelected = sp.getLong("LAST_PACKAGE", -1);

        if (lastSelected != -1){
            // Skips child 0, the recent button, and scans children 1..n for the saved id. For
            // example, with a saved id of 7 and packages with ids [3, 7], child 2 is clicked.
            for (int i = 1; i < pkgList.size() + 1; i++) {
                Object info = packageBar.getPkgView(i).getTag();
                if (info instanceof PackageInfoDao.PackageInfo && ((PackageInfoDao.PackageInfo) info).id == lastSelected) {
                    onPackageCoverClickListener.onClick(packageBar.getPkgView(i));
                    return;
                }
            }
        }

        // 最近使用的表情存在的话直接显示最近使用的表情, 不进行默认表情显示
        int recentEmotNum = ServiceFactoryAdapter.getPkgMgrFactory().createRecentService(getApplicationContext()).getAllRecentEmot().size();
        // Runs when nothing matched. Recent (child 0) is shown when it has emotions or when no
        // package exists, so child 1 is only used when at least one package is present.
        if (recentEmotNum > 0 || pkgList.size() == 0){
            onPackageCoverClickListener.onClick(packageBar.getPkgView(0));
            return;
        } else {
            onPackageCoverClickListener.onClick(packageBar.getPkgView(1));
        }
    }
}
