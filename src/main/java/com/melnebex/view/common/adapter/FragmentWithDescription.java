/*
 * Pairs a fragment with a string resource id for its tab title and a drawable resource id for its
 * tab icon. Pager code treats -1 (or any id not above zero) as "absent".
 */
package com.melnebex.view.common.adapter;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

public class FragmentWithDescription {

    public final Fragment fragment;
    public final int titleId;
    public final int drawableId;

    public FragmentWithDescription(Fragment fragment, @StringRes int titleId, @DrawableRes int drawableId) {
        this.fragment = fragment;
        this.titleId = titleId;
        this.drawableId = drawableId;
    }
}
