/*
 * Turns a love total into a level from 1 to 10 with progress toward the next level, and maps
 * levels to their icon and reward text, all indexed from level 1.
 */
package com.renvovik.live.utils;

import com.renvovik.common.CommonAppContext;
import com.renvovik.live.R;

public class LiveIconUtil {

    /**
     * 各等级所需的真爱值，第 n 项是 n+1 级的起点
     */
    private static final int[] LOVE_LEVELS = {0, 10, 50, 100, 300, 600, 1000, 2000, 5000, 10000};
    private static final int[] LOVE_ICONS = {R.mipmap.ic_love_1, R.mipmap.ic_love_2, R.mipmap.ic_love_3, R.mipmap.ic_love_4, R.mipmap.ic_love_5,
            R.mipmap.ic_love_6, R.mipmap.ic_love_7, R.mipmap.ic_love_8, R.mipmap.ic_love_9, R.mipmap.ic_love_10};

    /**
     * @return {等级 1..10, 下一级所需真爱值, 到下一级的百分比, 下一级}
     */
    public static int[] getRealLoveNums(String love) {
        // Null or non-numeric input throws NumberFormatException.
        long value = Long.parseLong(love);
        int level = 1;
        // Stops at the first threshold above the value: for 120 it passes 10, 50 and 100, then
        // stops at 300 with level 4.
        while (level < LOVE_LEVELS.length && value >= LOVE_LEVELS[level]) {
            level++;
        }
        // At or above the last threshold the level stays 10 with full progress and no higher next
        // level.
        if (level == LOVE_LEVELS.length) {
            return new int[]{level, LOVE_LEVELS[level - 1], 100, level};
        }
        int from = LOVE_LEVELS[level - 1];
        int to = LOVE_LEVELS[level];
        // Integer percent of the span: for 120, (120-100)*100/(300-100) gives {4, 300, 10, 5}.
        return new int[]{level, to, (int) ((value - from) * 100 / (to - from)), level + 1};
    }

    public static int getLoveCountIcon(int level) {
        // A level outside 1..10 throws ArrayIndexOutOfBoundsException.
        return LOVE_ICONS[level - 1];
    }

    /**
     * 该等级的奖励说明
     */
    public static String getRealLoveExplain(int level) {
        return CommonAppContext.sInstance.getResources().getStringArray(R.array.love_explain)[level - 1];
    }
}
