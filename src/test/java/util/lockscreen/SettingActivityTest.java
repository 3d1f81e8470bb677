package util.lockscreen;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.vlc.gui.PreferencesUtility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static CheckBox open() {
        return (CheckBox) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.speed_charging);
    }

    /** J11: the checkbox shows the stored state; each tap flips it and keeps it where the lock screen's start reads it. */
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
