/*
 * Builds a single span that shows the localized last-update label followed by the date in bold.
 */
package com.valneZa.viasuisse.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.valneZa.viasuisse.R;

public class SpannableUtil {

    /**
     * Returns "Last update: " followed by the date in bold.
     */
    public static SpannableString getLastUpdateSpan(Context p_context, String p_lastUpdate) {
        String m_label = p_context.getString(R.string.LastUpdate) + " ";
        SpannableString m_span = new SpannableString(m_label + p_lastUpdate);
        // Bold runs from the end of the label plus its space to the end of the text: a
        // 13-character label and a 5-character date give bold over characters 13 to 18.
        m_span.setSpan(new StyleSpan(Typeface.BOLD), m_label.length(), m_span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return m_span;
    }
}
