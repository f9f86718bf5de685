/*
 * Shows the saviours of one rescue, taken from the "rescue" intent extra, each with avatar, name,
 * a five-star rating and a reward button. When the logged-in account matches the rescue's username
 * (ignoring case), the stars become tappable. A tap sends the rating through AccountApiUtils. On
 * success the adapter hands the returned saviour to the activity's onItemChanged, which copies
 * rating and review into the shared list and refreshes it. Tapping the history row opens
 * RescueParticipantHistoryActivity for the same rescue.
 */
package com.jalrirex.sos.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.bean.SaviourModel;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RescueParticipantActivity extends AppCompatActivity {
    @BindView(R.id.header_title)
    TextView _titleTv;
    @BindView(R.id.header_back_iv)
    ImageView _backIv;
    @BindView(R.id.listview)
    ListView _listView;

    private RescueParticipantAdapter _adapter;
    /**
     * Owned by the activity and wrapped by the adapter; onItemChanged edits its entries in place,
     * so the adapter keeps seeing the same objects.
     */
    private List<SaviourModel> _saviourModels = new ArrayList<>();
    private RescueModel _rescueModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_participant);

        initView();
    }

    private void initView() {
        ButterKnife.bind(this);
        _titleTv.setText(R.string.rescue_participant_record);
        _backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity relies on this extra being present, as RescueHistoryActivity sets it;
        // getSaviours is called on it right away.
        _rescueModel = getIntent().getParcelableExtra("rescue");
        // a rescue nobody joined has no saviours
        if (_rescueModel.getSaviours() != null) {
            _saviourModels.addAll(Arrays.asList(_rescueModel.getSaviours()));
        }

        // The adapter keeps the rescue for the owner check and for the rescue id sent with each
        // rating.
        _adapter = new RescueParticipantAdapter(this, _saviourModels, _rescueModel);
        _listView.setAdapter(_adapter);
    }

    /**
     * Merges a saviour returned by the server: every list entry whose id matches, ignoring case,
     * takes its rating and review, while its other fields and identity stay. With no match the
     * list is unchanged but is still redrawn.
     */
    public void onItemChanged(SaviourModel saviourModel) {
        for (SaviourModel tmp : _saviourModels) {
            if (tmp.id.equalsIgnoreCase(saviourModel.id)) {
                tmp.rating = saviourModel.rating;
                tmp.review = saviourModel.review;
            }
        }
        _adapter.notifyDataSetChanged();
    }

    /**
     * Wired to the history row by RescueParticipantActivity_ViewBinding, which calls this through
     * a debouncing listener.
     */
    @OnClick(R.id.histroy_record_vg)
    public void onClick(View view) {
        if (view.getId() == R.id.histroy_record_vg) {
            // Passes along the same rescue so the history screen can show its address and fetch
            // its actions by id.
            startActivity(new Intent(this, RescueParticipantHistoryActivity.class).putExtra("rescue", _rescueModel));
        }
    }

    public static class RescueParticipantAdapter extends ArrayAdapter<SaviourModel> {
        private RescueModel _rescueModel;

        public RescueParticipantAdapter(Context context, List<SaviourModel> users, RescueModel rescueModel) {
            super(context, 0, users);
            _rescueModel = rescueModel;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Final because the star listeners below capture it to send the saviour id.
            final SaviourModel item = getItem(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_rescue_participant, parent, false);

                ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                ImageView ivStar0 = (ImageView) convertView.findViewById(R.id.star_iv_0);
                ImageView ivStar1 = (ImageView) convertView.findViewById(R.id.star_iv_1);
                ImageView ivStar2 = (ImageView) convertView.findViewById(R.id.star_iv_2);
                ImageView ivStar3 = (ImageView) convertView.findViewById(R.id.star_iv_3);
                ImageView ivStar4 = (ImageView) convertView.findViewById(R.id.star_iv_4);
                Button btnReward = (Button) convertView.findViewById(R.id.btn_reward);

                viewHolder = new RescueParticipantAdapter.ViewHolder();
                viewHolder.avatarIv = ivAvatar;
                viewHolder.nameTV = tvName;
                viewHolder.rewardBtn = btnReward;
                viewHolder.starBtn0 = ivStar0;
                viewHolder.starBtn1 = ivStar1;
                viewHolder.starBtn2 = ivStar2;
                viewHolder.starBtn3 = ivStar3;
                viewHolder.starBtn4 = ivStar4;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RescueParticipantAdapter.ViewHolder) convertView.getTag();
            }

            // Only entries with a user get their avatar, name, stars and listeners set.
            if (item != null && item.user != null) {
                ImageLoader.getInstance().displayImage(item.user.getAvatarUrl(), viewHolder.avatarIv);
                viewHolder.nameTV.setText(item.user.getFullName());

                viewHolder.rewardBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reward button only shows a message; nothing is sent.
                        ToastUtil.showMessage(R.string.in_construction);
                    }
                });

                // Stars are painted from the current rating before any listener is attached, so
                // every viewer sees the rating.
                showRating(viewHolder, item);

                String loginAccount = PreferencesUtil.getUserAccount();
                // Only the account whose stored name equals the rescue's username, ignoring case,
                // gets star listeners; for anyone else the stars only display.
                if (loginAccount.equalsIgnoreCase(_rescueModel.getUsername())) {
                    // Star k sends rating k+1, so tapping star_iv_2 sends 3.
                    viewHolder.starBtn0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRating(item.id, 1);
                        }
                    });

                    viewHolder.starBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRating(item.id, 2);
                        }
                    });

                    viewHolder.starBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRating(item.id, 3);
                        }
                    });

                    viewHolder.starBtn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRating(item.id, 4);
                        }
                    });

                    viewHolder.starBtn4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRating(item.id, 5);
                        }
                    });
                }
            }

            return convertView;
        }

        /**
         * Sends the rating for this saviour in this rescue. The stars change only after the server
         * answers, when the returned saviour goes to onItemChanged. The casts require the adapter
         * to be created with a RescueParticipantActivity as its context, as initView does.
         */
        private void setRating(String saviourId, int rating) {
            AccountApiUtils.setSaviourRating((Activity) getContext(), _rescueModel.getId(), saviourId, rating,
                    new ObjectCallback<SaviourModel>() {
                        @Override
                        public void run(SaviourModel response) {
                            ToastUtil.showMessage(R.string.rate_succussfully, Toast.LENGTH_SHORT);
                            RescueParticipantActivity activity = (RescueParticipantActivity) RescueParticipantAdapter.this.getContext();
                            activity.onItemChanged(response);
                        }
                    });
        }

        /**
         * Star i is lit when the rating is at least i+1. A rating of 3 lights stars 0 to 2 and
         * grays 3 and 4; a rating of 0 grays all five.
         */
        private void showRating(ViewHolder viewHolder, SaviourModel item) {
            viewHolder.starBtn0.setImageResource(item.rating >= 1 ? R.drawable.star : R.drawable.star_gray);
            viewHolder.starBtn1.setImageResource(item.rating >= 2 ? R.drawable.star : R.drawable.star_gray);
            viewHolder.starBtn2.setImageResource(item.rating >= 3 ? R.drawable.star : R.drawable.star_gray);
            viewHolder.starBtn3.setImageResource(item.rating >= 4 ? R.drawable.star : R.drawable.star_gray);
            viewHolder.starBtn4.setImageResource(item.rating >= 5 ? R.drawable.star : R.drawable.star_gray);
        }

        /**
         * Describes the same onItemChanged(SaviourModel) signature that RescueParticipantActivity
         * provides.
         */
        public interface ItemChangedCallback {
            void onItemChanged(SaviourModel saviourModel);
        }

        /**
         * Row views cached in the row's tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public ImageView avatarIv;
            public TextView nameTV;
            public ImageView starBtn0;
            public ImageView starBtn1;
            public ImageView starBtn2;
            public ImageView starBtn3;
            public ImageView starBtn4;

            public Button rewardBtn;
        }
    }
}
