/*
 * Shows the location_activity layout in a support-library FragmentActivity and adds nothing beyond
 * that.
 */
package com.jalrirex.sos;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class LocateActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
    }
}
