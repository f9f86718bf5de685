/*
 * Shows the action log of one rescue: the rescue's address in the header, and a list of entries
 * fetched by rescue id through AccountApiUtils. initView takes the RescueModel from the "rescue"
 * extra, attaches an adapter over an empty list, then requests the entries. The callback appends
 * them and refreshes the adapter. Each row shows the acting user's avatar, a localized text for
 * the action and its formatted time.
 */
package com.jalrirex.sos.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.RescueActivityModel;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RescueParticipantHistoryActivity extends AppCompatActivity {
    @BindView(R.id.header_title)
    TextView _titleTv;
    @BindView(R.id.header_back_iv)
    ImageView _backIv;
    @BindView(R.id.listview)
    ListView _listView;

    @BindView(R.id.tv_address)
    TextView _tvAddress;

    private RescueParticipantHistoryAdapter _adapter;
    /**
     * Shared with the adapter; rows appear only through addAll plus notifyDataSetChanged on this
     * same list.
     */
    private List<RescueActivityModel> _rescueActivities = new ArrayList<>();
    private RescueModel _rescueModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_participant_history);

        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        _titleTv.setText(R.string.rescue_participant_history);
        _backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Expected as sent by RescueParticipantActivity; its address and id are used just below.
        _rescueModel = getIntent().getParcelableExtra("rescue");

        _adapter = new RescueParticipantHistoryAdapter(this, _rescueActivities);
        _listView.setAdapter(_adapter);

        // The address comes from the passed model, so it shows before the entries arrive.
        _tvAddress.setText(_rescueModel.getAddress());

        getRescueActivities();
    }

    private void getRescueActivities() {
        // Entries are fetched only for this rescue's id, once per initView.
        AccountApiUtils.getRescueActivities(this, _rescueModel.getId(), new ObjectCallback<RescueActivityModel[]>() {
            @Override
            public void run(RescueActivityModel[] response) {
                // Appended in server order onto a list that starts empty.
                _rescueActivities.addAll(Arrays.asList(response));
                _adapter.notifyDataSetChanged();
            }
        });
    }

    public static class RescueParticipantHistoryAdapter extends ArrayAdapter<RescueActivityModel> {
        public RescueParticipantHistoryAdapter(Context context, List<RescueActivityModel> users) {
            // Resource id 0 is never used by the base class, because getView inflates
            // item_rescue_participant_history itself.
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RescueActivityModel item = getItem(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_rescue_participant_history, parent, false);

                ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                TextView tvAction = (TextView) convertView.findViewById(R.id.tv_action);
                TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

                viewHolder = new RescueParticipantHistoryAdapter.ViewHolder();
                viewHolder.avatarIv = ivAvatar;
                viewHolder.actionTv = tvAction;
                viewHolder.timeTv = tvTime;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RescueParticipantHistoryAdapter.ViewHolder) convertView.getTag();
            }

            // Only entries with a user are filled in; a row for any other entry is cleared.
            if (item != null && item.user != null) {
                ImageLoader.getInstance().displayImage(item.user.getAvatarUrl(), viewHolder.avatarIv);

                // The raw action string is the fallback. The five known values are matched,
                // ignoring case, to string resources, so "Joined" shows join_rescue's text while
                // an unlisted value appears as sent.
                String action = item.action;
                if (item.action.equalsIgnoreCase("started")) {
                    action = getContext().getString(R.string.start_a_rescue);
                } else if (item.action.equalsIgnoreCase("ended")) {
                    action = getContext().getString(R.string.end_a_rescue);
                } else if (item.action.equalsIgnoreCase("joined")) {
                    action = getContext().getString(R.string.join_rescue);
                } else if (item.action.equalsIgnoreCase("quited")) {
                    action = getContext().getString(R.string.exit_from_rescue);
                } else if (item.action.equalsIgnoreCase("rejected")) {
                    action = getContext().getString(R.string.reject_a_rescue);
                }

                viewHolder.actionTv.setText(action);
                // Formatted with the same DateUtil.sFormatNowDate call the rescue list uses.
                viewHolder.timeTv.setText(DateUtil.sFormatNowDate(item.date));
            } else {
                // Clearing matters because the row may be recycled from an entry that did have a
                // user.
                viewHolder.avatarIv.setImageDrawable(null);
                viewHolder.actionTv.setText("");
                viewHolder.timeTv.setText("");
            }

            return convertView;
        }

        /**
         * Row views cached in the row's tag for reuse.
         */
        private class ViewHolder {
            public ImageView avatarIv;
            public TextView actionTv;
            public TextView timeTv;
        }
    }
}
