/*
 * Callbacks from LoginPresenter: a login result carrying the User, and a string result when an
 * avatar upload finishes.
 */
package com.teldevex.android.framework.login.view;

import com.teldevex.android.framework.app.base.BaseMVPView;
import com.teldevex.android.framework.login.domain.User;

public interface LoginView extends BaseMVPView {
    /**
     * 登录返回
     * @param user
     */
    void loginSuccess(User user);

    /**
     * 头像上传返回
     * @param userId
     */
    void uploadSuccess(String userId);
}
