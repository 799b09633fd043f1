/*
 * Holds shared constants: preference key names for the level setting and play time, and an array
 * of game icon drawable ids.
 */
package com.peltevex.app.bp.utilities;

import com.peltevex.app.R;

public class Constant
{
    public static final String KEY_PREFERENCES_LEVEL_SETTING_MODIFIED = "preferences_level_setting_modified";
    public static final String KEY_PREFER_LEVEL = "prefer_level";

    public static final String PLAY_TIME = "play_time";

    /**
     * The entries run in text order of their names, not number order, so index 1 is bp_10 and
     * index 11 is bp_2; there are 35 entries in all.
     */
    public static Integer[] gameIcon = new Integer[]{
        R.drawable.bp_1,
        R.drawable.bp_10,
        R.drawable.bp_11,
        R.drawable.bp_12,
        R.drawable.bp_13,
        R.drawable.bp_14,
        R.drawable.bp_15,
        R.drawable.bp_16,
        R.drawable.bp_17,
        R.drawable.bp_18,
        R.drawable.bp_19,
        R.drawable.bp_2,
        R.drawable.bp_20, 
        R.drawable.bp_21, 
        R.drawable.bp_22, 
        R.drawable.bp_23, 
        R.drawable.bp_24,
        R.drawable.bp_25,  
        R.drawable.bp_26, 
        R.drawable.bp_27, 
        R.drawable.bp_28,
        R.drawable.bp_29,
        R.drawable.bp_3,
        R.drawable.bp_30, 
        R.drawable.bp_31,
        R.drawable.bp_32, 
        R.drawable.bp_33, 
        R.drawable.bp_34,  
        R.drawable.bp_35,
        R.drawable.bp_4,
        R.drawable.bp_5,
        R.drawable.bp_6,
        R.drawable.bp_7,
        R.drawable.bp_8,
        R.drawable.bp_9,
    };
}
