/*
 * Lists the user's bookmarked articles in a pull-to-refresh, load-more list, fetching them ten at
 * a time by page index. Refresh restarts at page 0 and empties the list, while load-more advances
 * the index. Each response is appended to the shared list the adapter reads, and the callback ends
 * both the refresh and load-more indicators. Tapping a row opens the article in WebviewActivity,
 * and each row offers a share action. The activity stays registered on the default EventBus from
 * onCreate to onDestroy, so an unbookmark event removes the matching row.
 */
package com.jalrirex.sos.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.ArticleVisitModel;
import com.jalrirex.sos.bean.PagingModel;
import com.jalrirex.sos.bean.WebViewModel;
import com.jalrirex.sos.event.UnbookmarkEvent;
import com.jalrirex.sos.fragment.KnowledgeFragment;
import com.jalrirex.sos.utils.DateUtil;
import com.jalrirex.sos.widget.refreshlayout.api.RefreshLayout;
import com.jalrirex.sos.widget.refreshlayout.header.ClassicsHeader;
import com.jalrirex.sos.widget.refreshlayout.listener.OnLoadmoreListener;
import com.jalrirex.sos.widget.refreshlayout.listener.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyColletcionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyColletcionActivity";

    private final static int PAGE_SIZE = 10;

    @BindView(R.id.header_back_iv)
    ImageView backIv;

    @BindView(R.id.header_right_tv)
    TextView backTv;

    @BindView(R.id.header_title)
    TextView titleTv;

    /**
     * Zero-based page number sent with each request; it is 0 after a refresh, and two load-more
     * pulls raise it to 2.
     */
    private int _pageIndex = 0;
    /**
     * The adapter is built over this same list, so adding to or removing from it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<ArticleVisitModel> _dataSrc = new ArrayList<>();
    private BookmarkAdapter _adapter;
    private RefreshLayout _refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        ButterKnife.bind(this);

        initView();

        // Registration lasts until onDestroy, so events arrive for the whole life of the activity,
        // including while it is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        backIv.setOnClickListener(this);
        titleTv.setText(R.string.my_favorites);

        _adapter = new BookmarkAdapter(this, _dataSrc);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(_adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's model supplies the title, url and content for the web view, and the
                // article id travels separately as an extra.
                ArticleVisitModel item = _adapter.getItem(position);
                WebViewModel webViewModel = new WebViewModel(item.article.title, item.article.url, item.article.content);
                Intent intent = new Intent(MyColletcionActivity.this, WebviewActivity.class);
                intent.putExtra("web_view_model", webViewModel);
                intent.putExtra("id", item.article.id);
                intent.putExtra("customActionBar", KnowledgeFragment.KnowledgeActionBar.class.getName());
                startActivity(intent);
            }
        });

        _refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        _refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing and notifying before the request empties the screen at once, so the
                // fresh page 0 results are not appended after stale rows.
                _pageIndex = 0;
                _dataSrc.clear();
                _adapter.notifyDataSetChanged();
                retrieveData();
            }

        });
        _refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The index is advanced before the request, and the response is appended after the
                // rows already shown.
                ++_pageIndex;
                retrieveData();
            }
        });

        _refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        _refreshLayout.setEnableRefresh(true);

        // The first page is loaded here without waiting for a pull.
        _pageIndex = 0;
        retrieveData();
    }

    private void retrieveData() {
        AccountApiUtils.getArticleBookmarks(this, _pageIndex, PAGE_SIZE, new ObjectCallback<PagingModel<ArticleVisitModel>>() {
            @Override
            public void run(PagingModel<ArticleVisitModel> response) {
                 // Both finish calls run for every response because the same callback serves
                 // refresh and load-more.
                 _dataSrc.addAll(Arrays.asList(response.getContent()));
                 _adapter.notifyDataSetChanged();
                _refreshLayout.finishRefresh();
                _refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_iv:
                finish();
                break;
        }
    }

    private void shareArticle(String title, String url) {
        // Builds a plain-text share whose body is the title, two spaces and the url, shown through
        // a chooser titled with the article title.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, title + "  " + url);
        startActivity(Intent.createChooser(sharingIntent, title));
    }

    public class BookmarkAdapter extends ArrayAdapter<ArticleVisitModel> {
        public BookmarkAdapter(Context context, List<ArticleVisitModel> bookmarks) {
            // Resource id 0 is passed because getView inflates its own row layout instead of using
            // one from the base adapter.
            super(context, 0, bookmarks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ArticleVisitModel item = getItem(position);
            ViewHolder viewHolder;
            // A newly inflated row caches its child views in a ViewHolder stored as the tag, and a
            // recycled row takes them back from the tag instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark, parent, false);

                TextView tvTitle = (TextView) convertView.findViewById(R.id.title_tv);
                TextView tvTime = (TextView) convertView.findViewById(R.id.time_tv);
                TextView tvShare = (TextView) convertView.findViewById(R.id.share_tv);
                ImageView ivShare = (ImageView) convertView.findViewById(R.id.share_iv);
                TextView tvBookmark = (TextView) convertView.findViewById(R.id.bookmark_tv);
                ImageView ivBookmark = (ImageView) convertView.findViewById(R.id.bookmark_iv);
                ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);

                viewHolder = new ViewHolder();
                viewHolder.titleTv = tvTitle;
                viewHolder.timeTv = tvTime;
                viewHolder.shareIv = ivShare;
                viewHolder.shareTv = tvShare;
                viewHolder.bookmarkCountIv = ivBookmark;
                viewHolder.bookmarkCountTv = tvBookmark;
                viewHolder.avatarIv = ivAvatar;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleTv.setText(item.article.title);
            viewHolder.timeTv.setText(DateUtil.sFormatNowDate(item.article.publishedDate));
            // Appending an empty string turns the count into text before setText.
            viewHolder.bookmarkCountTv.setText(item.article.bookmarkCount + "");
            ImageLoader.getInstance().displayImage(item.article.coverImageUrl, viewHolder.avatarIv);

            // The share listeners are set again on every bind, because a recycled row must share
            // the item now at this position, not the one it was first built for.
            viewHolder.shareTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareArticle(item.article.title, item.article.url);
                }
            });
            viewHolder.shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareArticle(item.article.title, item.article.url);
                }
            });

            return convertView;
            }

        private class ViewHolder {
            public TextView titleTv;
            public TextView timeTv;
            public ImageView shareIv;
            public TextView shareTv;
            public ImageView bookmarkCountIv;
            public TextView bookmarkCountTv;
            public ImageView avatarIv;
        }
    }

    /**
     * Scans from the end, matches ids case-insensitively and stops at the first match, so at most
     * one row is removed per event.
     */
    @Subscribe
    public void onUnbookmark(UnbookmarkEvent event) {
        Log.i(TAG, "UnbookmarkEvent.article.id=" + event.id);

        for (int i = _dataSrc.size() - 1; i >= 0; i--) {
            if (_dataSrc.get(i).article.id.equalsIgnoreCase(event.id)) {
                _dataSrc.remove(i);
                _adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
