/*
 * Lists the push groups the server returns for this device's registration key, adding a check box
 * and a tappable schedule line for each group. Any change to a box resends the full set of checked
 * group names, while choosing a schedule sends it for that one group only. Every server call
 * answers through MainThreadListener. It moves the result onto the main thread, drops it once the
 * fragment is detached and shows errors in one shared text view.
 */
package com.valneZa.viasuisse.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.managers.PushManager;
import com.valneZa.viasuisse.misc.preferences.PushPreferences;
import com.valneZa.viasuisse.network.OnLoadingListener;
import com.valneZa.viasuisse.vo.PushGroup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Push services screen: this device's push groups, each with a check box to subscribe to it and
 * its schedule, which a tap lets the user change.
 */
public class PushServicesFragment extends Fragment {

    /**
     * Bound to the main looper, so runnables posted from server callbacks run on the UI thread.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    /**
     * Every group's check box, in the order added; subscribe reads all of them to build the full
     * subscription.
     */
    private final ArrayList<CheckBox> m_checkBoxes = new ArrayList<CheckBox>();
    private LinearLayout m_llGroups;
    private TextView m_tvError;

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        View m_view = p_inflater.inflate(R.layout.push_services_layout, p_container, false);
        m_llGroups = (LinearLayout) m_view.findViewById(R.id.push_llGroups);
        m_tvError = (TextView) m_view.findViewById(R.id.push_tvError);
        PushManager.getInstance().loadListOfSubscriptions(PushPreferences.getRegistrationKey(), new MainThreadListener<ArrayList<PushGroup>>() {
            @Override
            void onResult(ArrayList<PushGroup> p_groups) {
                for (PushGroup m_group : p_groups) {
                    addGroup(m_group);
                }
            }
        });
        return m_view;
    }

    private void addGroup(final PushGroup p_group) {
        CheckBox m_cbGroup = new CheckBox(getActivity());
        m_cbGroup.setText(p_group.title);
        m_cbGroup.setChecked(p_group.subscribed);
        // The tag carries the group's server name while the text shows its title; subscribe sends
        // the tag.
        m_cbGroup.setTag(p_group.name);
        // The listener is attached after setChecked, so setting the initial state from the server
        // sends no subscription.
        m_cbGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p_button, boolean p_checked) {
                // Whichever box changed, the whole checked set is sent, not just this group.
                subscribe();
            }
        });
        m_checkBoxes.add(m_cbGroup);
        m_llGroups.addView(m_cbGroup);

        final TextView m_tvSchedule = new TextView(getActivity());
        m_tvSchedule.setText(getScheduleText(p_group.schedule));
        m_tvSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p_view) {
                chooseSchedule(p_group.name, m_tvSchedule);
            }
        });
        m_llGroups.addView(m_tvSchedule);
    }

    /**
     * Sends the names of all groups now checked as the device's whole subscription.
     */
    private void subscribe() {
        // For example, with boxes for groups a, b and c where a and c are checked, the list sent
        // is [a, c]. With none checked, the list sent is empty.
        ArrayList<String> m_names = new ArrayList<String>();
        for (CheckBox m_cbGroup : m_checkBoxes) {
            if (m_cbGroup.isChecked()) {
                m_names.add((String) m_cbGroup.getTag());
            }
        }
        // The reply needs no handling beyond the error display that MainThreadListener already
        // does.
        PushManager.getInstance().subscribeToPushGroups(PushPreferences.getRegistrationKey(), m_names, new MainThreadListener<String>() {
            @Override
            void onResult(String p_result) {
            }
        });
    }

    private void chooseSchedule(final String p_groupName, final TextView p_tvSchedule) {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.PushScheduleNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p_dialog, int p_which) {
                        // Position p_which in PushScheduleNames picks the same position in
                        // PushScheduleValues, so the two arrays must line up entry for entry.
                        final String m_schedule = getResources().getStringArray(R.array.PushScheduleValues)[p_which];
                        PushManager.getInstance().setPushSchedule(PushPreferences.getRegistrationKey(), p_groupName, m_schedule, new MainThreadListener<String>() {
                            @Override
                            void onResult(String p_result) {
                                // The label changes only after the server reports success; on
                                // error it keeps the old schedule.
                                p_tvSchedule.setText(getScheduleText(m_schedule));
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * The schedule's name for a server value; an unknown value is shown as it is.
     */
    private String getScheduleText(String p_schedule) {
        // Looks the server value up in PushScheduleValues and takes the name at the same position.
        // For example, a value at index 2 shows name 2, while an indexOf result of -1 shows the
        // raw value inside the PushSchedule text.
        int m_index = Arrays.asList(getResources().getStringArray(R.array.PushScheduleValues)).indexOf(p_schedule);
        return getString(R.string.PushSchedule, m_index < 0 ? p_schedule : getResources().getStringArray(R.array.PushScheduleNames)[m_index]);
    }

    /**
     * Hands a push server answer to the main thread; an error is shown above the groups.
     */
    private abstract class MainThreadListener<T> implements OnLoadingListener<T> {

        abstract void onResult(T p_result);

        @Override
        public void onSuccess(final T p_result) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    // isAdded skips answers that arrive after the fragment has left its activity,
                    // where getString would throw and the views are no longer shown.
                    if (isAdded()) {
                        // A success clears any earlier error message.
                        m_tvError.setText("");
                        onResult(p_result);
                    }
                }
            });
        }

        @Override
        public void onError(final int p_code, final String p_message) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        m_tvError.setText(getString(R.string.PushError, p_code, p_message));
                    }
                }
            });
        }
    }
}
