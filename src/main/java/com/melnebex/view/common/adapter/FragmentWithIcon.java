/*
 * A FragmentWithDescription with an icon only; the title id is fixed at -1, meaning no title.
 */
package com.melnebex.view.common.adapter;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

public class FragmentWithIcon extends FragmentWithDescription {
    public FragmentWithIcon(Fragment fragment, @DrawableRes int drawableId) {
        super(fragment, -1, drawableId);
    }
}
