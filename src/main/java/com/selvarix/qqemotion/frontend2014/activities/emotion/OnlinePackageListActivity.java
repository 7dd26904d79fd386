/*
 * Fetches a package group by id on a new thread, parses the reply into packages and lists them
 * with their cover images. Tapping a row opens OnlineEmotionActivity at that position, passing on
 * the whole raw JSON string so the next screen parses the same list in the same order. The
 * progress view stays up until the list is ready. A network failure or an unparseable reply shows
 * a toast and closes the screen. The group id comes from the intent, as set by IntentBuilder.
 */
package com.selvarix.qqemotion.frontend2014.activities.emotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.framework.BaseIntentBuilder;
import com.selvarix.qqemotion.model.PackageOfEmotion;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.async.Callback;
import com.selvarix.qqemotion.utils.BitmapUtil;
import com.selvarix.qqemotion.utils.JsonToModelObjUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 表情包列表
 */
public class OnlinePackageListActivity extends Activity {
    /**
     * Required extra; onCreate throws when it is absent.
     */
    private static final String EXTRA_PACKAGE_GROUP_ID = "packageGroupId";
    private FinalBitmap fb;
    private List<PackageOfEmotion> packageList;
    /**
     * Raw reply, kept so it can be handed unchanged to OnlineEmotionActivity.
     */
    private String pkgListJsonStr;
    private View content; // 主界面
    private View progressbar; // 进度界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_package_list);

        content = findViewById(R.id.content);
        progressbar = findViewById(R.id.progressBar);

        fb = FinalBitmap.create(this);
        Bundle pkgInfoBundle = getIntent().getExtras();
        // Covers both an intent with no extras and extras without the group id.
        if (pkgInfoBundle == null || !pkgInfoBundle.containsKey(EXTRA_PACKAGE_GROUP_ID)) {
            throw new IllegalArgumentException("need package group id .");
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlinePackageListActivity.this.finish();
            }
        });

        final long groupId = pkgInfoBundle.getLong(EXTRA_PACKAGE_GROUP_ID);

        // 下载表情包信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on the new thread, and its result comes back through the
                // Callback.
                ServiceFactoryAdapter.getHttpFactroy().createRESTful().getPackageGroup(groupId, 0, 50, new Callback<String>() {
                    @Override
                    public void onSuccess(String packageListStr) {
                        pkgListJsonStr = packageListStr;

                        try {
                            // A reply that does not parse is handled like a network failure.
                            packageList = JsonToModelObjUtil.transPackageOfEmotion(pkgListJsonStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //TODO:自定义错误提示页面
                            onFailure(e, e.getMessage());
                            return;
                        }

                        final ListView pkgListView = (ListView) findViewById(R.id.pkg_listView);
                        // FinalBitmap work is paused during a fling and resumed on any other
                        // scroll state, so covers are not loaded for rows that only fly past.
                        pkgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                switch (scrollState) {
                                    case SCROLL_STATE_FLING:
                                        fb.pauseWork(true);
                                        break;
                                    default:
                                        fb.pauseWork(false);
                                        break;
                                }
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            }
                        });
                        pkgListView.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return packageList.size();
                            }

                            @Override
                            public PackageOfEmotion getItem(int position) {
                                return packageList.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup viewGroup) {
                                ViewHolder holder;

                                if (convertView == null) {
                                    convertView = LayoutInflater.from(OnlinePackageListActivity.this).inflate(R.layout.package_listview_item, pkgListView, false);
                                    holder = new ViewHolder();
                                    convertView.setTag(holder);

                                    holder.image = (ImageView) convertView.findViewById(R.id.store_item_image);
                                    holder.text = (TextView) convertView.findViewById(R.id.store_item_title);
                                } else {
                                    holder = (ViewHolder) convertView.getTag();
                                }

                                PackageOfEmotion pkg = getItem(position);
                                holder.text.setText(pkg.getName());
                                String smallUri = pkg.getCover().getSmallUri();
                                String uri = pkg.getCover().getUri();

                                // Same cover choice as in OnlineEmotionActivity: the overload with
                                // name and URI only when the small and full URIs are equal.
                                if (smallUri.equals(uri)) {
                                    fb.display(holder.image, "http://pic.emotion-cdn.example/" + smallUri, pkg.getName(), uri, BitmapUtil.getLoadingBitmap(getResources()));
                                } else {
                                    fb.display(holder.image, "http://pic.emotion-cdn.example/" + smallUri, BitmapUtil.getLoadingBitmap(getResources()));
                                }

                                return convertView;
                            }
                        });

                        // 填写包ID
                        long[] ids = new long[packageList.size()];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = packageList.get(i).getId();
                        }

                        // 设置监听器，进入后一页
                        pkgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // The row position becomes the page index; since the next screen
                                // parses the same JSON, row n opens page n.
                                startActivity(new OnlineEmotionActivity.IntentBuilder(OnlinePackageListActivity.this)
                                        .setPkgJsonStr(pkgListJsonStr).setPageIndex(position).setPageIndex(position).getIntent());
                            }
                        });

                        // Posted to the UI thread to swap the progress view for the list.
                        content.post(new Runnable() {
                            @Override
                            public void run() {
                                content.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // The toast and finish are posted to the UI thread because the callback
                        // may not run on it.
                        progressbar.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                                OnlinePackageListActivity.this.finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }



    /**
     * Caches a row's image and title views between getView calls.
     */
    class ViewHolder {
        ImageView image;
        TextView text;
    }


    /**
     * Builds the intent for this screen; setGroupId must be called, or onCreate throws.
     */
    public static class IntentBuilder extends BaseIntentBuilder {
        public IntentBuilder(Context context) {
            super(context);
        }

        @Override
        protected Class<?> getTargetClazz() {
            return OnlinePackageListActivity.class;
        }

        public IntentBuilder setGroupId(long groupId) {
            getIntent().putExtra(EXTRA_PACKAGE_GROUP_ID, groupId);
            return this;
        }
    }
}
