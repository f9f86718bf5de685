/*
 * Lists the current account's rescues: those it joined or those it created, depending on the
 * boolean "isMyJoined" intent extra. initView binds the header and attaches an adapter over the
 * activity's rescue list. Only then does it ask AccountApiUtils for the matching rescues; the
 * callback appends them to that same list and refreshes the adapter. Tapping a row opens
 * RescueParticipantActivity with the chosen RescueModel under the "rescue" extra. Each row shows
 * the caller's avatar, name, formatted creation time and address, plus avatars of up to five
 * saviours.
 */
package com.jalrirex.sos.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.bean.UserModel;
import com.jalrirex.sos.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RescueHistoryActivity extends AppCompatActivity {
    @BindView(R.id.header_title)
    TextView _titleTv;
    @BindView(R.id.header_back_iv)
    ImageView _backIv;
    @BindView(R.id.listview)
    ListView _listView;

    private RescueHistoryAdapter _adapter;
    /**
     * The adapter is built over this very list, so rows appear by adding to it and calling
     * notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<RescueModel> _rescues = new ArrayList<>();
    /**
     * Set once from the intent in initView; it picks both the title and which API call fills the
     * list.
     */
    private boolean _isMyJoined = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_history);

        initView();
    }

    private void initView() {
        // A missing extra reads as false, so the screen then shows the rescues the account
        // created.
        _isMyJoined = getIntent().getBooleanExtra("isMyJoined", false);

        // Binding needs the content view set in onCreate, and must come before the bound views are
        // first used just below.
        ButterKnife.bind(this);
        _titleTv.setText(_isMyJoined ? R.string.my_joined_rescues : R.string.my_rescues);
        _backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _adapter = new RescueHistoryAdapter(this, _rescues);
        _listView.setAdapter(_adapter);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the shared list directly. That holds because the list
                // view has no header rows and its adapter wraps _rescues.
                RescueModel rescueModel = _rescues.get(position);
                Intent intent = new Intent(RescueHistoryActivity.this, RescueParticipantActivity.class);
                // RescueParticipantActivity reads this back with getParcelableExtra under the same
                // key.
                intent.putExtra("rescue", rescueModel);
                startActivity(intent);
            }
        });

        // Requested last, after the adapter is attached, so the callback can always notify it.
        getHistory();
    }

    private void getHistory() {
        if (_isMyJoined) {
            AccountApiUtils.getMyJoinedRescues(RescueHistoryActivity.this, new ObjectCallback<RescueModel[]>() {
                @Override
                public void run(RescueModel[] response) {
                    // Results are appended in the order the server returns them onto a list that
                    // starts empty.
                    _rescues.addAll(Arrays.asList(response));
                    _adapter.notifyDataSetChanged();
                }
            });

        } else {
            AccountApiUtils.getMyCreatedRescues(RescueHistoryActivity.this, new ObjectCallback<RescueModel[]>() {
                @Override
                public void run(RescueModel[] response) {
                    _rescues.addAll(Arrays.asList(response));
                    _adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Renders one RescueModel per row into item_rescue_history, reusing recycled rows through a
     * ViewHolder kept in the row's tag.
     */
    public static class RescueHistoryAdapter extends ArrayAdapter<RescueModel> {
        public RescueHistoryAdapter(Context context, List<RescueModel> users) {
            // The base class never inflates resource id 0 here, because getView below builds every
            // row itself.
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RescueModel item = getItem(position);

            ViewHolder viewHolder;
            // Only a fresh row is inflated and searched for its views; a recycled row brings its
            // holder back through getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_rescue_history, parent, false);

                ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);

                ImageView ivParticipant0 = (ImageView) convertView.findViewById(R.id.saviour_0_iv);
                ImageView ivParticipant1 = (ImageView) convertView.findViewById(R.id.saviour_1_iv);
                ImageView ivParticipant2 = (ImageView) convertView.findViewById(R.id.saviour_2_iv);
                ImageView ivParticipant3 = (ImageView) convertView.findViewById(R.id.saviour_3_iv);
                ImageView ivParticipant4 = (ImageView) convertView.findViewById(R.id.saviour_4_iv);

                viewHolder = new RescueHistoryAdapter.ViewHolder();
                viewHolder.avatarIv = ivAvatar;
                viewHolder.nameTV = tvName;
                viewHolder.timeTV = tvTime;
                viewHolder.addressTV = tvAddress;

                // Five slots match the five saviour image views in the row layout, which caps how
                // many saviours a row can show.
                viewHolder.participantsIv = new ImageView[5];
                viewHolder.participantsIv[0] = ivParticipant0;
                viewHolder.participantsIv[1] = ivParticipant1;
                viewHolder.participantsIv[2] = ivParticipant2;
                viewHolder.participantsIv[3] = ivParticipant3;
                viewHolder.participantsIv[4] = ivParticipant4;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RescueHistoryAdapter.ViewHolder) convertView.getTag();
            }

            // Every field is rewritten on each call, so a recycled row never keeps text or images
            // from its previous rescue.
            ImageLoader.getInstance().displayImage(item.getCaller().getAvatarUrl(), viewHolder.avatarIv);
            viewHolder.nameTV.setText(item.getCaller().getFullName());
            viewHolder.timeTV.setText(DateUtil.sFormatNowDate(item.getCreatedDate()));
            viewHolder.addressTV.setText(item.getAddress());

            // Slot i shows the i-th saviour's avatar when that saviour exists and has a user;
            // otherwise the slot is hidden with GONE. With three saviours, slots 0 to 2 are
            // visible and slots 3 and 4 collapse; saviours past the fifth are not shown.
            for (int i = 0; i < viewHolder.participantsIv.length; i++) {
                UserModel participant = null;
                if (item.getSaviours() != null && item.getSaviours().length > i) {
                    participant = item.getSaviours()[i].user;
                }

                if (participant != null) {
                    ImageLoader.getInstance().displayImage(participant.getAvatarUrl(), viewHolder.participantsIv[i]);
                    viewHolder.participantsIv[i].setVisibility(View.VISIBLE);
                } else {
                    viewHolder.participantsIv[i].setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Caches a row's child views so getView skips findViewById on recycled rows.
         */
        private class ViewHolder {
            public ImageView avatarIv;
            public TextView nameTV;
            public TextView timeTV;
            public TextView addressTV;
            public ImageView[] participantsIv;
        }
    }
}
