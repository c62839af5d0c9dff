/*
 * Screen that shows AppEnvListAdapter rows for choosing a server environment. Picking one rewrites
 * the global host and base URL in AppEnvConstants, stores the chosen AppEnv as JSON under the
 * "CURRENT_ENV" preference key, shows a toast and then closes the screen. The return button closes
 * it the same way, so the caller receives RESULT_OK whether or not an environment was picked.
 */
package com.teldevex.android.framework.debug.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseAppCompatActivity;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.core.domain.AppEnv;
import com.teldevex.android.framework.app.util.ActivityUtils;
import com.teldevex.android.framework.app.util.ResourcesUtils;
import com.teldevex.android.framework.debug.adapter.AppEnvListAdapter;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;

public class AppEnvListActivity extends BaseAppCompatActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_env_list);
        mContext = this;

        initFinishBtn();
        initListView();
    }

    private void initFinishBtn() {
        View returnBtn = findViewById(R.id.return_btn);
        // The layout may lack these views, so each setup step is skipped when its view is absent.
        if(returnBtn!=null){
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
        }
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.app_env_listview);
        if(listView!=null){
        AppEnvListAdapter adapter = new AppEnvListAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.setEnvSelectListener(new AppEnvListAdapter.OnAppEnvSelectListener() {
            @Override
            public void onAppEnvSelected(AppEnv appEnv) {
                AppEnvConstants.host = appEnv.getHost();
                AppEnvConstants.baseUrl = "http://" + AppEnvConstants.host + "/";

                // 更新SharedPreference
                String envJson = new Gson().toJson(appEnv);
                // The whole AppEnv, with both name and host, is stored so the selection can be
                // rebuilt later, not only the host.
                TbcSharedPreferences.save("CURRENT_ENV", envJson);

                ActivityUtils.showMiddleShortToast(mContext, ResourcesUtils.getString(R.string.app_env_switch_success,appEnv.getName()));

                handleBack();   //切换环境后自动回登录页面
            }
        });
        }
    }

    /**
     * Both exit paths end here. The result code is always RESULT_OK, and the intent holds only the
     * LoginActivity component, with no extras.
     */
    private void handleBack(){
        Intent intent = new Intent(mContext,LoginActivity.class);
        setResult(RESULT_OK,intent);
        finish();
    }
}
