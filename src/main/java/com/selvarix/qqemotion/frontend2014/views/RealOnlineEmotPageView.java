package com.selvarix.qqemotion.frontend2014.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.framework.logger.LoggerFactory;
import com.selvarix.qqemotion.frontend2014.OnlineEmotionListAdapter;
import com.selvarix.qqemotion.model.PackageOfEmotion;
import com.selvarix.qqemotion.service.ServiceFactoryAdapter;
import com.selvarix.qqemotion.service.async.Callback;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;

/**
 * 一个在线表情包中的所有表情: the online twin of OnlineEmotPageView. The package's emotions come
 * from the server (RESTful.getPackageInfo) instead of the local database, into an
 * OnlineEmotionListAdapter; a spinner shows while they load.
 */
public class RealOnlineEmotPageView extends FrameLayout {
    private Logger logger = LoggerFactory.getLogger(RealOnlineEmotPageView.class);

    private long pkgId;
    private OnlineEmotionListAdapter adapter;
    private String pkgName;
    private IOnRealOnlineEmotClickListener onlineEmotClickListener;
    private AutoScrollGridView content;
    private ProgressBar loading;
    private FinalBitmap fb;
    private boolean showEmot = false;
    private boolean requested = false;

    public RealOnlineEmotPageView(Context context, long onlinePkgId, String pkgName, IOnRealOnlineEmotClickListener onlineEmotClickListener) {
        super(context);
        this.pkgId = onlinePkgId;
        this.pkgName = pkgName;
        this.fb = FinalBitmap.create(context);
        this.onlineEmotClickListener = onlineEmotClickListener;

        content = (AutoScrollGridView) LayoutInflater.from(getContext()).inflate(R.layout.emot_icons_gridview, null);
        addView(content);
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 给标签的col赋值
     *
     * @param showEmot true则显示col,否则隐藏
     */
    public void setShowEmot(boolean showEmot) {
        // Kept until the adapter exists, then applied when the package arrives.
        this.showEmot = showEmot;
        if (adapter != null) {
            adapter.setShowEmot(showEmot);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The package is requested on the first attach only, so pages the pager never shows cost
     * nothing and reattaching does not reload.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requested) {
            return;
        }
        requested = true;
        ServiceFactoryAdapter.getHttpFactroy().createRESTful().getPackageInfo(pkgId, new Callback<PackageOfEmotion>() {
            @Override
            public void onSuccess(PackageOfEmotion pkg) {
                loading.setVisibility(View.GONE);
                adapter = new OnlineEmotionListAdapter(getContext(), pkg.getEmotions(), pkgName);
                content.setAdapter(adapter);
                setShowEmot(showEmot);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                logger.error("load package " + pkgId + " failed: " + strMsg, t);
                loading.setVisibility(View.GONE);
                Toast.makeText(getContext(), "表情包加载失败", Toast.LENGTH_SHORT).show();
            }
        });

        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Same 7-item rule as OnlineEmotPageView: the grid follows the selection when the
                // preview box shrinks it.
                if (position - content.getFirstVisiblePosition() > 7) {
                    content.autoScrollOn();
                } else {
                    content.autoScrollOff();
                }
                onlineEmotClickListener.onEmotClicked(pkgName, ((OnlineEmotionListAdapter.ViewHolder) view.getTag()).emotion);
            }
        });

        content.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading pauses only during flings.
                fb.pauseWork(scrollState == SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
}
