/*
 * Shows the home screen's bottom bar of five NavigationButtons and switches the fragment in the
 * main container to match the selected tab. onCreateView finds the buttons, and initWidget gives
 * each its icons, label, colors and fragment class and makes this fragment their click listener.
 * The host context is taken as the OnNavigationSelectListener. A click or a setCurrentTab call
 * goes through doSelect, which moves the selected state and has doTabChanged hide the old tab's
 * fragment and add or show the new one. Clicks also report the tab index to the listener and
 * restyle the centre dial button.
 */
package com.jalrirex.sos;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.sos.fragment.DialFragment;
import com.jalrirex.sos.fragment.InstitutionFragment;
import com.jalrirex.sos.fragment.KnowledgeFragment;
import com.jalrirex.sos.fragment.MedBagFragment;
import com.jalrirex.sos.fragment.NearByFragment;

/**
 * Home页面-底部Tab导航Fragment
 */
public class NavFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = "NavFragment";

    /**
     * Each onCreateView sets these from its view, and the listener is the host context.
     */
    private NavigationButton mNavInstitution;
    private NavigationButton mNavBag;
    private NavigationButton mNavDial;
    private NavigationButton mNavNearby;
    private NavigationButton mNavKnowledge;
    /**
     * The selected button; it is null until the first selection, so doSelect and doTabChanged skip
     * the old tab on that first call.
     */
    private NavigationButton mCurrentNavButton;

    private OnNavigationSelectListener mOnSelectListener;

    public NavFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view here.
        View view = inflater.inflate(R.layout.fragment_nav, null);

        mNavInstitution = view.findViewById(R.id.nav_item_institution);
        mNavBag = view.findViewById(R.id.nav_item_bag);
        mNavDial = view.findViewById(R.id.nav_item_dial);
        mNavNearby = view.findViewById(R.id.nav_item_nearby);
        mNavKnowledge = view.findViewById(R.id.nav_item_knowledge);

        // initWidget has to run after the five lookups above, because it dereferences each button.
        initWidget(view);
        // The cast throws ClassCastException unless the context, normally the host activity,
        // implements OnNavigationSelectListener.
        mOnSelectListener = (OnNavigationSelectListener)inflater.getContext();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    /**
     * Each init call passes the tab's two icons, its label, the fragment class that doTabChanged
     * later creates, and two text colors; only the dial tab uses white as its second color.
     */
    public void initWidget(View root) {
        //初始化按钮信息
        mNavInstitution.init(R.drawable.red_cross_black_line, R.string.main_tab_name_institution, InstitutionFragment.class, R.drawable.red_cross, getResources().getColor(R.color.tab_text_normal), getResources().getColor(R.color.tab_text_selected));
        mNavBag.init(R.drawable.med_bag_black_line, R.string.main_tab_name_bag, MedBagFragment.class, R.drawable.med_bag, getResources().getColor(R.color.tab_text_normal), getResources().getColor(R.color.tab_text_selected));
        mNavDial.init(R.drawable.heart, R.string.main_tab_name_dial, DialFragment.class, R.drawable.heart_white, getResources().getColor(R.color.tab_text_normal), Color.WHITE);
        mNavNearby.init(R.drawable.locate_black_line, R.string.main_tab_name_nearby, NearByFragment.class, R.drawable.locate, getResources().getColor(R.color.tab_text_normal), getResources().getColor(R.color.tab_text_selected));
        mNavKnowledge.init(R.drawable.book_black_line, R.string.main_tab_name_knowledge, KnowledgeFragment.class, R.drawable.book, getResources().getColor(R.color.tab_text_normal), getResources().getColor(R.color.tab_text_selected));

        //注册点击事件
        mNavInstitution.setOnClickListener(this);
        mNavBag.setOnClickListener(this);
        mNavDial.setOnClickListener(this);
        mNavNearby.setOnClickListener(this);
        mNavKnowledge.setOnClickListener(this);
    }

    /**
     * The old button is passed to doTabChanged before mCurrentNavButton is overwritten, since that
     * call needs it to hide the old fragment. Selecting the button that is already current
     * deselects and reselects it, then hides and shows the same fragment in one transaction.
     */
    private void doSelect(NavigationButton newNavButton) {
        Log.i(TAG, "doSelect1=" + newNavButton);
        if (mCurrentNavButton != null) {
            mCurrentNavButton.setSelected(false);
        }

        Log.i(TAG, "doSelect2=" + newNavButton);
        newNavButton.setSelected(true);
        doTabChanged(mCurrentNavButton, newNavButton);
        mCurrentNavButton = newNavButton;
    }

    /**
     * Maps 0 to 4 onto institution, bag, dial, nearby and knowledge, and ignores any other value.
     * It must be called after onCreateView has set the buttons, and unlike onClick it neither
     * notifies the listener nor changes the dial background.
     */
    public void setCurrentTab(int tab) {
        Log.i(TAG, "setCurrentTab=" + tab);

        switch (tab) {
            case 0:
                doSelect(mNavInstitution);
                break;
            case 1:
                doSelect(mNavBag);
                break;
            case 2:
                doSelect(mNavDial);
                break;
            case 3:
                doSelect(mNavNearby);
                break;
            case 4:
                doSelect(mNavKnowledge);
                break;
        }
    }

    /**
     * Builds one transaction that hides the old tab's fragment and shows the new one. On a tab's
     * first visit it creates the fragment and adds it under the button's tag; the fragment is then
     * stored on the button so later visits only show it.
     */
    private void doTabChanged(NavigationButton oldNavButton, NavigationButton newNavButton) {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (oldNavButton != null) {
                if (oldNavButton.getFragment() != null) {
                    ft.hide(oldNavButton.getFragment());
                }
            }
            if (newNavButton != null) {
                if (newNavButton.getFragment() == null) {
                    // PagerFactory looks up by class name and returns the same cached instance on
                    // repeated calls.
                    Fragment fragment = PagerFactory.getFragment(newNavButton.getClx().getName());
                    Log.d(TAG, "add fragment to container, tag=" + newNavButton.getTag());
                    ft.add(R.id.main_container, fragment, newNavButton.getTag());
                    newNavButton.setFragment(fragment);
                }
                Log.d(TAG, "show fragment=" + newNavButton.getFragment());
                ft.show(newNavButton.getFragment());
            }
            // commitAllowingStateLoss lets the switch run even after the activity has saved its
            // state, though such a change can be lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        } catch(Exception ex) {
            // Failures such as a null getActivity() on a detached fragment are logged here instead
            // of being thrown.
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Selection happens first for any NavigationButton, and the switch below handles the
        // listener and the dial styling.
        if (v instanceof NavigationButton) {
            NavigationButton nav = (NavigationButton) v;
            doSelect(nav);
        }

        // The reported indices match setCurrentTab's mapping; for example, tapping nav_item_nearby
        // reports 3. The dial button gets the selected red background only for its own tap and the
        // plain one for every other tab.
        switch (v.getId()) {
            case R.id.nav_item_bag:
                mOnSelectListener.onSelect(1);
                mNavDial.setBackground(getContext().getResources().getDrawable(R.drawable.btn_round_red));
                break;
            case R.id.nav_item_dial:
                mOnSelectListener.onSelect(2);
                mNavDial.setBackground(getContext().getResources().getDrawable(R.drawable.btn_round_red_selected));
                break;
            case R.id.nav_item_institution:
                mOnSelectListener.onSelect(0);
                mNavDial.setBackground(getContext().getResources().getDrawable(R.drawable.btn_round_red));
                break;
            case R.id.nav_item_knowledge:
                mOnSelectListener.onSelect(4);
                mNavDial.setBackground(getContext().getResources().getDrawable(R.drawable.btn_round_red));
                break;
            case R.id.nav_item_nearby:
                mOnSelectListener.onSelect(3);
                mNavDial.setBackground(getContext().getResources().getDrawable(R.drawable.btn_round_red));
                break;
        }
    }

    /**
     * 主页面Tab选择回调
     */
    public interface OnNavigationSelectListener {
        /**
         * position is a tab index from 0 to 4, in the order used by setCurrentTab.
         */
        void onSelect(int position);
    }
}
