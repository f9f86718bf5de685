/*
 * Lists nearby volunteers, received as a JSON array in the "volunteers" intent extra and parsed
 * with Gson into AroundVolunteerModel objects. Each row shows a fixed volunteer label and that
 * volunteer's mobile number. Tapping the row's call icon dials the number through ClientUtils. The
 * header's back icon closes the screen.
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
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.AroundVolunteerModel;
import com.jalrirex.sos.utils.ClientUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AroundVolunteerActivity extends AppCompatActivity {

    @BindView(R.id.listview) ListView _listview;

    @BindView(R.id.header_title) TextView _titleTV;

    /**
     * Replaced by the parsed list in onCreate; the adapter never sees this initial empty list.
     */
    List<AroundVolunteerModel> _aroundVolunteers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_around_volunteer);
        ButterKnife.bind(this);

        _titleTV.setText(R.string.app_name);
        String json = getIntent().getStringExtra("volunteers");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<AroundVolunteerModel> type that
        // erasure would otherwise lose, so Gson builds model objects rather than plain maps.
        Type listType = new TypeToken<List<AroundVolunteerModel>>(){}.getType();
        _aroundVolunteers = gson.fromJson(json, listType);

        _listview.setAdapter(new VolunteerAdapter(this, _aroundVolunteers));
    }

    @OnClick(R.id.header_back_iv)
    public void back(){
        finish();
    }

    /**
     * The 0 layout id given to super is never used for rows, because getView inflates
     * item_around_volunteer itself.
     */
    public class VolunteerAdapter extends ArrayAdapter<AroundVolunteerModel> {
        public VolunteerAdapter(Context context, List<AroundVolunteerModel> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final AroundVolunteerModel user = getItem(position);

            ViewHolder viewHolder;
            // Rows are recycled: a view is inflated and its children cached in a ViewHolder only
            // when convertView is null; otherwise the cached holder is read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_around_volunteer, parent, false);

                TextView tvTitle = (TextView) convertView.findViewById(R.id.title_tv);
                TextView tvName = (TextView) convertView.findViewById(R.id.name_tv);
                ImageView callIv = (ImageView) convertView.findViewById(R.id.call_iv);

                viewHolder = new ViewHolder();
                viewHolder.titleTV = tvTitle;
                viewHolder.nameTV = tvName;
                viewHolder.callIv = callIv;
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleTV.setText(R.string.volunteer);
            viewHolder.nameTV.setText(user.getUser().getMobile());

            // The listener is set on every bind, not only on inflation, so a recycled row dials
            // the number of the item it now shows rather than the one it was first created for.
            viewHolder.callIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClientUtils.callPhone(AroundVolunteerActivity.this, user.getUser().getMobile());
                }
            });

            return convertView;
        }

        private class ViewHolder{
            public TextView titleTV, nameTV;
            public ImageView callIv;
        }
    }

}
