/*
 * Builds a settings screen whose toggle rows read and write boolean flags in the
 * "DEFAULT_EMOTIONS" preferences file, and whose other rows open dialogs, the app market, a
 * feedback screen or RootOptionActivity. onCreateView inflates the layout, wires every listener
 * and stores the preferences handle in a field that the click handlers and the broadcast receiver
 * share. Some toggles also send broadcasts so other components can react to the new value.
 * onCreateView must run before onResume, which re-reads the root and open-box flags into their
 * checkboxes and registers the receiver that onPause removes again.
 */
package com.selvarix.qqemotion.frontend.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.framework.FragmentDoAfterCreateView;
import com.selvarix.qqemotion.frontend.rootoption.RootOptionActivity;
import com.selvarix.qqemotion.utils.Vendor;

public class SettingFragment extends Fragment implements FragmentDoAfterCreateView {

    private CheckBox startupCB;
    private View startupLayout;

    private SharedPreferences sharedPreferences;

    private CheckBox openboxCB;
    private View openboxLayout;
    private RelativeLayout fivestarLy;
    private RelativeLayout feedbackLy;
    private RelativeLayout aboutLy;

    private TextView versionText;

    private View openMinuiLayout;

    private View showNotifcationLayout;

    private View wifiNoticeLayout;
    private CheckBox wifiNoticeCB;

    private SlidingMenu slidingMenu;
    private View openMiuiBootSet;
    private CheckBox rootOptionCB;

    /**
     * Re-reads OPEN_BOX whenever a REFRESH_OPENBOX broadcast arrives. It is registered only
     * between onResume and onPause, so it also catches the broadcast that openboxClick sends and
     * simply re-applies the value just saved.
     */
    private BroadcastReceiver refreshOpenboxStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.selvarix.qqemotion.Intent.REFRESH_OPENBOX".equals(action)) {
                refreshOpenBoxStatus();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_setting, container, false);
        startupLayout = v.findViewById(R.id.set_startup_layout);
        startupCB = (CheckBox) v.findViewById(R.id.set_startup_cb);
        // The row and its checkbox both route to startupClick, which uses the view id to decide
        // whether it must toggle the box itself.
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startupClick(v);
            }
        });
        startupCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startupClick(v);
            }
        });


        openboxLayout = v.findViewById(R.id.set_open_box_layout);
        openboxCB = (CheckBox) v.findViewById(R.id.set_open_box_cb);
        openboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openboxClick(v);
            }
        });
        openboxCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openboxClick(v);
            }
        });

        fivestarLy = (RelativeLayout) v.findViewById(R.id.set_layout_fivestar);
        fivestarLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fivestarClick(v);

            }
        });

        feedbackLy = (RelativeLayout) v.findViewById(R.id.set_layout_feedback);
        feedbackLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                feedbackClick(v);
            }
        });

        aboutLy = (RelativeLayout) v.findViewById(R.id.set_layout_about);
        aboutLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aboutClick(v);
            }
        });

        versionText = (TextView) v.findViewById(R.id.set_version);

        // The handlers below and the receiver all use this field, so nothing may touch it before
        // onCreateView has assigned it.
        sharedPreferences = getActivity()
                .getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE);
        // A missing key counts as enabled, so a fresh install shows both boxes checked.
        boolean autoBoot = sharedPreferences.getBoolean("AUTO_BOOT", true);
        startupCB.setChecked(autoBoot);
        boolean openBox = sharedPreferences.getBoolean("OPEN_BOX", true);
        openboxCB.setChecked(openBox);
        versionText.setText(readVersion(getActivity()));

        openMinuiLayout = v.findViewById(R.id.set_layout_open_miui_set);
        // Only the visibility depends on the vendor check; the click listener is attached either
        // way.
        if(!Vendor.isXiaomi()) {
            openMinuiLayout.setVisibility(View.GONE);
        }
        openMinuiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vendor.showMiuiSetting(getActivity());
            }
        });

        showNotifcationLayout = v.findViewById(R.id.set_layout_notification_set);
        showNotifcationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog offers two choices. The negative button stores SHOW_NOTIFICATION true
                // and broadcasts NOTIFICATION_SHOW, and the positive button stores false and
                // broadcasts NOTIFICATION_HIDE. apply() writes in the background, so a receiver
                // that reads the file at once may still see the old value.
                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setTitle("通知");
                alertBuilder.setMessage("如果您删掉前台通知使用权限，" +
                        "表情盒子可能不能正常运行。\n您确定要删除权限？");
                alertBuilder.setCancelable(true);
                alertBuilder.setNegativeButton("显示标题栏通知", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = getActivity().getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE);
                        sp.edit().putBoolean("SHOW_NOTIFICATION", true).apply();
                        Intent intent = new Intent("com.selvarix.qqemotion.Intent.NOTIFICATION_SHOW");
                        getActivity().sendBroadcast(intent);
                    }
                });
                alertBuilder.setPositiveButton("隐藏标题栏通知", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = getActivity().getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE);
                        sp.edit().putBoolean("SHOW_NOTIFICATION", false).apply();
                        Intent intent = new Intent("com.selvarix.qqemotion.Intent.NOTIFICATION_HIDE");
                        getActivity().sendBroadcast(intent);
                    }
                });
                alertBuilder.create().show();
            }
        });

        wifiNoticeLayout = v.findViewById(R.id.set_layout_nonwifi_notice);
        wifiNoticeCB = (CheckBox) v.findViewById(R.id.set_layout_nonwifi_notice_cb);
        wifiNoticeCB.setChecked(sharedPreferences.getBoolean("WIFI_NOTICE", true));
        View.OnClickListener wifiNoticeCBListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled itself before its own click listener runs, so
                // only a tap on the surrounding row needs the manual flip. The same pattern
                // appears in startupClick and openboxClick.
                if(v.getId() == R.id.set_layout_nonwifi_notice) {
                    wifiNoticeCB.setChecked(!wifiNoticeCB.isChecked());
                }
                // commit() writes synchronously, unlike the apply() used for the notification
                // flag.
                sharedPreferences.edit().putBoolean("WIFI_NOTICE", wifiNoticeCB.isChecked()).commit();
            }
        };
        wifiNoticeCB.setOnClickListener(wifiNoticeCBListener);
        wifiNoticeLayout.setOnClickListener(wifiNoticeCBListener);
        // This only has an effect if setSlidingMenu was called before the view was created;
        // otherwise the menu is left as it is.
        if(slidingMenu != null) {
            slidingMenu.showContent();
        }
        openMiuiBootSet = v.findViewById(R.id.set_layout_open_miui_boot_set);
        // Hidden unconditionally, so this listener can only fire if something else makes the row
        // visible.
        openMiuiBootSet.setVisibility(View.GONE);
        openMiuiBootSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vendor.showMiuiBootSetting(getActivity());
            }
        });

        rootOptionCB = (CheckBox) v.findViewById(R.id.set_root_option_cb);

        // Below API 11 the root row keeps its layout visibility and rootOptionCB gets no listener
        // at all.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RelativeLayout rootRoot = (RelativeLayout) v.findViewById(R.id.set_root_option_root);
            rootRoot.setVisibility(View.VISIBLE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking the box only opens RootOptionActivity and writes nothing here.
                    // Because onResume reloads ROOT_OPTION, the box reverts to unchecked on return
                    // unless that flag was stored as true in the meantime. Unchecking stores false
                    // at once.
                    if(rootOptionCB.isChecked()) {
                        Intent intent = new Intent(getActivity(), RootOptionActivity.class);
                        startActivity(intent);
                    } else {
                        sharedPreferences.edit().putBoolean("ROOT_OPTION", false).commit();
                    }
                }
            };
            rootOptionCB.setOnClickListener(listener);
            rootRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick toggles the box and then calls its listener, so tapping the row
                    // behaves exactly like tapping the box.
                    rootOptionCB.performClick();
                }
            });
        }
        return v;
    }

    private void refreshOpenBoxStatus() {
        // Uses the same default of true as onCreateView, so the two never disagree on a missing
        // key.
        boolean openBox = sharedPreferences.getBoolean("OPEN_BOX", true);
        openboxCB.setChecked(openBox);
    }

    private String readVersion(Context context) {
        // Returns the empty string if the package lookup fails; otherwise the app's versionName is
        // appended to the fixed prefix.
        String s = "";
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            s = "表情盒子v" + pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return s;
    }

    protected void openboxClick(View v) {
        // The row flips the box manually, while a direct checkbox tap has already flipped it.
        if(v.getId() == R.id.set_open_box_layout) {
            openboxCB.setChecked(!openboxCB.isChecked());
        }
        boolean checked = openboxCB.isChecked();
        sharedPreferences.edit().putBoolean("OPEN_BOX", checked).commit();
        // The broadcast goes out only after commit() has returned, so receivers that read OPEN_BOX
        // see the new value.
        getActivity().sendBroadcast(new Intent("com.selvarix.qqemotion.Intent.REFRESH_OPENBOX"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs an analytics event every time the fragment starts, not only the first time.
        MobclickAgent.onEvent(getActivity(), "pageSettingLaunch");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded here rather than in onCreateView so that returning from RootOptionActivity
        // shows the stored result.
        boolean rootOption = getActivity().getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).getBoolean("ROOT_OPTION", false);
        rootOptionCB.setChecked(rootOption);

        IntentFilter filter = new IntentFilter("com.selvarix.qqemotion.Intent.REFRESH_OPENBOX");
        // Registration happens before the refresh, so a change broadcast after this point is not
        // missed.
        getActivity().registerReceiver(refreshOpenboxStatus, filter);
        refreshOpenBoxStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is swallowed.
            getActivity().unregisterReceiver(refreshOpenboxStatus);
        } catch(IllegalArgumentException e) {

        }
    }

    public void startupClick(View view) {
        if(view.getId() == R.id.set_startup_layout) {
            startupCB.setChecked(!startupCB.isChecked());
        }
        boolean checked = startupCB.isChecked();
        sharedPreferences.edit().putBoolean("AUTO_BOOT", checked).commit();
    }

    /**
     * 去应用市场取5星
     * @param view
     */
    public void fivestarClick(View view) {
        // Builds a market URI from this app's package name. If no activity can handle it, a dialog
        // is shown instead of letting startActivity throw.
        Intent viewIntent = new Intent("android.intent.action.VIEW",
                Uri.parse("market://details?id="+getActivity().getPackageName()));
        if (viewIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(viewIntent);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.have_no_apps)
                    .setPositiveButton(R.string.btn_ok, null)
                    .create()
                    .show();
        }
    }

    /**
     * 反馈处理
     * @param view
     */
    public void feedbackClick(View view) {
        // A new agent is created on every tap and immediately opens the feedback screen.
        FeedbackAgent agent = new FeedbackAgent(getActivity());
        agent.startFeedbackActivity();
    }

    /**
     * 提示对话框
     * @param view
     */
    public void aboutClick(View view) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("关于表情盒子");
        // If readVersion failed, the message starts with a bare newline, because the version part
        // is empty.
        alertBuilder.setMessage(readVersion(getActivity()) + "\n" + "敬请表情作者们与我们联络");
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton("好的", null);
        alertBuilder.create().show();
    }

    @Override
    public void setSlidingMenu(SlidingMenu slidingMenu) {
        // Stored for onCreateView, which only uses it to show the content pane.
        this.slidingMenu = slidingMenu;
    }

    @Override
    public Fragment getFragment() {
        // Returns this fragment itself, so callers that hold only the interface can still add it
        // as a Fragment.
        return this;
    }
}
