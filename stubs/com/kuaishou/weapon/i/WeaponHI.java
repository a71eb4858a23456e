// Stand-in for the vendor's Weapon anti-fraud SDK, which is not served: keeps the privacy-consent switch, collects nothing.
package com.kuaishou.weapon.i;

public final class WeaponHI {
    private static boolean privacyAgreed;

    private WeaponHI() {
    }

    public static void setPS(boolean agreed) {
        privacyAgreed = agreed;
    }
}
