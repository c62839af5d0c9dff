/*
 * Builds the four main tabs: their fragments and their icon-and-label views. List position ties
 * the parts together: index 0 is the home screen, and indexes 1 to 3 are web pages for notices,
 * reminders and the personal page. Each web page URL carries the stored auth token.
 */
package com.teldevex.android.framework.index.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseAppFragment;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.index.ui.HomeFragment;
import com.teldevex.android.framework.index.ui.WebFragment;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class TabUtil {

    /**
     * Order must match TAB_TEXT and the fragment order in getFragments, because all three are
     * looked up by the same tab position.
     */
    private static final int[] TAB_RES = {
            R.drawable.index_tab_icon_home_selector,
            R.drawable.index_tab_icon_notice_selector,
            R.drawable.index_tab_icon_memo_selector,
            R.drawable.index_tab_icon_me_selector
    };

    private static final int[] TAB_TEXT = {
            R.string.index_tab_home,
            R.string.index_tab_notice,
            R.string.index_tab_memo,
            R.string.index_tab_me
    };

    /**
     * The token is read from preferences on each call, so the URLs carry whatever token is stored
     * at that moment. For example, with token abc the notice URL ends
     * "#/notice/all?auth_token=abc". Because the token sits after the '#', it belongs to the URL
     * fragment: the browser does not send it to the server, and only script on the page can read
     * it.
     */
    public static List<BaseAppFragment> getFragments() {
        final List<BaseAppFragment> appFragments = new ArrayList<>();

        appFragments.add(HomeFragment.newInstance());
        appFragments.add(WebFragment.newInstance(AppEnvConstants.baseUrl + "antb-mobile/#/notice/all"
                + "?auth_token=" + TbcSharedPreferences.get("auth_token", "")));
        appFragments.add(WebFragment.newInstance(AppEnvConstants.baseUrl + "antb-mobile/#/reminder"
                + "?auth_token=" + TbcSharedPreferences.get("auth_token", "")));
        appFragments.add(WebFragment.newInstance(AppEnvConstants.baseUrl + "antb-mobile/#/personal"
                + "?auth_token=" + TbcSharedPreferences.get("auth_token", "")));

        return appFragments;
    }

    /**
     * position must be 0 to 3. Any other value indexes past TAB_RES and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static View getCustomTabView(Context context, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.index_tab_custom_view, null);
        ((ImageView) view.findViewById(R.id.index_tab_custom_view_icon)).setImageResource(TAB_RES[position]);
        ((TextView) view.findViewById(R.id.index_tab_custom_view_text)).setText(TAB_TEXT[position]);
        return view;
    }
}
