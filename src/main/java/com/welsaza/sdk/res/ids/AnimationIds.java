/*
 * Named int constants for animations, with values fixed as literals, so they must stay in step
 * with whatever table they are looked up in.
 */
package com.welsaza.sdk.res.ids;

public final class AnimationIds {

    /**
     * The 28 values are distinct and consecutive, from 2130968576 (appear) to 2130968603
     * (zoom_exit), and run in the alphabetical order of their names.
     */
    public final static int
            color_animator = 2130968578,
            object_animator = 2130968586,

            wave_scale = 2130968601,
            blink = 2130968577,
            zoom_enter = 2130968602,
            zoom_exit = 2130968603,

            rotation = 2130968595,
            hyperspace_in = 2130968584,
            hyperspace_out = 2130968585,

            fade_in = 2130968581,
            fade_out = 2130968582,
            fade = 2130968580,
            hold = 2130968583,

            cycle_7 = 2130968579,

            slide_top_to_bottom = 2130968599,

            slide_left = 2130968597,
            slide_right = 2130968598,

            push_in_from_left = 2130968588,
            push_in_from_right = 2130968589,
            push_in_from_down = 2130968587,
            push_in_from_up = 2130968590,

            push_out_to_right = 2130968593,
            push_out_to_left = 2130968592,
            push_out_to_up = 2130968594,
            push_out_to_down = 2130968591,

            shake = 2130968596,

            appear = 2130968576,

            stay_still = 2130968600;

}
