package com.jalrirex.sos;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab button: an icon over a label, both made in code. It remembers the fragment class of
 * its tab and, once NavFragment has added it, the fragment itself.
 */
public class NavigationButton extends LinearLayout {

    private ImageView mIconView;
    private TextView mTitleView;

    private int mIconRes;
    private int mIconSelectedRes;
    private int mTextColor;
    private int mTextColorSelected;

    private Class<?> mClx;
    private Fragment mFragment;

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the tab's look for both states and the fragment class it opens. The button starts
     * unselected.
     */
    public void init(@DrawableRes int icon, @StringRes int title, Class<?> fragmentClass,
                     @DrawableRes int iconSelected, @ColorInt int textColor, @ColorInt int textColorSelected) {
        mIconRes = icon;
        mIconSelectedRes = iconSelected;
        mTextColor = textColor;
        mTextColorSelected = textColorSelected;
        mClx = fragmentClass;
        mTitleView.setText(title);
        applyState();
    }

    /**
     * Switches the icon and the label colour with the selection.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyState();
    }

    private void applyState() {
        boolean selected = isSelected();
        mIconView.setImageResource(selected ? mIconSelectedRes : mIconRes);
        mTitleView.setTextColor(selected ? mTextColorSelected : mTextColor);
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public Class<?> getClx() {
        return mClx;
    }

    /**
     * The fragment tag: the class name of the tab's fragment.
     */
    @Override
    public String getTag() {
        return mClx != null ? mClx.getName() : null;
    }
}
