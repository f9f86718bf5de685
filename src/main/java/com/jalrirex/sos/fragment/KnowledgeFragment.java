/*
 * Shows a pull-to-refresh list of articles from AccountApiUtils.getArticles. A tapped article
 * opens in WebviewActivity with its title, url, content and id, plus the name of
 * KnowledgeActionBar. ArticleAdapter reads the shared _dataSrc list, and reloadList refills that
 * list in place and notifies the adapter, so the adapter is never replaced. Loads run on resume at
 * most once a minute and on every swipe. KnowledgeActionBar reads the id back from the activity's
 * intent, shows and toggles the article's bookmark on the server, offers a plain-text share, and
 * posts an UnbookmarkEvent on leaving the window after an unbookmark.
 */
package com.jalrirex.sos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.sos.R;
import com.jalrirex.sos.activity.WebviewActivity;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.ArticleModel;
import com.jalrirex.sos.bean.ArticleVisitModel;
import com.jalrirex.sos.bean.WebViewModel;
import com.jalrirex.sos.event.UnbookmarkEvent;
import com.jalrirex.sos.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KnowledgeFragment extends Fragment {
    private static final String TAG = "KnowledgeFragment";

    private View rootView;
    @BindView(R.id.listview)
    ListView _listview;
    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout _swipeRefreshLayout;
    /**
     * ArticleAdapter holds this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the rows without a new adapter.
     */
    private List<ArticleModel> _dataSrc = new ArrayList<>();

    /**
     * Time in milliseconds of the last load started from onResume. Starting at 0 makes the first
     * resume always load, and swipe reloads leave it unchanged.
     */
    private long _lastTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_knowledge, null);
        ButterKnife.bind(this, rootView);

        _listview.setDividerHeight(0);
        _listview.setDivider(null);
        _listview.setAdapter(new ArticleAdapter(getContext(), _dataSrc));
        _listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is the ArticleAdapter set above, so the cast holds. The list adds no
                // headers, so position indexes _dataSrc directly.
                ArticleModel item = ((ArrayAdapter<ArticleModel>) _listview.getAdapter()).getItem(position);

                WebViewModel webViewModel = new WebViewModel(item.title, item.url, item.content);

                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("web_view_model", webViewModel);
                // KnowledgeActionBar.init reads this id back with getStringExtra to look up,
                // bookmark and unbookmark the article.
                intent.putExtra("id", item.id);
                intent.putExtra("customActionBar", KnowledgeActionBar.class.getName());
                startActivity(intent);
            }
        });

        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // 60 秒以内不重复加载
        if (new Date().getTime() > _lastTime + 60000) {
            // The stamp is taken before the request, so another resume within the minute skips
            // loading even if this load has not returned. Example: after a load at 50000 ms, a
            // resume at 100000 ms tests 100000 > 110000, which is false, so nothing reloads.
            _lastTime = new Date().getTime();

            reloadList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shared by onResume and the swipe listener. The callback replaces the list contents with the
     * result, redraws the rows and stops the swipe spinner.
     */
    private void reloadList() {
        AccountApiUtils.getArticles(getActivity(), new ObjectCallback<ArticleModel[]>() {
            @Override
            public void run(ArticleModel[] result) {
                // Clearing before adding means a result with no articles empties the list instead
                // of keeping old rows.
                _dataSrc.clear();
                _dataSrc.addAll(Arrays.asList(result));
                ((ArrayAdapter<ArticleModel>) _listview.getAdapter()).notifyDataSetChanged();
                _swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Binds each ArticleModel to an item_knowledge row using the ViewHolder pattern. Resource 0 is
     * passed because getView inflates the row layout itself.
     */
    public class ArticleAdapter extends ArrayAdapter<ArticleModel> {
        public ArticleAdapter(Context context, List<ArticleModel> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            ArticleModel item = getItem(position);
            ViewHolder viewHolder;
            // Only a newly inflated row has its views looked up; a recycled row gets its
            // ViewHolder back from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_knowledge, parent, false);

                TextView titleTV = (TextView)convertView.findViewById(R.id.title_tv);
                TextView viewCountTv = (TextView)convertView.findViewById(R.id.view_count_tv);
                TextView favoriteCountTv = (TextView)convertView.findViewById(R.id.favorite_count_tv);
                ImageView avatarIv = (ImageView)convertView.findViewById(R.id.avatar_iv);

                viewHolder = new ViewHolder();
                viewHolder.titleTV = titleTV;
                viewHolder.viewCountTv = viewCountTv;
                viewHolder.favoriteCountTv = favoriteCountTv;
                viewHolder.avatarIv = avatarIv;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleTV.setText(item.title);
            // The counts are concatenated with an empty string so setText gets text and does not
            // read the number as a string resource id.
            viewHolder.viewCountTv.setText("" + item.viewCount);
            viewHolder.favoriteCountTv.setText("" + item.bookmarkCount);
            // ImageLoader fills the reused ImageView with this row's cover, so a recycled row is
            // given the current item's image.
            ImageLoader.getInstance().displayImage(item.coverImageUrl, viewHolder.avatarIv);

            return convertView;
        }

        private class ViewHolder {
            public TextView titleTV;
            public TextView viewCountTv;
            public TextView favoriteCountTv;
            public ImageView avatarIv;
        }
    }

    /**
     * Action bar content for the article page: a bookmark toggle and a share button. _bookmarked
     * mirrors the server state, and _id with _didUnbookmark record that an unbookmark succeeded so
     * onDetachedFromWindow can announce it.
     */
    public static class KnowledgeActionBar extends WebviewActivity.WebViewCustomActionBar {
        ImageView _ivBookmark;
        String _id;
        boolean _bookmarked;
        boolean _didUnbookmark;

        public KnowledgeActionBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void init(final Activity activity, final WebViewModel webViewModel, TextView titleTv) {
            final String id = activity.getIntent().getStringExtra("id");
            // The title text is hidden, so the bar shows only the two buttons.
            titleTv.setVisibility(GONE);

            ViewGroup vgBookmark = (ViewGroup)createImageButton(R.drawable.bookmark, R.string.bookmark);
            ViewGroup vgShare = (ViewGroup)createImageButton(R.drawable.share, R.string.share);

            // createImageButton adds the ImageView before the TextView, so the first ImageView
            // found is the bookmark icon that the callbacks below swap.
            for (int i=0; i<vgBookmark.getChildCount(); ++i) {
                View v = vgBookmark.getChildAt(i);
                if (v instanceof ImageView) {
                    _ivBookmark = (ImageView)v;
                    break;
                }
            }

            vgBookmark.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // _bookmarked stays false until getArticleVisit answers, so a tap before then
                    // takes the bookmark branch.
                    if (_bookmarked) {
                        AccountApiUtils.unbookmarkArticle(getContext(), id, new Runnable() {
                            @Override
                            public void run() {
                                // Setting _id and _didUnbookmark lets onDetachedFromWindow post
                                // the event. Bookmarking again afterwards sets _bookmarked back to
                                // true, which suppresses it.
                                _id = id;
                                _bookmarked = false;
                                _didUnbookmark = true;
                                _ivBookmark.setImageResource(R.drawable.bookmark);
                                ToastUtil.showMessage(R.string.unbookmarked);
                            }
                        });
                    } else {
                        AccountApiUtils.bookmarkArticle(getContext(), id, new Runnable() {
                            @Override
                            public void run() {
                                _bookmarked = true;
                                _ivBookmark.setImageResource(R.drawable.bookmarked);
                                ToastUtil.showMessage(R.string.bookmarked);
                            }
                        });
                    }
                }
            });

            vgShare.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, webViewModel.title);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, webViewModel.title + "  " + webViewModel.url);
                    // A chooser lets the user pick the target app. The subject carries the title,
                    // and the text carries the title followed by two spaces and the url.
                    activity.startActivity(Intent.createChooser(sharingIntent, webViewModel.title));
                }
            });

            addView(vgBookmark);
            addView(vgShare);

            // retrieve bookmarked state from server
            AccountApiUtils.getArticleVisit(getContext(), id, new ObjectCallback<ArticleVisitModel>() {
                public void run(ArticleVisitModel result) {
                    // This sets the initial icon from the server's record and overwrites any state
                    // a quick tap set before the answer arrived.
                    _bookmarked = result.bookmarked;
                    _ivBookmark.setImageResource(_bookmarked ? R.drawable.bookmarked : R.drawable.bookmark);
                }
            });
        }

        /**
         * Builds a horizontal LinearLayout holding an icon and a white 16sp label. The 0x1e left
         * margin is in raw pixels, so its size on screen changes with display density.
         */
        private View createImageButton(@DrawableRes int imageResId, @StringRes int labelResId) {
            LinearLayout.LayoutParams wrapLLLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            wrapLLLP.setMargins(0x1e, 0, 0, 0);

            LinearLayout ll1 = new LinearLayout(getContext());
            ll1.setLayoutParams(wrapLLLP);
            ll1.setOrientation(LinearLayout.HORIZONTAL);

            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iv.setImageResource(imageResId);

            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setText(labelResId);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            ll1.addView(iv);
            ll1.addView(tv);

            return ll1;
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Posts only when the article ends unbookmarked and an unbookmark succeeded in this
            // bar. An article that was never bookmarked, or was bookmarked again, posts nothing.
            if (!_bookmarked && _didUnbookmark) {
                // let other screens know the article was unbookmarked
                EventBus.getDefault().post(new UnbookmarkEvent(_id));
            }
        }
    }
}
