/*
 * Summary dialog for a finished SOS event: onCreate inflates gfa_sos_finish, fills caller, time,
 * address, duration and participants from the given SosInfo, and wires two buttons. Close
 * dismisses the dialog; detail only calls the listener and leaves dismissing to it.
 */
package com.jalrirex.sos.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.SosInfo;

public class SosFinishDialog extends Dialog {


    public interface onDetailClickedListener{
        void onDetailClick();
    }

    private TextView sosCaller;
    private TextView sosDate;
    private TextView sosAddress;
    private TextView sosDuration;
    private TextView sosParticipants;

    private TextView sosClose;
    private TextView sosDetail;

    private SosInfo mSosInfo;
    private Context mContext;
    private onDetailClickedListener onDetailClickedListener;


    /**
     * Only stores the arguments; views are looked up in onCreate, which runs the first time the
     * dialog is shown.
     */
    public SosFinishDialog(@NonNull Context context, SosInfo sosInfo,onDetailClickedListener listener) {
        super(context);
        mContext=context;
        mSosInfo=sosInfo;
        onDetailClickedListener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gfa_sos_finish);

        sosCaller=(TextView) findViewById(R.id.sos_caller);
        sosDate=(TextView) findViewById(R.id.sos_date);
        sosAddress=(TextView) findViewById(R.id.sos_address);
        sosDuration=(TextView) findViewById(R.id.sos_duration);
        sosParticipants=(TextView) findViewById(R.id.sos_participants);

        sosClose=(TextView) findViewById(R.id.sos_btn_close);
        sosDetail=(TextView) findViewById(R.id.sos_btn_detail);

        // With a null SosInfo the text views keep whatever the layout defines.
        if(mSosInfo!=null){
            sosCaller.setText(mSosInfo.getName());
            sosDate.setText(mSosInfo.time);
            sosAddress.setText(mSosInfo.getAddress());
            sosDuration.setText(mSosInfo.getDuration());
            sosParticipants.setText(mSosInfo.getParticipants());

        }

        sosClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sosDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a null listener given to the
                // constructor throws on click.
                onDetailClickedListener.onDetailClick();
            }
        });

    }

}
