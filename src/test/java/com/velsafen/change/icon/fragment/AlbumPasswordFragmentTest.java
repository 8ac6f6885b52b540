/*
 * Drives the album password tab hosted in a plain FragmentActivity. On a first visit, a PIN must
 * be typed twice; a matching repeat saves it through ThisUtils and opens AlbumTypeActivity. With a
 * PIN already saved, each entry is checked against it. Every typed entry is followed by one second
 * of main-looper time, so handlers reacting to the input can run before the tip or toast is read.
 */
package com.velsafen.change.icon.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.activity.AlbumTypeActivity;
import com.velsafen.change.icon.util.ThisUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumPasswordFragmentTest {

    private FragmentActivity activity;

    @Before
    public void grantStorage() {
        // Grants the all-files storage permission on the application before each test, ahead of
        // the fragment being shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    private void showTab() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AlbumPasswordFragment()).commitNow();
    }

    private void type(String pin) {
        ((EditText) activity.findViewById(R.id.et_password)).setText(pin);
        // Advancing the looper by one second runs posted and delayed work from the text change.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private String tip() {
        return ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void firstVisitSavesPasswordTypedTwiceAndOpensAlbum() {
        showTab();
        type("1234");
        assertEquals("请再次输入您设置的密码", tip());
        type("1234");
        assertEquals("设置成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", ThisUtils.getAlbumPsd(activity));
        assertEquals("请输入密码，开启隐私相册", tip());
        assertEquals(AlbumTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differentSecondEntrySavesNothing() {
        showTab();
        type("1234");
        type("4321");
        assertEquals("密码不一致，请重新输入~", ShadowToast.getTextOfLatestToast());
        // A mismatch leaves the saved PIN empty and clears the input for a fresh first entry.
        assertEquals("", ThisUtils.getAlbumPsd(activity));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void savedPasswordOpensAlbumAndWrongOneIsRefused() {
        // Saving before the tab is shown makes the tab open in its enter-password state.
        ThisUtils.saveAlbumPsd(RuntimeEnvironment.getApplication(), "2580");
        showTab();
        assertEquals("请输入密码，开启隐私相册", tip());
        type("1111");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong PIN starts no activity. Only the correct one opens AlbumTypeActivity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        type("2580");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumTypeActivity.class.getName(), started.getComponent().getClassName());
    }
}
