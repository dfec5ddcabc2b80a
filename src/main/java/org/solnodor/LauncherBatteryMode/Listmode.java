/*
 * A mode picker that shows four radio buttons and checks the one matching the "RadioButtonId"
 * extra. It attaches a click listener to each button and one checked-change listener to the group.
 * Clicks broadcast the chosen mode to the widget provider, while the group listener applies that
 * mode's system settings and closes this screen. Those listeners read and write the
 * package-visible fields here.
 */
package org.solnodor.LauncherBatteryMode;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privaria.yunlauncher.R;

public class Listmode extends Activity
{

    /**
     * Filled and read by ListmodeCheckedChangeListener when it turns off mobile data.
     */
    ConnectivityManager connectivityManager;
    RadioButton firstModeButton;
    RadioButton secondModeButton;
    RadioButton thirdModeButton;
    RadioButton fourthModeButton;
    /**
     * Set from the reflective getter. It stays false if that call fails, which skips turning data
     * off.
     */
    boolean mobileDataEnabled;
    private RadioGroup modeGroup;
    /**
     * Defaults to 4, which matches no button, so nothing is preselected when the extra is missing
     * or is 4 or more.
     */
    int selectedMode = 4;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_main);

        modeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        selectedMode = getIntent().getIntExtra("RadioButtonId", 4);

        firstModeButton = (RadioButton) findViewById(R.id.radioBtn0);
        firstModeButton.setOnClickListener(new ListmodeFirstModeClickListener(this));
        if (selectedMode == 0)
            firstModeButton.setChecked(true);

        secondModeButton = (RadioButton) findViewById(R.id.radioBtn1);
        secondModeButton.setOnClickListener(new ListmodeSecondModeClickListener(this));
        if (1 == selectedMode)
            secondModeButton.setChecked(true);

        thirdModeButton = (RadioButton) findViewById(R.id.radioBtn2);
        thirdModeButton.setOnClickListener(new ListmodeThirdModeClickListener(this));
        if (2 == selectedMode)
            thirdModeButton.setChecked(true);

        fourthModeButton = (RadioButton) findViewById(R.id.radioBtn3);
        fourthModeButton.setOnClickListener(new ListmodeFourthModeClickListener(this));
        if (3 == selectedMode)
            fourthModeButton.setChecked(true);

        // Attached after the initial setChecked calls, so preselecting the current mode does not
        // apply its settings again.
        modeGroup.setOnCheckedChangeListener(new ListmodeCheckedChangeListener(this));
    }
}
