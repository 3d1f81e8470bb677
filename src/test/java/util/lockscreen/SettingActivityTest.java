package util.lockscreen;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.vlc.gui.MainActivity;
import org.videolan.vlc.gui.PreferencesUtility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Opens the screen as a user does: the launcher's menu, item Settings. */
    private static CheckBox open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return (CheckBox) Robolectric.buildActivity(SettingActivity.class, intent).setup().get().findViewById(R.id.speed_charging);
    }

    /** The launcher opens it; the checkbox shows the stored state; each tap flips it and keeps it where the lock screen's start reads it. */
    @Test
    public void checkboxFlipsTheStoredSetting() {
        PreferencesUtility.getInstance(RuntimeEnvironment.getApplication());
        PreferencesUtility.setSpeedingChargeState(true);
        CheckBox box = open();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(PreferencesUtility.getSpeedingChargeState());
        box = open();
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(box.isChecked());
        assertTrue(PreferencesUtility.getSpeedingChargeState());
    }
}
