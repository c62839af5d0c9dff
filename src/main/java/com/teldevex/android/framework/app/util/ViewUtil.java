/*
 * Checks required text fields and switches the visibility of groups of views.
 */
package com.teldevex.android.framework.app.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galmetra.android.mc.character.StringUtils;

public class ViewUtil {

  /**
   * Stops at the first blank field and shows its content description as the toast, so each checked
   * EditText needs a content description. With no fields it returns true.
   */
  public static boolean isInfoNotEmpty(Context context, EditText... editTexts) {
    boolean result = true;
    for (EditText editText : editTexts) {
      if (StringUtils.isBlank(editText.getText().toString())) {
        result = false;
        ActivityUtils.showShortToast(context, editText.getContentDescription().toString());
        break;
      }
    }
    return result;
  }

  public static void setViewVisibile(View... views) {
    for (View view : views) {
      view.setVisibility(View.VISIBLE);
    }
  }

  public static void setViewGone(View... views) {
    for (View view : views) {
      view.setVisibility(View.GONE);
    }
  }

}
