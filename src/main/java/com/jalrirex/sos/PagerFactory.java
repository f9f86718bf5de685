/*
 * Creates the tab fragments by fully qualified class name and caches each one, so later requests
 * for the same name return the same instance. The cache is a static map, so it is shared by every
 * caller for the life of the process.
 */
package com.jalrirex.sos;

import android.support.v4.app.Fragment;

import com.jalrirex.sos.fragment.DialFragment;
import com.jalrirex.sos.fragment.InstitutionFragment;
import com.jalrirex.sos.fragment.KnowledgeFragment;
import com.jalrirex.sos.fragment.MedBagFragment;
import com.jalrirex.sos.fragment.MineFragment;
import com.jalrirex.sos.fragment.NearByFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于初始化及记录Fragment页面
 */
public class PagerFactory {
    /**
     * Being static, the cached fragments outlive the activity and the NavFragment that first
     * requested them.
     */
    private static Map<String, Fragment> mChches = new LinkedHashMap<>();

    public static Fragment getFragment(String className) {
        Fragment fragment = mChches.get(className);
        if (fragment == null) {
            // A name matching no case leaves fragment null and stores that null, so every later
            // call for that name also returns null without reaching the switch again.
            switch (className) {
                case "com.jalrirex.sos.fragment.DialFragment":
                    fragment = new DialFragment();
                    break;
                case "com.jalrirex.sos.fragment.InstitutionFragment":
                    fragment = new InstitutionFragment();
                    break;
                case "com.jalrirex.sos.fragment.KnowledgeFragment":
                    fragment = new KnowledgeFragment();
                    break;
                case "com.jalrirex.sos.fragment.MedBagFragment":
                    fragment = new MedBagFragment();
                    break;
                case "com.jalrirex.sos.fragment.MineFragment":
                    fragment = new MineFragment();
                    break;
                case "com.jalrirex.sos.fragment.NearByFragment":
                    fragment = new NearByFragment();
                    break;
            }

            mChches.put(className, fragment);
        }
        return fragment;
    }
}
