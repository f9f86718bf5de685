/*
 * Dialog presenting one SOS caller: onCreate inflates layout_pop_sos_msg, fills the name, a masked
 * account and a distance label, and wires the join button to the supplied listener. setNewUser
 * rewrites the same views for another caller, so onCreate must have run first, or the view fields
 * are still null.
 */
package com.jalrirex.sos.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.SosCaller;

public class SosCallerDialog extends Dialog{


    public interface JoinClickListener{
        void onClick();
    }

    private Context mContext;
    private SosCaller mCaller;
    private JoinClickListener mJoinClickListener;


    TextView nameTv;
    TextView phoneTv;
    TextView distanceTv;
    TextView joinButton;

    LayoutInflater inflater;

    public SosCallerDialog(@NonNull Context context, JoinClickListener listener, SosCaller caller) {
        super(context);
        mContext=context;
        mCaller=caller;
        mJoinClickListener=listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pop_sos_msg);

        nameTv=(TextView) findViewById(R.id.sos_pop_name);
        phoneTv=(TextView) findViewById(R.id.sos_pop_caller_phone);
        distanceTv=(TextView) findViewById(R.id.sos_pop_caller_diatance);
        joinButton=(TextView) findViewById(R.id.sos_pop_join);

        // A null or empty name shows as blank text.
        nameTv.setText(TextUtils.isEmpty(mCaller.name) ? "" :mCaller.name);

        // Keeps the first four characters and everything from index 7, putting four stars in place
        // of indices 4 to 6; account 12345678901 becomes 1234****8901. The account must be
        // non-null and at least 7 characters long, or substring throws.
        String secretAccount = mCaller.account.substring(0, 4) + "****" + mCaller.account.substring(7);
        setCanceledOnTouchOutside(true);
        phoneTv.setText("求救用户:"+ secretAccount);
        distanceTv.setText("距离您的位置:");
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJoinClickListener.onClick();
            }
        });
    }


    public void setNewUser(SosCaller caller){
        nameTv.setText(TextUtils.isEmpty(caller.name) ? "" :caller.name);
        String secretAccount = caller.account.substring(0, 4) + "****" + caller.account.substring(7);
        phoneTv.setText("求救用户:"+ secretAccount);
        distanceTv.setText("距离您的位置:");
    }


}
