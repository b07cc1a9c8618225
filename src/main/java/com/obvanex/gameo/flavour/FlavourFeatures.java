/*
 * Defines feature bit flags and tests them against a mask read once from the defaults when the
 * class loads; with the defaults, 1 | 2 | 4 gives 7, so every defined feature reports active.
 */
package com.obvanex.gameo.flavour;

import com.obvanex.gameo.utils.Logger;

public class FlavourFeatures {

    public static enum EFlavourFeature {
        ALIVE_SERVICE(0x00000001),
        NOTIFICATIONS(0x00000002),
        APP_INSTALLED_FLOATING_WINDOW(0x00000004);

        private int flag;

        EFlavourFeature(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }

    public static final int enabledMask = FlavourDefaults.getEnabledFeatures();

    public static boolean isEnabled(EFlavourFeature flag) {
        boolean isActive = (enabledMask & flag.getFlag()) != 0;
        Logger.log("flag: " + flag.toString() + " , isActive:" + isActive, 8192);
        return isActive;
    }
}
