package com.selvarix.qqemotion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.widget.Toast;

import com.selvarix.qqemotion.framework.BaseActivity;
import com.selvarix.qqemotion.framework.updateprocessor.IUpdateProcessor;
import com.selvarix.qqemotion.framework.updateprocessor.UpdateProcessorFactory;
import com.selvarix.qqemotion.frontend2014.activities.mainpage.NewMainActivity;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.file.ArchiveUtils;
import com.selvarix.qqemotion.service.pkg_manager.PackageTypeService;
import com.selvarix.qqemotion.utils.zip.Decompress;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.utils.Utils;

import org.json.JSONException;

/**
 * 后台加载默认内容
 */
public class SplashActivity extends BaseActivity {

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		//判断程序版本号是否更新
		SharedPreferences sp = getSharedPreferences("DEFAULT_EMOTIONS", MODE_PRIVATE);
		// Both keys live in "DEFAULT_EMOTIONS". HAS_INITIALISED marks first run; currentAppVersion
		// is the last version whose data was applied.
		boolean hasInitialised = sp.getBoolean("HAS_INITIALISED",false);
		if (!hasInitialised) {
			// HAS_INITIALISED is committed by firstRun once the install finishes, so a run cut short
			// installs again at the next launch.
			firstRun();
		} else {
			int currentAppVersion = getAppVersionNum(getApplicationContext());
			int base = sp.getInt("currentAppVersion", 0);
			// A missing key reads 0, so every step from 1 runs. Base 25 and current 28 runs steps
			// 26, 27 and 28.
			if (base < currentAppVersion) {
				applyPatch(base, currentAppVersion);
			} else {
				// With no upgrade pending, the main page opens after 700 ms.
				handler.postDelayed(new SplashHandler(), 700);
			}
		}

	}

	private void showNewFeature() {

	    showContent();
	}



	private void applyPatch(final int base, final int currentAppVersion) {
		//提示更新过程中，请耐心等待。
        Toast.makeText(getApplicationContext(),"处理版本升级数据，请耐心等待。",Toast.LENGTH_LONG).show();

        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... objects) {


                // Steps run in ascending order; versions with no processor (null) are skipped.
                for (int i = base + 1; i <= currentAppVersion; i++) {
					IUpdateProcessor processor = UpdateProcessorFactory.getUpdateProcessor(i);
					if (processor != null)
						processor.update(getApplicationContext());
				}
				//记录当前版本号
				SharedPreferences sp = getSharedPreferences("DEFAULT_EMOTIONS", MODE_PRIVATE);
				// Stored only after all steps, so a finished upgrade does not rerun on the next
				// launch.
				sp.edit().putInt("currentAppVersion", getAppVersionNum(getApplicationContext())).commit();
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                showNewFeature();
            }
        };
        task.execute();
	}

	private int getAppVersionNum(Context context) {
		PackageInfo packageInfo = null ;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the lookup fails, MAX_VALUE makes any stored version compare lower.
			return Integer.MAX_VALUE;
		}
		return packageInfo.versionCode;
	}

	/**
	 * 第一次运行需要加载默认表情包
	 */
	private void firstRun() {

		Toast.makeText(getApplicationContext(), R.string.txt_first_toast, Toast.LENGTH_LONG)
				.show();
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				PackageTypeService service = ServiceFactoryAdapter
						.getPkgMgrFactory().createPackageTypeService(SplashActivity.this);
				try {
					service.installFromAssets();
					ServiceFactoryAdapter.getPkgMgrFactory().createOperatingTagService(SplashActivity.this).installFromAssets();
				} catch (IOException e) {
					logger.error("no DefaultTypes");
				} catch (JSONException e) {
					logger.error("Default type files error");
				}

				ServiceFactoryAdapter.getPkgMgrFactory()
						.createHomePageService(SplashActivity.this)
						.initFromAssets();

				copyInitIcons();

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
                //记录当前版本号
                SharedPreferences sp = getSharedPreferences("DEFAULT_EMOTIONS", MODE_PRIVATE);
                // The version is recorded after the assets install, so the next launch takes the
                // upgrade path with the right base.
                sp.edit().putInt("currentAppVersion", getAppVersionNum(getApplicationContext()))
                        .putBoolean("HAS_INITIALISED",true).commit();
                showContent();
                createSystemSwitcherShortCut(getApplicationContext());


			}
		};
		task.execute();
	}

    public static void createSystemSwitcherShortCut(Context context) {
        Intent addIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                R.drawable.icon);
        // "duplicate" false asks the launcher not to add a second shortcut.
        addIntent.putExtra("duplicate", false);
        Intent myIntent = new Intent(context, SplashActivity.class);

        // NEW_TASK is set because the launcher starts this intent from outside any task.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        context.sendBroadcast(addIntent);
    }

	private void copyInitIcons() {
		Decompress d = null;
		try {
			d = new Decompress(getAssets().open("app_emot.zip"),
					ArchiveUtils.getEmotDir(this).getAbsolutePath());
			d.unzip();
			// The cache directory is created before assets/cache files are copied into it.
			File cacheDir = Utils.getDiskCacheDir(this, "");
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			for (String fileName : getAssets().list("cache")) {
				ArchiveUtils.copy(getAssets().open("cache"
								+ File.separator + fileName),
						new File(cacheDir, fileName));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showContent() {
		startActivity(new Intent(getApplication(), NewMainActivity.class));

		// finish so that Back from the main page does not return to the splash.
		finish();
	}

	class SplashHandler implements Runnable {

		public void run() {
			showContent();
		}
	}

}
