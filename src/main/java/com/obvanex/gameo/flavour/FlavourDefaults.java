/*
 * Builds the default feature bitmask by OR-ing the notification, floating-window and alive-service
 * flags, so all three are on.
 */
package com.obvanex.gameo.flavour;

public class FlavourDefaults extends FlavourFeedConfig {

    public static int getEnabledFeatures() {
        return FlavourFeatures.EFlavourFeature.NOTIFICATIONS.getFlag() |
                FlavourFeatures.EFlavourFeature.APP_INSTALLED_FLOATING_WINDOW.getFlag() |
                FlavourFeatures.EFlavourFeature.ALIVE_SERVICE.getFlag();
    }
}
