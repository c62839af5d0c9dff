/*
 * Launch screen that switches to full screen and shows the welcome layout, then opens
 * LoginActivity and finishes itself inside onCreate. It also serves as a LoginView. A successful
 * login stores the session id, releases ServiceGenerator and moves to IndexActivity; an error
 * shows the message and falls back to the login screen. The back key opens an exit dialog instead
 * of closing the screen.
 */
package com.teldevex.android.framework.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseMVPActivity;
import com.teldevex.android.framework.app.core.domain.AppErrorInfo;
import com.teldevex.android.framework.app.core.engine.engine.ServiceGenerator;
import com.teldevex.android.framework.app.util.AppExitDialogUtil;
import com.teldevex.android.framework.index.IndexActivity;
import com.teldevex.android.framework.login.domain.User;
import com.teldevex.android.framework.login.presenter.LoginPresenter;
import com.teldevex.android.framework.login.view.LoginView;

public class WelcomeActivity extends BaseMVPActivity<LoginPresenter> implements LoginView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_activity);

        // Because the activity finishes here in onCreate, the welcome layout is only visible for a
        // moment.
        startActivity(LoginActivity.class);
        finish();
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void loginSuccess(User user) {
        // The session id is stored before ServiceGenerator is released. finish() then drops this
        // screen so that Back from the index cannot return to it.
        MainApplication.setSessionId(user.getSessionId());
        ServiceGenerator.release();
        startActivity(new Intent(this, IndexActivity.class));
        finish();
    }

    @Override
    public void uploadSuccess(String userId) {

    }

    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {
        // The base class displays the error first; the user is then sent back to login.
        super.showErrorMessage(appErrorInfo);
        startActivity(LoginActivity.class);
        finish();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of Back is intercepted. Returning true consumes it, so the default
        // handling, which would close the screen, does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            AppExitDialogUtil.showExitDialog(this);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }

    }
}
