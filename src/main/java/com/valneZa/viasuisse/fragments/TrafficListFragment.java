/*
 * Loads the traffic sections and shows them flattened into one list, each section header followed
 * by its messages. The menu item swaps that list for the categories stored in the local database,
 * grouped under localized section headers. Tapping a category replaces the list with the messages
 * from the last load whose category id matches. Each view only swaps the adapter of the same
 * ListView.
 */
package com.valneZa.viasuisse.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.valneZa.fw.core.Listable;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.adapter.CategoryDetailListBaseAdapter;
import com.valneZa.viasuisse.adapter.CategoryListBaseAdapter;
import com.valneZa.viasuisse.core.CommonUtils;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.valneZa.viasuisse.db.Common;
import com.valneZa.viasuisse.vo.CategoryVO;
import com.valneZa.viasuisse.vo.TrafficDataVo;
import com.valneZa.viasuisse.vo.TrafficParentDataVo;
import com.valneZa.viasuisse.vo.TrafficSectionCategoryParentDataVo;

import java.util.ArrayList;

/**
 * The traffic messages as a list; its menu item switches to the categories of the database, and a
 * tapped category lists its messages.
 */
public class TrafficListFragment extends BaseListFragment {

    /**
     * The most recently inflated menu, held statically and so shared by all instances.
     */
    public static Menu m_menu;
    private ListView m_listView;
    /**
     * Sections of the last load; it starts empty, so a category tapped before any load shows an
     * empty list.
     */
    private ArrayList<TrafficParentDataVo> m_sections = new ArrayList<TrafficParentDataVo>();

    @Override
    public void onCreate(Bundle p_savedInstanceState) {
        super.onCreate(p_savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState) {
        m_listView = new ListView(getActivity());
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id) {
                // Only category rows react; section rows, message rows and the header rows of the
                // category view are ignored.
                if (p_parent.getItemAtPosition(p_position) instanceof CategoryVO) {
                    showCategory(((CategoryVO) p_parent.getItemAtPosition(p_position)).getCatid());
                }
            }
        });
        handleOnResume();
        return m_listView;
    }

    /**
     * Reloads the messages; the drawer calls it when it shows the hidden list again.
     */
    public void handleOnResume() {
        loadData(ViasuisseConstants.TRAFFIC_URL, new TypeToken<ArrayList<TrafficParentDataVo>>() {
        }.getType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object p_data) {
        m_sections = (ArrayList<TrafficParentDataVo>) p_data;
        ArrayList<Listable> m_rows = new ArrayList<Listable>();
        for (TrafficParentDataVo m_section : m_sections) {
            m_rows.add(m_section);
            // For example, section S1 with messages m1 and m2, plus S2 with m3, gives the rows S1,
            // m1, m2, S2, m3.
            m_rows.addAll(m_section.getMessages());
        }
        m_listView.setAdapter(new CategoryListBaseAdapter(getActivity(), m_rows));
    }

    @Override
    public void onCreateOptionsMenu(Menu p_menu, MenuInflater p_inflater) {
        p_inflater.inflate(R.menu.traffic_list_menu, p_menu);
        m_menu = p_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem p_item) {
        if (p_item.getItemId() != R.id.clcategory) {
            return super.onOptionsItemSelected(p_item);
        }
        ArrayList<Listable> m_rows = new ArrayList<Listable>();
        String m_section = null;
        // Rows come in sort order; column 0 is the category id, column 1 its name and column 2 its
        // section.
        Cursor m_cursor = Common.CheckDB(getActivity()).rawQuery("SELECT catid, name, section FROM category ORDER BY sort", null);
        while (m_cursor.moveToNext()) {
            // A header is added whenever the section differs from the previous row's. So sections
            // a, a, b give header a, two categories, header b, one category, and a section that
            // reappears later in sort order gets a second header.
            if (!m_cursor.getString(2).equals(m_section)) {
                m_section = m_cursor.getString(2);
                m_rows.add(new TrafficSectionCategoryParentDataVo(CommonUtils.getLocalizedName(getActivity(), m_section)));
            }
            m_rows.add(new CategoryVO(m_cursor.getString(0), m_cursor.getString(1)));
        }
        m_cursor.close();
        m_listView.setAdapter(new CategoryListBaseAdapter(getActivity(), m_rows));
        return true;
    }

    private void showCategory(String p_catid) {
        ArrayList<TrafficDataVo> m_messages = new ArrayList<TrafficDataVo>();
        for (TrafficParentDataVo m_section : m_sections) {
            for (TrafficDataVo m_data : m_section.getMessages()) {
                // Calling equals on p_catid means a message with no category id never matches.
                if (p_catid.equals(m_data.getCatID())) {
                    m_messages.add(m_data);
                }
            }
        }
        m_listView.setAdapter(new CategoryDetailListBaseAdapter(getActivity(), m_messages));
    }
}
