/*
 * Applies fonts loaded from the app's assets to text views and to text. Every TextView overload
 * ends in the four-argument setTypeface, which picks the bold file only when the resolved style is
 * exactly bold and uses the regular file otherwise. The Context getters and the span helper create
 * a new Typeface from assets on each call.
 */
package com.melnebex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnebex.drivekit.common.ui.utils.CustomTypefaceSpan;

public class TypeFaceSetter {

    public static class FontUrl {
        public static final String REGULAR = "fonts/primary.ttf";
        public static final String BOLD = "fonts/primary_bold.ttf";
        public static final String SECONDARY = "fonts/secondary.ttf";
    }

    public static void setTypeface(TextView textView) {
        setTypeface(textView, FontUrl.REGULAR, FontUrl.BOLD);
    }

    public static void setTypeface(TextView textView, AttributeSet attrSet) {
        setTypeface(textView, attrSet, FontUrl.REGULAR, FontUrl.BOLD);
    }

    public static void setTypeface(TextView textView, String fontUrlRegular, String fontUrlBold) {
        setTypeface(textView, null, fontUrlRegular, fontUrlBold);
    }

    public static void setTypeface(TextView textView, AttributeSet attrSet, String fontUrlRegular, String fontUrlBold) {
        // A null view is ignored without error, and so is a view whose context is null.
        if (textView != null) {
            int styleId = Typeface.NORMAL;
            // The view's current typeface style wins. The XML textStyle attribute is read only
            // when the view has no typeface, and NORMAL is the fallback.
            if (textView.getTypeface() != null) {
                styleId = textView.getTypeface().getStyle();
            } else if (attrSet != null) {
                styleId = attrSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle",
                        Typeface.NORMAL);
            }
            if (textView.getContext() != null) {
                // Italic and bold-italic use the regular file; the style is still passed so the
                // TextView can synthesize the style bits the font lacks.
                textView.setTypeface(
                        Typeface.createFromAsset(textView.getContext().getAssets(),
                                styleId == Typeface.BOLD ? fontUrlBold : fontUrlRegular), styleId);
            }
        }
    }

    /**
     * Uses the same file for regular and bold, so bold text depends only on what the TextView
     * synthesizes.
     */
    public static void setTypeface(TextView textView, String font) {
        setTypeface(textView, font, font);
    }

    /**
     * @return primary font primary.ttf (default font used)
     */
    public static Typeface getPrimaryFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FontUrl.REGULAR);
    }

    public static Typeface getSecondaryFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FontUrl.SECONDARY);
    }

    public static SpannableString setTypeface(Typeface font, CharSequence text) {
        final SpannableString spannable = new SpannableString(text);
        // The span covers the whole text; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at
        // either edge outside it.
        spannable.setSpan(new CustomTypefaceSpan(font, null), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
