/*
 * Gives dialog fragments a borderless, transparent, full-width window centered on screen once the
 * host activity is created, plus a helper that turns a view into a close button.
 */
package com.teldevex.android.framework.app.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description: 对话框基类样式
 */

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before this super call because DialogFragment attaches
        // its content view to the dialog here, and window features cannot be requested once
        // content is set.
        super.onActivityCreated(savedInstanceState);
        //设置背景颜色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //取消内边距
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //点击外面区域可关闭
        setCancelable(true);

        // MATCH_PARENT width plus the zeroed decor padding lets the dialog span the full screen
        // width, while the height follows its content.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * A null view is ignored, so a subclass whose layout lacks the button can still call this.
     */
    protected void initFinishBtn(View returnBtn) {
        if (returnBtn != null) {
            returnBtn.setOnClickListener(v -> {
                BaseDialogFragment.this.dismiss();
            });
        }
    }
}
