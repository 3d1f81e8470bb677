/*
 * Shows a fullscreen settings screen whose one checkbox mirrors a stored speed-charging flag.
 * onCreate copies the flag into the checkbox, and speedCharging flips both together;
 * PreferencesUtility.getInstance is called with this activity before each static read or write.
 */
package util.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import org.videolan.vlc.gui.PreferencesUtility;

public class SettingActivity extends Activity {
    private CheckBox speedChargingCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_appsetting);
        speedChargingCheckbox = (CheckBox)findViewById(R.id.speed_charging);
        PreferencesUtility.getInstance(SettingActivity.this);
        boolean state = PreferencesUtility.getSpeedingChargeState();
        speedChargingCheckbox.setChecked(state);

    }

    /**
     * Inverts the stored value rather than the checkbox's own state, so a stored false becomes
     * true in both the checkbox and preferences.
     */
    public void speedCharging(View v){
         PreferencesUtility.getInstance(SettingActivity.this);
        boolean state = PreferencesUtility.getSpeedingChargeState();
        speedChargingCheckbox.setChecked(!state);
        PreferencesUtility.getInstance(SettingActivity.this);
        PreferencesUtility.setSpeedingChargeState(!state);
    }
}
