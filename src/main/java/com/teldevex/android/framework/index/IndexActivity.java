/*
 * Places the tab fragments from TabUtil in one container, builds one tab view per fragment in an
 * equal-weight row, and starts on the first tab. A switch hides the current fragment and shows or
 * adds the chosen one in a single transaction, then marks only the matching tab as selected. Back
 * goes first to the current fragment if it handles back; otherwise the exit dialog is shown.
 */
package com.teldevex.android.framework.index;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseAppCompatActivity;
import com.teldevex.android.framework.app.base.BaseAppFragment;
import com.teldevex.android.framework.app.util.AppExitDialogUtil;
import com.teldevex.android.framework.app.util.HandleBackInterface;
import com.teldevex.android.framework.index.util.TabUtil;

import java.util.List;

/**
 * 首页：首页、公告、备忘、我的四个标签，每次显示一个页面
 */
public class IndexActivity extends BaseAppCompatActivity {

    private List<BaseAppFragment> mFragments;

    private LinearLayout mTabLayout;

    /**
     * -1 means nothing is shown yet, so the first selectTab has nothing to hide.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        mTabLayout = findViewById(R.id.index_tab_layout);
        mFragments = TabUtil.getFragments();
        for (int i = 0; i < mFragments.size(); i++) {
            final int position = i;
            View tab = TabUtil.getCustomTabView(this, i);
            tab.setOnClickListener(v -> selectTab(position));
            // A width of 0 with weight 1 splits the row evenly; for example, four tabs each take a
            // quarter.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        selectTab(0);
    }

    /**
     * 显示选中的页面，隐藏当前页面，并标记选中的标签
     */
    private void selectTab(int position) {
        // Reselecting the current tab does nothing, so no empty transaction is committed.
        if (position == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments.get(mCurrentTab));
        }
        BaseAppFragment fragment = mFragments.get(position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.index_content, fragment);
        }
        // commitNow applies the transaction at once, so isAdded is accurate the next time a tab is
        // chosen.
        transaction.commitNow();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
        mCurrentTab = position;
    }

    @Override
    public void onBackPressed() {
        // mCurrentTab is at least 0 here because onCreate has already selected tab 0.
        BaseAppFragment fragment = mFragments.get(mCurrentTab);
        if (fragment instanceof HandleBackInterface && ((HandleBackInterface) fragment).onBackPressed()) {
            return;
        }
        AppExitDialogUtil.showExitDialog(this);
    }
}
