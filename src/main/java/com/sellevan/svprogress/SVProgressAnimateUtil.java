/*
 * Maps a gravity value to the slide or fade animation resource for showing or hiding a progress
 * view.
 */
package com.sellevan.svprogress;

import android.view.Gravity;

import com.sellevan.library.R;

public class SVProgressAnimateUtil {
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int animid = INVALID;
        // Only an exact TOP, BOTTOM or CENTER matches, so a combined value such as
        // TOP|CENTER_HORIZONTAL falls through and returns INVALID (-1).
        switch (gravity) {
            case Gravity.TOP:
                animid = isInAnimation ? R.anim.svp_svslide_in_top : R.anim.svp_svslide_out_top;
                break;
            case Gravity.BOTTOM:
                animid = isInAnimation ? R.anim.svp_svslide_in_bottom : R.anim.svp_svslide_out_bottom;
                break;
            case Gravity.CENTER:
                animid = isInAnimation ? R.anim.svp_svfade_in_center : R.anim.svp_svfade_out_center;
                break;
        }

        return animid;
    }
}
