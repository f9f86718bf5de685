/*
 * Lists the rescues the current user created. onCreateView inflates the layout and starts the
 * fetch; only when the response arrives does initView look up the ListView and refresh layout,
 * attach a new adapter over the shared list and install the refresh handlers. Until then the
 * screen shows the bare layout.
 */
package com.jalrirex.sos.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.adapter.BaseRecyclerAdapter;
import com.jalrirex.sos.adapter.HelpHistoryAdapter;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.utils.ToastUtil;
import com.jalrirex.sos.widget.refreshlayout.api.RefreshLayout;
import com.jalrirex.sos.widget.refreshlayout.header.ClassicsHeader;
import com.jalrirex.sos.widget.refreshlayout.listener.OnLoadmoreListener;
import com.jalrirex.sos.widget.refreshlayout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryCallFragment extends Fragment {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private BaseRecyclerAdapter<Void> mAdapter;
    private View rootView;

    /**
     * Backing list handed to each HelpHistoryAdapter; the fetch callback refills it in place.
     */
    List<RescueModel> list = new ArrayList<>();
    private HelpHistoryAdapter helpAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters from the root element are not
        // applied against the container.
        rootView = inflater.inflate(R.layout.history_call,null);
        getCallHistory();
        return rootView;
    }
    private void getCallHistory(){
        AccountApiUtils.getMyCreatedRescues(getActivity(),new ObjectCallback<RescueModel[]>() {
            @Override
            public void run(RescueModel[] response) {
                // Replaces the list, which lives as long as the fragment: a new view fetches again.
                list.clear();
                list.addAll(Arrays.asList(response));
                initView();
            }
        });
    }

    /**
     * Runs once per fetch response, so each call builds a fresh adapter and re-registers the
     * listeners on the same views.
     */
    private void initView(){

        listView = (ListView)rootView.findViewById(R.id.listview);
        helpAdapter = new HelpHistoryAdapter(getActivity(),list);
        listView.setAdapter(helpAdapter);


        refreshLayout = (RefreshLayout)rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Pull-to-refresh only waits 2000 ms, then ends the refresh animation and
                // re-enables load-more; the list contents stay as they are.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishRefresh();
                        refreshlayout.setLoadmoreFinished(false);
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishLoadmore();
                        // Load-more likewise ends after 2000 ms; once the list holds more than 60
                        // rescues, a message says all data is loaded and further load-more is
                        // switched off, e.g. 61 items stops it and 60 does not.
                        if (list.size() > 60) {
                            ToastUtil.showMessage("数据全部加载完毕");
                            refreshlayout.setLoadmoreFinished(true);
                        }
                    }
                }, 2000);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
    }

}
