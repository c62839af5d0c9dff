/*
 * View contract for the "me" screen; it adds nothing to BaseMVPView.
 */
package com.teldevex.android.framework.index.view;

import com.teldevex.android.framework.app.base.BaseMVPView;

public interface MeMainView extends BaseMVPView {
}
