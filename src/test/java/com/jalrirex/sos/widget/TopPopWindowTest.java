/*
 * Opens a TopPopWindow as a drop-down under the activity's content view and checks the size it was
 * given and its three rows: call ambulance, dial 999 and emergency contact. The single listener
 * receives every row click and tells the rows apart by view id.
 */
package com.jalrirex.sos.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.sos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopPopWindowTest {

    @Test
    public void showsThreeItemsAtAViewAndReportsTheirIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.findViewById(android.R.id.content);
        final List<Integer> clicked = new ArrayList<>();
        TopPopWindow pop = new TopPopWindow(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        }, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.showAsDropDown(anchor);

        assertTrue(pop.isShowing());
        assertEquals(400, pop.getWidth());
        View menu = pop.getContentView();
        assertEquals("呼叫救护车", label(menu, R.id.ll_popmenu_record));
        assertEquals("拨打999", label(menu, R.id.ll_popmenu_book));
        assertEquals("紧急联系人", label(menu, R.id.ll_popmenu_search));
        // The rows are clicked out of layout order so the recorded ids show that each click
        // reports its own row, not a position.
        menu.findViewById(R.id.ll_popmenu_book).performClick();
        menu.findViewById(R.id.ll_popmenu_search).performClick();
        menu.findViewById(R.id.ll_popmenu_record).performClick();
        assertEquals(3, clicked.size());
        assertEquals(R.id.ll_popmenu_book, (int) clicked.get(0));
        assertEquals(R.id.ll_popmenu_search, (int) clicked.get(1));
        assertEquals(R.id.ll_popmenu_record, (int) clicked.get(2));
    }

    private static String label(View menu, int row) {
        ViewGroup item = (ViewGroup) menu.findViewById(row);
        // The label is read from the row's second child, so this breaks with a cast or index error
        // if the row layout changes.
        return ((TextView) item.getChildAt(1)).getText().toString();
    }
}
