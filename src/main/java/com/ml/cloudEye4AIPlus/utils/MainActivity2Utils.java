/*
 * Converts between the split-screen layout enum and numbers: the tile count (1, 4, 9, 16), the
 * tiles per row or column (1, 2, 3, 4), and back from a tile count. Unknown inputs fall back to
 * the single-screen case.
 */
package com.ml.cloudEye4AIPlus.utils;

import com.ml.cloudEye4AIPlus.presenter.MainActivityPersenter;

public class MainActivity2Utils {

    /**
     * Any value other than the three multi-screen constants, null included, gives 1.
     */
    public static int enumSpliScreenToInt(MainActivityPersenter.SpliScreen spliScreen) {
        if (spliScreen == MainActivityPersenter.SpliScreen.FOUR_SCREEN) {
            return 4;
        } else if (spliScreen == MainActivityPersenter.SpliScreen.NINE_SCREEN) {
            return 9;
        } else if (spliScreen == MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN) {
            return 16;
        } else {
            return 1;
        }

    }

    /**
     * Returns the side of the square grid, the square root of the tile count, e.g. NINE_SCREEN
     * gives 3 for a 3×3 layout.
     */
    public static int enumSpliScreenToRanksInt(MainActivityPersenter.SpliScreen spliScreen) {
        if (spliScreen == MainActivityPersenter.SpliScreen.FOUR_SCREEN) {
            return 2;
        } else if (spliScreen == MainActivityPersenter.SpliScreen.NINE_SCREEN) {
            return 3;
        } else if (spliScreen == MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN) {
            return 4;
        } else {
            return 1;
        }

    }

    /**
     * Only 4, 9 and 16 map to multi-screen layouts; any other count, e.g. 6 or 0, becomes
     * ONE_SCREEN, so a round trip through enumSpliScreenToInt turns it into 1.
     */
    public static MainActivityPersenter.SpliScreen intToEnumSpliScreen(int screen) {
        if (screen == 4) {
            return MainActivityPersenter.SpliScreen.FOUR_SCREEN;
        } else if (screen == 9) {
            return MainActivityPersenter.SpliScreen.NINE_SCREEN;
        } else if (screen == 16) {
            return MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN;
        } else {
            return MainActivityPersenter.SpliScreen.ONE_SCREEN;
        }

    }
}
