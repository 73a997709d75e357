/*
 * Picks one of eighteen fixed RateConfig pairs from a table of nine resolution levels by two
 * code-id groups. The select method is the only lookup, and it never fails: unknown levels and
 * unknown code ids fall back to level 4 entries.
 */
package com.netease.rtc.bitrate;

import com.netease.rtc.video.RateConfig;

/**
 * 码率区间表，按分辨率等级和编码类型选取。
 */
public final class BitrateTable {
    /**
     * Row i holds level i+1. Column 0 serves code ids 1 and 2, and column 1 serves 3 and 10.
     * Levels 6 to 9 share the same column-0 pair.
     */
    private static final RateConfig[][] ranges = new RateConfig[][]{
            {new RateConfig(100000 , 120000) , new RateConfig(120000 , 200000)},
            {new RateConfig(120000 , 120000) , new RateConfig(150000 , 200000)},
            {new RateConfig(150000 , 200000) , new RateConfig(150000 , 250000)},
            {new RateConfig(200000 , 250000) , new RateConfig(300000 , 350000)},
            {new RateConfig(200000 , 400000) , new RateConfig(400000 , 600000)},
            {new RateConfig(400000 , 600000) , new RateConfig(700000 , 800000)},
            {new RateConfig(400000 , 600000) , new RateConfig(800000 , 900000)},
            {new RateConfig(400000 , 600000) , new RateConfig(700000 , 1000000)},
            {new RateConfig(400000 , 600000) , new RateConfig(800000 , 1200000)},
    };

    public static RateConfig select(int resolution, int codeId) {
        // Levels outside 1..9, including 0 and negatives, become 4. For example, resolution 12
        // reads row index 3.
        int index = (resolution <=0 || resolution > ranges.length) ? 4 : resolution;
        switch (codeId) {
            case 1 :
            case 2 :
                return ranges[index - 1][0];
            case 3 :
            case 10 :
                return ranges[index - 1][1];
            // Any other code id ignores the resolution and returns row index 3, column 1, which is
            // (300000, 350000).
            default:
                return ranges[4 - 1][1];
        }
    }
}
