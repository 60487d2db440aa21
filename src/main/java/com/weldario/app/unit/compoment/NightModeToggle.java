/*
 * Keeps a night-mode flag in a saved preference and maps it to a day or night theme style; an
 * unset flag reads as false.
 */
package com.weldario.app.unit.compoment;

import com.weldario.app.unit.R;
import com.weldario.mark.common.utils.CommUtils;

public class NightModeToggle {

    public static void switchOn() {
        CommUtils.savePreference("night_mode", true);
    }

    public static void switchOff() {
        CommUtils.savePreference("night_mode", false);
    }

    public static boolean getState() {
        return CommUtils.getPreferenceBoolean("night_mode", false);
    }
    /**
     * 获取现在的模式：白天还是黑夜
     */
    public static int getCurrentSystemTheme() {
        // The choice follows only the stored flag, not the device setting.
        return getState() ? R.style.NightTheme : R.style.DayTheme;
    }
}
