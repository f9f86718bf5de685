/*
 * Shows an SosCallerDialog over a Robolectric activity and checks the text it binds from an
 * SosCaller, then that a join click reaches the listener once. setNewUser must rebind the same
 * dialog's views in place, without a new show.
 */
package com.jalrirex.sos.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.SosCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SosCallerDialogTest {

    @Test
    public void showsCallerWithMaskedAccountAndJoins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SosCaller caller = new SosCaller();
        caller.name = "张三";
        caller.account = "13912345678";
        // The count is kept in a one-element array so the anonymous listener can change it while
        // the local stays final.
        final int[] joins = {0};
        SosCallerDialog dialog = new SosCallerDialog(activity, new SosCallerDialog.JoinClickListener() {
            @Override
            public void onClick() {
                joins[0]++;
            }
        }, caller);
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("张三", text(dialog, R.id.sos_pop_name));
        // The account 13912345678 keeps its first four and last four digits, and the three digits
        // between become four stars.
        assertEquals("求救用户:1391****5678", text(dialog, R.id.sos_pop_caller_phone));
        // The label ends at the colon because no distance value is filled in for this caller.
        assertEquals("距离您的位置:", text(dialog, R.id.sos_pop_caller_diatance));
        assertEquals(activity.getString(R.string.join_rescue), text(dialog, R.id.sos_pop_join));
        dialog.findViewById(R.id.sos_pop_join).performClick();
        assertEquals(1, joins[0]);

        SosCaller next = new SosCaller();
        next.account = "13698765432";
        dialog.setNewUser(next);
        // The new caller has no name set, so the name view must read empty rather than keep the
        // previous caller's name.
        assertEquals("", text(dialog, R.id.sos_pop_name));
        assertEquals("求救用户:1369****5432", text(dialog, R.id.sos_pop_caller_phone));
    }

    /**
     * This helper casts the view to TextView, so a test fails with ClassCastException if an id
     * names another kind of view.
     */
    private static String text(SosCallerDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
