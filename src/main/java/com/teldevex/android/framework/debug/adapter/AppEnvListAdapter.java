/*
 * Lists the selectable server environments for a debug screen, each as a row with the host, the
 * bracketed environment name and a tick on the row whose host equals the global
 * AppEnvConstants.host. The list is built once in the constructor and never changes afterwards.
 * Rows are recycled through a tag-stored ViewHolder. A click on a row passes that row's AppEnv to
 * the listener set through setEnvSelectListener, and that listener decides what switching means.
 */
package com.teldevex.android.framework.debug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.core.domain.AppEnv;
import com.teldevex.android.framework.app.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 应用环境列表
 */

public class AppEnvListAdapter extends BaseAdapter {

    private LayoutInflater     mInflater;
    private List<AppEnv>       mAppEnvList;

    private OnAppEnvSelectListener mEnvSelectListener;

    public AppEnvListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        initData();
    }

    /**
     * Fixed list of exactly two entries, a public one and a public test one; getCount reports this
     * size, so adding an entry here adds a row.
     */
    private void initData() {
        mAppEnvList = new ArrayList<AppEnv>();

        AppEnv examAppEnv = new AppEnv("公网", "portal.example");
        AppEnv testAppEnv = new AppEnv("公网测试", "192.168.1.101");
        mAppEnvList.add(examAppEnv);
        mAppEnvList.add(testAppEnv);
    }

    @Override
    public int getCount() {
        return mAppEnvList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get null here; setItemView reads row data from mAppEnvList directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates and builds a holder only when there is no recycled view; otherwise reuses the
     * holder stored in the view's tag, then always rebinds.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_env_list_item, parent, false);
            viewHolder = initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setItemView(position, viewHolder);
        return convertView;
    }

    private void setItemView(int position, ViewHolder viewHolder) {
        final AppEnv appEnv = mAppEnvList.get(position);

        viewHolder.hostName.setText(appEnv.getHost());
        viewHolder.envName.setText(ResourcesUtils.getString(R.string.app_bracket, appEnv.getName()));

        // The tick follows the current global host. Because GONE is set explicitly in the else
        // branch, a recycled row never keeps a tick from an earlier position.
        if (AppEnvConstants.host.equals(appEnv.getHost())) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        // A fresh listener is attached on every bind so the captured appEnv matches the row's
        // current position.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setEnvSelectListener must be called before any row is clicked, since the
                // listener is used here without a null check.
                mEnvSelectListener.onAppEnvSelected(appEnv);
            }
        });
    }

    public void setEnvSelectListener(OnAppEnvSelectListener envSelectListener) {
        mEnvSelectListener = envSelectListener;
    }


    private class ViewHolder {

        TextView       envName;

        TextView       hostName;

        ImageView      selectIcon;

        RelativeLayout layout;
    }

    public interface OnAppEnvSelectListener {

        void onAppEnvSelected(AppEnv appEnv);
    }


    /**
     * The ids must exist in app_env_list_item; the casts fix each view's expected widget type.
     */
    private ViewHolder initViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.envName = (TextView) view.findViewById(R.id.app_env_list_item_name);
        viewHolder.hostName = (TextView) view.findViewById(R.id.app_env_list_item_host);
        viewHolder.selectIcon = (ImageView) view.findViewById(R.id.app_env_list_item_select_icon);
        viewHolder.layout = (RelativeLayout) view.findViewById(R.id.app_env_list_item_layout);
        return viewHolder;
    }

}
