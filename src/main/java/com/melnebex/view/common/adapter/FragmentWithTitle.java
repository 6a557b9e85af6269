/*
 * A FragmentWithDescription with a title only; the drawable id is fixed at -1, meaning no icon.
 */
package com.melnebex.view.common.adapter;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

public class FragmentWithTitle extends FragmentWithDescription {
    public FragmentWithTitle(Fragment fragment, @StringRes int titleId) {
        super(fragment, titleId, -1);
    }
}
