/*
 * Runs in the background and polls every 200 ms for the activity on top of the foreground task,
 * then shows or hides a draggable floating button when that activity matches a SupportedIMEnum
 * entry. A tap on the button opens the share page and a long press opens the tag page, and both
 * intents carry the matched entry's name as the "enum" extra. The poll runs on a worker thread, so
 * it only flips isBtnOnTopShow and showState there and posts the actual view changes to the
 * main-thread handler. A low-priority ongoing notification shows the OPEN_BOX setting and toggles
 * it through a broadcast that this service's receiver handles. onCreate must build the intents and
 * the button before the poll is scheduled, because the first poll runs at once.
 */
package com.selvarix.qqemotion.frontend.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.appprocess.CopyService;
import com.selvarix.qqemotion.framework.views.TouchPoint;
import com.selvarix.qqemotion.frontend.apppage.FragmentChangeActivity;
import com.selvarix.qqemotion.frontend.common.ShowBtnTopAfterPause;
import com.selvarix.qqemotion.frontend.guide.TransparentGuideActivity;
import com.selvarix.qqemotion.frontend.operatingpage.OperatingTagActivity;
import com.selvarix.qqemotion.frontend.sharepage.ShareActivity;
import com.selvarix.qqemotion.frontend.supportedIM.SupportedIMEnum;
import com.selvarix.qqemotion.utils.DisplayUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TopButtonProcessService extends Service {
    /**
     * When true, a ShowBtnTopAfterPause activity on top keeps its own name, and hiding the button
     * does not reset showState to normal.
     */
    public static boolean isDialogActivityShow = false;
    /**
     * Polling period in milliseconds, so about five checks per second.
     */
    private static final long PERIOD_TIME = 200L;
    private static final String MM_PACKAGE_NAME = "com.tencent.mm";
    private static final String MM_LAUNCHER_UI = "com.tencent.mm.ui.LauncherUI";

    /**
     * Raw screen coordinates of the latest event, of the ACTION_DOWN, and the button's layout
     * position at that ACTION_DOWN; updateViewPosition adds the finger's offset to that start
     * position.
     */
    private float touchX, touchY, startTouchX, startTouchY, startLpX, startLpY;
    /**
     * Distance in pixels, from 10 dp, beyond which a gesture counts as a drag rather than a click.
     */
    private float dragThresholdX;
    private float dragThresholdY;
    private SharedPreferences sharedPreferences;
    /**
     * True until the first-run guide has been shown; onCreate sets it from the
     * HAS_SHOWEN_TOP_BUTTON preference.
     */
    private static boolean showCoverage;
    private Handler handler = new Handler();
    private TouchPoint touchPoint;
    private ActivityManager activityManager;
    private Intent sharePageIntent, tagPageIntent;

    /**
     * Holds the state setBtnOnTop last asked for; it changes on the poll thread before the posted
     * view change has run.
     */
    private boolean isBtnOnTopShow = false;

    /**
     * One worker runs detectTopActivity; onDestroy shuts it down.
     */
    ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);//设置一个为1的线程池，无界队列
    //notification
    private Notification notification;
    private RemoteViews notificationView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private View.OnLongClickListener btnTopOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Logs an analytics event, then opens the tag page with whatever extra the poll last
            // stored; returning true consumes the long press so onClick does not also fire.
            MobclickAgent.onEvent(getApplicationContext(), "btnFloatLongClick");
            startActivity(tagPageIntent);
            return true;
        }
    };

    private View.OnClickListener btnTopOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getApplicationContext(), "btnFloatClick");
            startActivity(sharePageIntent);
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate() {
        super.onCreate();

        // Every preference this service reads lives in the "DEFAULT_EMOTIONS" file.
        sharedPreferences = getApplication().getSharedPreferences("DEFAULT_EMOTIONS", MODE_PRIVATE);

        // With the root option on, CopyService is initialised with the app's code path; if that
        // reports no root power, the option is switched off and saved, so later starts do not try
        // again.
        if (sharedPreferences.getBoolean("ROOT_OPTION",false)){
            final CopyService copyService = CopyService.getInstance(getApplicationContext());
            boolean hasRootPower = copyService.init(getPackageCodePath());
            if (!hasRootPower) {
                sharedPreferences.edit().putBoolean("ROOT_OPTION", false).commit();
            }
        }


        sharePageIntent = new Intent(getApplicationContext(), ShareActivity.class);

        // FLAG_ACTIVITY_NEW_TASK is needed because these activities are started from a service
        // context, not from an activity.
        sharePageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        tagPageIntent = new Intent(getApplicationContext(), OperatingTagActivity.class);
        tagPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        touchPoint = new TouchPoint(getApplicationContext());

        // Returning false lets the view's own click and long-click handling still see the events;
        // on each ACTION_DOWN both listeners are attached again, because a drag in
        // updateViewPosition removes them.
        touchPoint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                touchX = event.getRawX();
                touchY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下事件
                        touchPoint.setOnClickListener(btnTopOnClickListener);
                        touchPoint.setOnLongClickListener(btnTopOnLongClickListener);
                        startTouchX = touchX;
                        startTouchY = touchY;
                        startLpX = touchPoint.getValidLpX();
                        startLpY = touchPoint.getValidLpY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition();//调用方法来更新状态
                        break;

                }
                return false;
            }
        });

        // The guide is due only if the saved flag says it was never shown.
        showCoverage = !sharedPreferences.getBoolean("HAS_SHOWEN_TOP_BUTTON", false);

        // The poll starts with zero delay, so sharedPreferences, the two intents and touchPoint
        // must all be set before this line.
        ses.scheduleAtFixedRate(detectTopActivity, 0, PERIOD_TIME, TimeUnit.MILLISECONDS);
        dragThresholdX = DisplayUtil.dp2px(10, getApplicationContext());
        dragThresholdY = DisplayUtil.dp2px(10, getApplicationContext());

        // initNotification builds the notification object that showNotification posts, so it has
        // to run first.
        initNotification();
        showNotification();
        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvarix.qqemotion.Intent.NOTIFICATION_HIDE");
        filter.addAction("com.selvarix.qqemotion.Intent.NOTIFICATION_SHOW");
        filter.addAction("com.selvarix.qqemotion.Intent.CHANGE_OPENBOX");
        filter.addAction("com.selvarix.qqemotion.Intent.REFRESH_OPENBOX");
        // One receiver handles all four actions, including the CHANGE_OPENBOX broadcast sent from
        // the notification's click area.
        registerReceiver(notificationReceiver, filter);
    }

    private Runnable detectTopActivity = new Runnable() {
        @Override
        public void run() {
            String activityName = getTopActivityName();

            // With the box switched off, the button is hidden whatever is on top, and matching is
            // skipped.
            boolean openBox = sharedPreferences.getBoolean("OPEN_BOX", true);

            if (!openBox) {
                setBtnOnTop(false);
                return;
            }
            SupportedIMEnum im = null;

            if (openBox) {
                im = getIMObj(activityName);
            }

            // A shown button is hidden only when no entry matches and the state is not a kept MM
            // session. For example, with showState inTencentMM and a non-matching MM activity
            // other than LauncherUI on top, the condition is false and the button stays; once
            // LauncherUI comes to the top, it is hidden.
            if (isBtnOnTopShow) {
                //是微信的WeChatLauncherUI则消除
                if ((!activityName.startsWith(MM_PACKAGE_NAME)
                        || MM_LAUNCHER_UI.equals(activityName)
                        || showState != ShowState.inTencentMM)
                        && im == null) {
                    // While a dialog activity is shown, the inTencentMM state is kept so the
                    // button can come back afterwards.
                    if (!isDialogActivityShow) {
                        showState = ShowState.normal;
                    }
                    setBtnOnTop(false);
                }
            } else {
                if (im != null) {
                    sharePageIntent.putExtra("enum", im.toString());
                    tagPageIntent.putExtra("enum", im.toString());
                    // On the first match the guide is shown instead of the button; because
                    // showCoverage is now false, the next poll shows the button.
                    if (showCoverage) {
                        showCoverage = false;
                        showCoverage();
                    } else {
                        // Remembering an MM match lets later non-matching MM activities keep the
                        // button, through the branch below.
                        if (im == SupportedIMEnum.TENCENT_MM) {
                            showState = ShowState.inTencentMM;
                        } else {
                            showState = ShowState.normal;
                        }
                        setBtnOnTop(true);
                    }
                } else {
                    // No entry matches, but an MM session was recorded and the top is still an MM
                    // activity other than LauncherUI, so the button is shown again.
                    if (showState == ShowState.inTencentMM
                            && activityName.startsWith(MM_PACKAGE_NAME)
                            && !MM_LAUNCHER_UI.equals(activityName)) {
                        setBtnOnTop(true);
                    }
                }

            }
        }
    };
    /**
     * Null until the first match; null never equals inTencentMM, so at the start it behaves like
     * normal.
     */
    private ShowState showState;


    enum ShowState {
        inTencentMM,
        normal
    }

    /**
     * 获得当前栈顶activity的名称
     *
     * @return current top activity name
     */
    private String getTopActivityName() {

        // Takes the class name of the top activity of the most recent task; matching is done on
        // this string alone.
        RunningTaskInfo info = activityManager.getRunningTasks(1).get(0);
        //用来判断到底是显示本进程的表情盒子还是在qq笑脸
        String curActivityName = info.topActivity.getClassName();
        RunningTaskInfo secondTaskInfo;
        Class<?> activityClass;
        try {
            // Class.forName uses this class's loader, and getInterfaces lists only the interfaces
            // the class declares directly, not those inherited from a superclass.
            activityClass = Class.forName(curActivityName);
            List<Class<?>> interfaces = Arrays.asList(activityClass.getInterfaces());
            // If the top activity implements ShowBtnTopAfterPause, the name is taken from the top
            // of the second task instead, unless a dialog activity is shown or there is no second
            // task. Classes from other apps cannot be loaded here, so their names are kept as they
            // are.
            int index = interfaces.indexOf(ShowBtnTopAfterPause.class);
            boolean isShowBtnTopAfterPause = index != -1;
            if (!isDialogActivityShow && isShowBtnTopAfterPause) {
                List<RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
                if (tasks.size() > 1) {
                    secondTaskInfo = tasks.get(1);
                    curActivityName = secondTaskInfo.topActivity.getClassName();
                }
            }
        } catch (ClassNotFoundException e) {
        }
        return curActivityName;
    }

    private void showCoverage() {
        // The flag is saved before the guide opens, so the guide appears once even if the service
        // starts again.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("HAS_SHOWEN_TOP_BUTTON", true);
        editor.commit();

        // Posted to the main-thread handler because this is called from the poll thread.
        handler.post(new Runnable() {
            @SuppressLint("InlinedApi")
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), TransparentGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void initNotification() {
        // This custom layout becomes the notification's content view further down, replacing the
        // builder's default content.
        notificationView = new RemoteViews(getPackageName(), R.layout.notification);
        notificationView.setImageViewResource(R.id.noti_icon, R.drawable.icon);
        notificationView.setTextViewText(R.id.noti_title, getResources().getString(R.string.app_name));
        notificationView.setTextColor(R.id.noti_title, Color.WHITE);
        notificationView.setFloat(R.id.noti_title, "setTextSize", getResources().getDimension(R.dimen.noti_title_txt_size));

        //click area listener
        Intent changeOpenBoxIntent = new Intent("com.selvarix.qqemotion.Intent.CHANGE_OPENBOX");
        // Clicking this area sends CHANGE_OPENBOX, which the receiver turns into a toggle of
        // OPEN_BOX.
        PendingIntent intent = PendingIntent.getBroadcast(getApplicationContext(), 0, changeOpenBoxIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.noti_click_area, intent);

        //currentState
        setShowBoxImg();

        Intent i = new Intent(getApplicationContext(), FragmentChangeActivity.class);
        // Tapping anywhere else on the notification opens FragmentChangeActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
        NotificationCompat.Builder notiBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(getResources().getText(R.string.app_name))
                        .setPriority(Notification.PRIORITY_MIN)
                        .setWhen(0)
                        .setContentIntent(pendingIntent)
                        .setContentText(getResources().getText(R.string.set_notification_set_subtitle));
        notification = notiBuilder.build();
        notification.contentView = notificationView;
        // Plain assignment replaces any flags the builder set, leaving only FLAG_NO_CLEAR so that
        // clearing all notifications does not remove this one.
        notification.flags = Notification.FLAG_NO_CLEAR;
    }

    private void setShowBoxImg() {
        // Reads the same OPEN_BOX preference as the poll, with the same default of true.
        boolean openbox = sharedPreferences.getBoolean("OPEN_BOX", true);
        if (openbox) {
            notificationView.setImageViewResource(R.id.noti_show_top_btn, R.drawable.icon_showbox_true);//图标
            notificationView.setTextViewText(R.id.noti_msg, getResources().getString(R.string.set_notification_openbox_true));
        } else {
            notificationView.setImageViewResource(R.id.noti_show_top_btn, R.drawable.icon_showbox_false);
            notificationView.setTextViewText(R.id.noti_msg, getResources().getString(R.string.set_notification_openbox_false));
        }
    }

    /**
     * Updates the RemoteViews, then posts again under the same id, so the visible notification is
     * replaced rather than duplicated.
     */
    private void refreshNotification() {
        setShowBoxImg();
        showNotification();
    }

    private void hideNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.id.notificationId);
    }

    private void showNotification() {
        // Read fresh on each call, so a change to SHOW_NOTIFICATION takes effect at the next
        // NOTIFICATION_SHOW or refresh.
        boolean show = getSharedPreferences("DEFAULT_EMOTIONS", MODE_PRIVATE).getBoolean("SHOW_NOTIFICATION", true);

        // Below API 14 the notification is never posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && show) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.notify(R.id.notificationId, notification);
        }
    }

    private void updateViewPosition() {
        // Moves the button only while it is shown.
        if (touchPoint.isShown()) {
            float xInterval = touchX - startTouchX;
            float yInterval = touchY - startTouchY;
            int x = (int) (startLpX + xInterval);
            int y = (int) (startLpY + yInterval);

            // Example: start position (100, 200), finger moves from (50, 50) to (80, 55), giving
            // offsets 30 and 5 and a new position of (130, 205). If the threshold came to 20 px,
            // 30 > 20, so both listeners are removed and lifting the finger opens nothing.
            if (Math.abs(xInterval) > dragThresholdX || Math.abs(yInterval) > dragThresholdY) {
                touchPoint.setOnClickListener(null);
                touchPoint.setOnLongClickListener(null);
            }

            touchPoint.updatePosition(x, y);

        }

    }

    private void setBtnOnTop(final boolean isBtnOnTopShow) {

        // Posts only when the requested state differs from the recorded one, and the recorded
        // state flips at once, so repeated polls do not queue duplicate posts; hiding also saves
        // the button's position.
        if (isBtnOnTopShow != this.isBtnOnTopShow) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isBtnOnTopShow) {
                        touchPoint.setVisi(true);
                    } else {
                        touchPoint.setVisi(false);
                        touchPoint.savePosition();
                    }

                }
            });

            this.isBtnOnTopShow = !this.isBtnOnTopShow;
        }
    }

    private SupportedIMEnum getIMObj(String activityName) {
        // The first entry in declaration order whose matchFilter accepts the name wins; null means
        // no match.
        SupportedIMEnum[] values = SupportedIMEnum.values();
        for (SupportedIMEnum im : values) {
            if (im.matchFilter(activityName)) {
                return im;
            }
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future polls, then drops any pending show or hide posts before hiding the button
        // directly, so a late post cannot show it again.
        ses.shutdown();
        handler.removeCallbacksAndMessages(null);
        if (touchPoint.getParent() != null) {
            touchPoint.setVisi(false);
        }
        hideNotification();
        touchPoint.savePosition();
        //unregister notification's broadcastReceiver
        try {
            // IllegalArgumentException is ignored for the case where the receiver is not
            // registered.
            unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Saves the button position in case the process is killed under memory pressure.
        touchPoint.savePosition();
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.selvarix.qqemotion.Intent.NOTIFICATION_SHOW".equals(action)) {
                showNotification();
            } else if ("com.selvarix.qqemotion.Intent.NOTIFICATION_HIDE".equals(action)) {
                hideNotification();
            } else if ("com.selvarix.qqemotion.Intent.CHANGE_OPENBOX".equals(action)) {
                // Toggles OPEN_BOX and then broadcasts REFRESH_OPENBOX, which this same receiver
                // handles to redraw the notification; the poll picks up the new value within 200
                // ms.
                boolean openbox = sharedPreferences.getBoolean("OPEN_BOX", true);
                sharedPreferences.edit().putBoolean("OPEN_BOX", !openbox).commit();
                sendBroadcast(new Intent("com.selvarix.qqemotion.Intent.REFRESH_OPENBOX"));
            } else if ("com.selvarix.qqemotion.Intent.REFRESH_OPENBOX".equals(action)) {
                refreshNotification();
            }
        }
    };
}
