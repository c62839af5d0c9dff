/*
 * Robolectric tests for TbcRadioButton. Each test builds a button from an attribute set holding
 * four state images, an image location and three text colors. The tests check which image and
 * color appear as checked and enabled change, where the image is placed, how unset attributes fall
 * back, and that a touch checks the button but never unchecks it.
 */
package com.galmetra.android.mc.comp.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.teldevex.android.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TbcRadioButtonTest {

    /**
     * Distinct colors let each assertion tell the states apart: NORMAL for unchecked and enabled,
     * CHECKED for checked and enabled, DISABLED for both disabled states. They match the hex
     * strings in button().
     */
    private static final int NORMAL = 0xff000011, CHECKED = 0xff000022, DISABLED = 0xff000033;
    /**
     * HOME is the unchecked-enabled image and HOME_ON the checked-enabled one; the two disabled
     * images are named directly in the test that uses them.
     */
    private static final int HOME = R.drawable.index_tab_icon_home_normal, HOME_ON = R.drawable.index_tab_icon_home_selected;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets all four images and all three colors; location picks the side, or the background, that
     * receives the image.
     */
    private TbcRadioButton button(String location) {
        return new TbcRadioButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radioButton_uncheckedEnabledImg, "@drawable/index_tab_icon_home_normal")
                .addAttribute(R.attr.radioButton_checkedEnabledImg, "@drawable/index_tab_icon_home_selected")
                .addAttribute(R.attr.radioButton_checkedDisabledImg, "@drawable/index_tab_icon_me_selected")
                .addAttribute(R.attr.radioButton_uncheckedDisnableImg, "@drawable/index_tab_icon_me_normal")
                .addAttribute(R.attr.radioButton_locationImg, location)
                .addAttribute(R.attr.radioButton_text_color, "#ff000011")
                .addAttribute(R.attr.radioButton_check_text_color, "#ff000022")
                .addAttribute(R.attr.radioButton_disable_text_color, "#ff000033")
                .build());
    }

    private void assertShows(int image, int color, Drawable shown, TbcRadioButton b) {
        // Compares constant states because each getDrawable call returns a new instance, while
        // drawables from the same resource share one state.
        assertSame(context.getDrawable(image).getConstantState(), shown.getConstantState());
        assertEquals(color, b.getCurrentTextColor());
    }

    private static void touch(TbcRadioButton b) {
        // A down followed by an up at the same point inside the view counts as a tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            b.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
    }

    @Test
    public void aTouchChecksTheTabAndNeverUnchecksIt() {
        TbcRadioButton tab = button("top");
        // Index 1 of getCompoundDrawables is the top slot, which matches location top.
        assertShows(HOME, NORMAL, tab.getCompoundDrawables()[1], tab);
        touch(tab);
        assertTrue(tab.isChecked());
        assertShows(HOME_ON, CHECKED, tab.getCompoundDrawables()[1], tab);
        // A second tap leaves the button checked, as radio buttons do.
        touch(tab);
        assertTrue(tab.isChecked());
    }

    @Test
    public void eachCheckedEnabledStateHasItsImageAndColour() {
        TbcRadioButton b = button("left");
        // Disabling before any check shows the unchecked-disabled image with the DISABLED color.
        b.setEnabled(false);
        assertShows(R.drawable.index_tab_icon_me_normal, DISABLED, b.getCompoundDrawables()[0], b);
        // A tap on a disabled button is ignored, so it stays unchecked.
        touch(b);
        assertFalse(b.isChecked());
        // Checking in code still works while disabled; the image switches to checked-disabled but
        // the color stays DISABLED.
        b.setChecked(true);
        assertShows(R.drawable.index_tab_icon_me_selected, DISABLED, b.getCompoundDrawables()[0], b);
        // Re-enabling while checked picks the checked-enabled image and color, and unchecking
        // afterwards returns to the unchecked-enabled pair.
        b.setEnabled(true);
        assertShows(HOME_ON, CHECKED, b.getCompoundDrawables()[0], b);
        b.setChecked(false);
        assertShows(HOME, NORMAL, b.getCompoundDrawables()[0], b);
    }

    @Test
    public void theImageGoesToTheConfiguredSideOrBackground() {
        // The array order matches getCompoundDrawables (left, top, right, bottom), so the side
        // index is also the slot index checked below.
        String[] sides = {"left", "top", "right", "bottom"};
        for (int side = 0; side < 4; side++) {
            TbcRadioButton b = button(sides[side]);
            for (int i = 0; i < 4; i++) {
                if (i == side) {
                    assertShows(HOME, NORMAL, b.getCompoundDrawables()[i], b);
                } else {
                    // The side name is the failure message, so a failure names the location under
                    // test.
                    assertNull(sides[side], b.getCompoundDrawables()[i]);
                }
            }
        }
        // With background, the image becomes the view background and no compound slot is used.
        TbcRadioButton bg = button("background");
        assertShows(HOME, NORMAL, bg.getBackground(), bg);
        assertNull(bg.getCompoundDrawables()[0]);
    }

    @Test
    public void unsetImagesAndColoursFallBackToTheUncheckedEnabledOnes() {
        // Only the unchecked-enabled image and the normal color are given.
        TbcRadioButton b = new TbcRadioButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radioButton_uncheckedEnabledImg, "@drawable/index_tab_icon_home_normal")
                .addAttribute(R.attr.radioButton_text_color, "#ff000011")
                .build());
        // Checked but with no checked image or color set, the button keeps the unchecked-enabled
        // image.
        b.setChecked(true);
        assertShows(HOME, NORMAL, b.getCompoundDrawables()[0], b);
        b.setEnabled(false);
        // Disabled with no disabled color set also falls back to NORMAL.
        assertEquals(NORMAL, b.getCurrentTextColor());
        // no colours at all: the button's own text colour
        assertEquals(new RadioButton(context).getCurrentTextColor(), new TbcRadioButton(context, Robolectric.buildAttributeSet().build()).getCurrentTextColor());
    }

    @Test
    public void aTapInItsGroupReachesTheClickListener() {
        TbcRadioButton b = button("left");
        // Sized 50x50 inside a parent, so touches at (5,5) sent to the parent are routed down to
        // the button.
        FrameLayout group = new FrameLayout(context);
        group.addView(b, 50, 50);
        // Attaching the group to a set-up activity gives it a window, and idling the main looper
        // lets layout run so the child has bounds.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(group);
        ShadowLooper.idleMainLooper();
        List<View> clicked = new ArrayList<>();
        // Records each clicked view; the list must end up holding exactly the button, once.
        b.setOnClickListener(clicked::add);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            group.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        // Idling again runs the click, which the framework posts after the up event rather than
        // running it during that event.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(b), clicked);
        assertTrue(b.isChecked());
    }
}
