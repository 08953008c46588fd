/*
 * Feeds drawer rows to a ListView from a list of DrawerVo, each row showing the entry's title with
 * its icon on the left. One index marks the selected row; it starts at 0, so the first entry shows
 * as selected until setIndex is called, and a new index shows only when rows are next drawn.
 */
package com.valneZa.viasuisse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.vo.DrawerVo;

import java.util.ArrayList;

/**
 * Adapter for the drawer list; the entry at the index set is shown selected.
 */
public class DrawerAdapter extends BaseAdapter {

    /**
     * Kept as given, not copied, so later changes the caller makes to this list show up in
     * getCount and getView.
     */
    private final ArrayList<DrawerVo> m_drawerItems;
    private final LayoutInflater m_layoutInflater;
    private int m_index = 0;

    public DrawerAdapter(Context p_context, ArrayList<DrawerVo> p_drawerItems) {
        m_drawerItems = p_drawerItems;
        m_layoutInflater = (LayoutInflater) p_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setIndex(int p_index) {
        m_index = p_index;
    }

    @Override
    public int getCount() {
        return m_drawerItems.size();
    }

    @Override
    public Object getItem(int p_position) {
        return m_drawerItems.get(p_position);
    }

    @Override
    public long getItemId(int p_position) {
        return p_position;
    }

    @Override
    public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
        // A recycled row is reused as it is; title, icon and activated state are all set again
        // below, so nothing from its former position carries over.
        View m_row = p_convertView;
        if (m_row == null) {
            m_row = m_layoutInflater.inflate(R.layout.drawer_list_item, p_parent, false);
        }
        DrawerVo m_drawerVo = m_drawerItems.get(p_position);
        TextView m_tvTitle = (TextView) m_row.findViewById(R.id.dli_tvTitle);
        m_tvTitle.setText(m_drawerVo.getScreenTitle());
        m_tvTitle.setCompoundDrawablesWithIntrinsicBounds(m_drawerVo.getDrawable(), 0, 0, 0);
        // The selector icons and the row background follow the activated state, which ListView leaves alone.
        m_row.setActivated(p_position == m_index);
        return m_row;
    }
}
