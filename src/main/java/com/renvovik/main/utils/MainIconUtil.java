/*
 * Picks an anchor's status icon: busy for type 5, ready for every other type.
 */
package com.renvovik.main.utils;

import com.renvovik.main.R;

public class MainIconUtil {

    /**
     * 主播状态图标：0 可聊，5 忙碌
     */
    public static int getLiveTypeIcon(int type) {
        return type == 5 ? R.mipmap.icon_live_type_busy : R.mipmap.icon_live_type_ready;
    }
}
