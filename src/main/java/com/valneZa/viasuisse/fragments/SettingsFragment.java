/*
 * Binds the settings screen to stored preferences: a keep-screen-on check box and two radio groups
 * whose button tags are the stored values. Each change is written back at once. An error code
 * passed in the arguments is shown above them.
 */
package com.valneZa.viasuisse.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.core.CommonUtils;

/**
 * Keep-screen-on, and the home screen and tab the next launch opens on; shows the error code
 * it was opened with, if any.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        View m_view = p_inflater.inflate(R.layout.fragment_settings, p_container, false);
        // No arguments, or no SETTING_ERROR_CODE entry, gives 0. That means no error and leaves
        // the error view as the layout sets it.
        int m_errorCode = getArguments() == null ? 0 : getArguments().getInt("SETTING_ERROR_CODE");
        if (m_errorCode != 0) {
            TextView m_tvError = (TextView) m_view.findViewById(R.id.st_tvError);
            m_tvError.setText(getString(R.string.SettingErrorCode, m_errorCode));
            m_tvError.setVisibility(View.VISIBLE);
        }
        CheckBox m_cbKeepScreenOn = (CheckBox) m_view.findViewById(R.id.st_cbKeepScreenOn);
        // Shows the stored block_screen_key value, false when it was never set, and writes each
        // toggle straight back.
        m_cbKeepScreenOn.setChecked(CommonUtils.getBooleanPref(getActivity(), "block_screen_key", false));
        m_cbKeepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p_button, boolean p_checked) {
                CommonUtils.setBooleanPref(getActivity(), "block_screen_key", p_checked);
            }
        });
        // Defaults apply before anything is stored: Verkehr_screen for the home screen and
        // tab_karte for the tab.
        bindChoice((RadioGroup) m_view.findViewById(R.id.st_rgHomeScreen), "home_screen", "Verkehr_screen");
        bindChoice((RadioGroup) m_view.findViewById(R.id.st_rgTab), "tab_name", "tab_karte");
        return m_view;
    }

    /**
     * Checks the button whose tag is the stored value and stores the tag of the one checked.
     */
    private void bindChoice(RadioGroup p_group, final String p_key, String p_default) {
        ((RadioButton) p_group.findViewWithTag(CommonUtils.getStringPref(getActivity(), p_key, p_default))).setChecked(true);
        // The listener is added after the initial check, so showing the stored value does not
        // write it back. Every stored or default value must be the tag of a button in the group.
        p_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup p_radioGroup, int p_checkedId) {
                // Stores the checked button's tag, which must be a String.
                CommonUtils.setStringPref(getActivity(), p_key, (String) p_radioGroup.findViewById(p_checkedId).getTag());
            }
        });
    }
}
