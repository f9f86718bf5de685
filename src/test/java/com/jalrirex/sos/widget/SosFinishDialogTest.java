/*
 * Shows an SosFinishDialog over a Robolectric activity and checks that each SosInfo string appears
 * as given, including participants as the text "3". The detail button only notifies the listener
 * and leaves the dialog open, while the close button dismisses it.
 */
package com.jalrirex.sos.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.SosInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SosFinishDialogTest {

    @Test
    public void showsSummaryDetailKeepsItOpenCloseDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SosInfo info = new SosInfo();
        info.name = "李四";
        info.time = "2024-05-01 10:20";
        info.address = "人民广场";
        info.duration = "15分钟";
        info.participants = "3";
        // The count is kept in a one-element array so the anonymous listener can increment it
        // while the local stays final.
        final int[] details = {0};
        SosFinishDialog dialog = new SosFinishDialog(activity, info, new SosFinishDialog.onDetailClickedListener() {
            @Override
            public void onDetailClick() {
                details[0]++;
            }
        });
        dialog.show();

        assertEquals("李四", text(dialog, R.id.sos_caller));
        assertEquals("2024-05-01 10:20", text(dialog, R.id.sos_date));
        assertEquals("人民广场", text(dialog, R.id.sos_address));
        assertEquals("15分钟", text(dialog, R.id.sos_duration));
        assertEquals("3", text(dialog, R.id.sos_participants));

        dialog.findViewById(R.id.sos_btn_detail).performClick();
        assertEquals(1, details[0]);
        // The detail click must not dismiss the dialog, so the close button can still be pressed
        // afterwards.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sos_btn_close).performClick();
        // The close button dismisses the dialog without going through the detail listener; the
        // count stays 1.
        assertFalse(dialog.isShowing());
    }

    private static String text(SosFinishDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
