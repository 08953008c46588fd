/*
 * Shows the FAQ text in a TextView built in code and wrapped in a ScrollView, so text longer than
 * the screen can be scrolled; no layout resource is used.
 */
package com.valneZa.viasuisse.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valneZa.viasuisse.R;

/**
 * Shows the frequently asked questions.
 */
public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle p_savedInstanceState) {
        super.onCreate(p_savedInstanceState);
        setTitle(R.string.FAQ);
        TextView m_tvFaq = new TextView(this);
        m_tvFaq.setId(R.id.faq_tvText);
        // setPadding takes pixels, so the 24 on each side is not scaled to screen density.
        m_tvFaq.setPadding(24, 24, 24, 24);
        m_tvFaq.setText(R.string.FAQText);
        ScrollView m_scrollView = new ScrollView(this);
        m_scrollView.addView(m_tvFaq);
        setContentView(m_scrollView);
    }
}
