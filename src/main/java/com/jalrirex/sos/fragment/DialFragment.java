/*
 * Emergency dialing screen: three buttons dial fixed numbers, one dials the user's default
 * emergency contact and one hands off to the host activity. ButterKnife binds the click handlers
 * when the view is created, and each direct number goes through callPhone to ClientUtils.callPhone
 * with the fragment's activity.
 */
package com.jalrirex.sos.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.MainActivity;
import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.EmergencyContactModel;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.ToastUtil;

public class DialFragment extends Fragment {
    private View rootView;

    public DialFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dial, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick(R.id.div_120)
    public void call120() {
        callPhone("120");
    }

    @OnClick(R.id.div_999)
    public void call999() {
        callPhone("999");
    }

    @OnClick(R.id.div_12580)
    public void call12580() {
        callPhone("12580");
    }


    /**
     * Fetches the emergency contacts and dials the first one flagged isDefault; the lookup is
     * asynchronous, so the call happens only when the response arrives. An empty array, or one
     * with no default contact, shows a toast instead.
     */
    @OnClick(R.id.div_family)
    public void callFamily() {
        AccountApiUtils.getEmergencyContacts(getActivity(), new ObjectCallback<EmergencyContactModel[]>() {
            @Override
            public void run(EmergencyContactModel[] response) {
                EmergencyContactModel defaultEC = null;
                for (EmergencyContactModel ec : response) {
                    if (ec.isDefault) {
                        defaultEC = ec;
                        break;
                    }
                }
                if (defaultEC != null) {
                    // Prefers the mobile number and falls back to phone only when mobile is null;
                    // an empty mobile string is still chosen.
                    String phone = defaultEC.mobile != null ? defaultEC.mobile : defaultEC.phone;
                    callPhone(phone);
                } else {
                    ToastUtil.showMessage(R.string.no_default_emergency_contacts);

                }
            }
        });
    }

    /**
     * Casts the host to MainActivity, so this fragment must be attached to that activity or the
     * click throws ClassCastException.
     */
    @OnClick(R.id.div_volunteer)
    public void callVolunteer() {
        ((MainActivity) getActivity()).callVolunteer();
    }


    private void callPhone(String phone) {
        ClientUtils.callPhone(getActivity(), phone);
    }
}
