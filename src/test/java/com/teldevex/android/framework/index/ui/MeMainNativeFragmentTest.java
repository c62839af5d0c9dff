/*
 * Adds MeMainNativeFragment to a bare FragmentActivity and checks that its root's first child is a
 * title bar whose first view reads "我的".
 */
package com.teldevex.android.framework.index.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeMainNativeFragmentTest {

    @Test
    public void showsItsLayout() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeMainNativeFragment fragment = MeMainNativeFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Relies on layout order: child 0 of the root is the title group and its child 0 is the
        // title text, so reordering the layout breaks this test.
        ViewGroup title = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("我的", ((TextView) title.getChildAt(0)).getText().toString());
    }
}
