/*
 * Small checks of the app's helpers: countdown and number formatting, list paging and joining,
 * link building with the session id, resource lookups, and empty-field validation with toasts. The
 * last two tests cover how LoginLocalDataSource keeps the user in TbcSharedPreferences under
 * CURRENT_USER as DES-encrypted JSON. They also read the user back through both MainApplication
 * and the data source.
 */
package com.teldevex.android.framework.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Pair;
import android.widget.EditText;

import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;
import com.google.gson.Gson;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.login.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void timeUtilCountsDown() {
        // 3,723,999 ms is 1 h 2 min 3.999 s; the fraction is dropped, giving 01:02:03.
        assertEquals("01:02:03", TimeUtil.getCountTimeByLong(3723_999));
        assertEquals("90s", TimeUtil.getCountTimeByLong(90_000, TimeUtil.SECOND_PATTERN));
        // A negative span shows as zero rather than with a minus sign.
        assertEquals("00:00:00", TimeUtil.getCountTimeByLong(-5_000));
    }

    @Test
    public void numberUtilFormats() {
        // Rounded to two decimal places, with a thousands separator.
        assertEquals("1,234.57", NumberUtil.digitsFormat(1234.5678));
        assertEquals("4.0", NumberUtil.getScore("4"));
        // Index 2 maps to C, so A stands for 0.
        assertEquals("C", NumberUtil.number2Char(2));
    }

    @Test
    public void listUtilPagesAndJoins() {
        List<String> all = List.of("a", "b", "c", "d", "e");
        // Starts at index 1 and stops before index 3.
        assertEquals(List.of("b", "c"), ListUtil.getChildList(all, 1, 3));
        // An end past the list size gives back the same list instance, not a sublist.
        assertSame(all, ListUtil.getChildList(all, 3, 6));
        assertEquals(Pair.create(2, 4), ListUtil.getStartAndEndPoint(1, 2, 3, 5));
        assertEquals(Pair.create(4, 5), ListUtil.getStartAndEndPoint(2, 2, 3, 5));
        // Items are joined with a full-width comma, and a null list gives an empty string.
        assertEquals("a，b", ListUtil.parseToStr(List.of("a", "b")));
        assertEquals("", ListUtil.parseToStr(null));
        assertEquals(0, ListUtil.getListSize(null));
    }

    @Test
    public void formatCommonLinkAddsSessionAndMobileType() {
        MainApplication.setSessionId("sid");
        assertEquals("http://h/p?sessionId=sid&mobileType=android", LinkUtil.formatCommonLink("http://h/p"));
        assertEquals("http://h/p?a=1&sessionId=sid&mobileType=android", LinkUtil.formatCommonLink("http://h/p?a=1"));
        // A trailing & is not doubled before the appended parameters.
        assertEquals("http://h/p?a=1&sessionId=sid&mobileType=android", LinkUtil.formatCommonLink("http://h/p?a=1&"));
        // The argument is percent-encoded into the path, so & becomes %26.
        String page = AppEnvConstants.baseUrl + "#/d/a%26b";
        assertEquals(page + "?sessionId=sid&mobileType=android", LinkUtil.indexCommonLink("#/d/%s", "a&b"));
        // This variant adds neither the session id nor the mobile type.
        assertEquals(page, LinkUtil.indexAngularJLink("#/d/%s", "a&b"));
    }

    @Test
    public void resourcesUtilsReadTheAppResources() {
        assertEquals("已切换到测试环境", ResourcesUtils.getString(R.string.app_env_switch_success, "测试"));
        assertEquals("返回", ResourcesUtils.getString(R.string.back));
        assertEquals(0xff333333, ResourcesUtils.getColor(R.color.text_dark));
        // At the default mdpi density, the pixel size equals the dp value.
        assertEquals(135, ResourcesUtils.getDimen(R.dimen.mc_dp_135)); // mdpi
    }

    @Test
    public void theFirstEmptyFieldsDescriptionIsToasted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText name = new EditText(activity), phone = new EditText(activity), mail = new EditText(activity);
        name.setText("张三");
        phone.setContentDescription("请输入手机号");
        mail.setContentDescription("请输入邮箱");
        // Fields are checked in order, and each failing call toasts the description of the first
        // empty one.
        assertFalse(ViewUtil.isInfoNotEmpty(activity, name, phone, mail));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("138");
        // A value of only spaces counts as empty.
        mail.setText("  ");
        assertFalse(ViewUtil.isInfoNotEmpty(activity, name, phone, mail));
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());

        mail.setText("a@b.c");
        assertTrue(ViewUtil.isInfoNotEmpty(activity, name, phone, mail));
        // Two toasts in all: one for each failing call and none for the success.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theUserIsKeptDesEncryptedAndReadBack() {
        User user = new Gson().fromJson("{\"id\":\"u7\",\"sessionId\":\"s7\"}", User.class);
        LoginLocalDataSource.updateUserInfoSp(user);
        String stored = TbcSharedPreferences.get("CURRENT_USER", "");
        // The stored string does not show the id in clear text.
        assertFalse(stored.contains("u7"));
        // Decrypting the stored value gives exactly the JSON that Gson writes for the user.
        assertEquals(new Gson().toJson(user), DesEncrypt.decrypt(stored, "DES_KEY_PLACEHOLDER"));
        assertEquals("u7", MainApplication.getUserInfo().getId());
        assertEquals("u7", LoginLocalDataSource.getUserIdSp());
    }

    @Test
    public void noOrUnreadableUserAndTheAutoLoginFlag() {
        // With nothing stored yet, the user reads as null and the id as an empty string.
        assertNull(LoginLocalDataSource.getUserInfoSp());
        assertEquals("", LoginLocalDataSource.getUserIdSp());
        TbcSharedPreferences.save("CURRENT_USER", "not des");
        // A value that isn't valid ciphertext reads back as null instead of throwing.
        assertNull(LoginLocalDataSource.getUserInfoSp());

        // Auto login is false until it is set.
        assertFalse(LoginLocalDataSource.getAutoLoginSp());
        LoginLocalDataSource.updateAutoLoginSp(true);
        assertTrue(LoginLocalDataSource.getAutoLoginSp());
        LoginLocalDataSource.updateAutoLoginSp(false);
        assertFalse(LoginLocalDataSource.getAutoLoginSp());
    }
}
