/*
 * Renders one ListView from a mixed list of Listable items, choosing a row layout by the item's
 * runtime type. Traffic parent headers, traffic entries, section-category headers and CategoryVO
 * rows each get their own layout. Each returned row is tagged with the item it shows, and the
 * tag's type decides whether a recycled row can be reused for the next item. Items of any other
 * type are not rendered.
 */
package com.valneZa.viasuisse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneZa.fw.core.Listable;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.core.CommonUtils;
import com.valneZa.viasuisse.misc.Strings;
import com.valneZa.viasuisse.utils.SpannableUtil;
import com.valneZa.viasuisse.vo.CategoryVO;
import com.valneZa.viasuisse.vo.DictionaryVo;
import com.valneZa.viasuisse.vo.TrafficDataVo;
import com.valneZa.viasuisse.vo.TrafficParentDataVo;
import com.valneZa.viasuisse.vo.TrafficSectionCategoryParentDataVo;

import java.util.ArrayList;

/**
 * Adapter for the Category ListView.
 */
public class CategoryListBaseAdapter extends BaseAdapter {

    private Context m_context;
    /**
     * The initial empty list is replaced by the constructor argument. It holds headers and entries
     * mixed, in display order.
     */
    private ArrayList<Listable> m_categorylist = new ArrayList<Listable>();
    private LayoutInflater m_layoutInflater;

    /**
     * Constructor to initialize the adapter.
     * @param p_context
     * @param m_categoryListables
     */
    public CategoryListBaseAdapter(Context p_context, ArrayList<Listable> m_categoryListables) {

        this.m_context = p_context;
        // The adapter keeps the caller's list by reference, so changes to it change the count and
        // the rows.
        this.m_categorylist = m_categoryListables;
        m_layoutInflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return m_categorylist.size();
    }

    @Override
    public Object getItem(int p_position) {
        return m_categorylist.get(p_position);
    }

    @Override
    public long getItemId(int p_position) {
        return p_position;
    }

    /**
     * Returns the attributes of the ListView to the corresponding row.
     * @param p_position Position in Listview
     * @param p_convertView View that is not visible and therefore can be recycled
     * @param p_parent ListView
     */
    @Override
    public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
        // The item's concrete class picks the branch below. The checks run in order, so an object
        // matching several types takes the first branch.
        Listable listable = (Listable) getItem(p_position);
        View m_row = p_convertView;

        if (listable instanceof TrafficParentDataVo) {
            TrafficParentDataVo m_parentData =  (TrafficParentDataVo) listable;
            // Reuse depends on the tag set by an earlier call. For example, a recycled row tagged
            // with a TrafficDataVo is inflated afresh as a parent row, because the two layouts
            // differ.
            if (m_row == null || !(m_row.getTag() instanceof TrafficParentDataVo)) {
                m_row = m_layoutInflater.inflate(R.layout.traffic_list_parent_layout, p_parent, false);
            }

            TextView TVParentTitle =  (TextView) m_row.findViewById(R.id.vlp_tvMain);
            TVParentTitle.setText(m_parentData.getHeaderTitle());
            // The tag is set after the view is filled, so the row can only be reused later for
            // another parent item.
            m_row.setTag(m_parentData);
            return m_row;
        }else if (listable instanceof TrafficDataVo) {

            TrafficDataVo m_data =  (TrafficDataVo) listable;

            // Rows shown for other types carry other tags, so they are never reused for a traffic
            // entry. This keeps findViewById from meeting a layout that lacks these ids.
            if (m_row == null || !(m_row.getTag() instanceof TrafficDataVo)) {
                m_row = m_layoutInflater.inflate(R.layout.categorylistingrow, p_parent, false);
            }


            TextView m_tvTrafficData = (TextView) m_row.findViewById(R.id.clr_tvname);
            m_tvTrafficData.setText(m_data.getName());

            TextView m_tvTrafficDesc = (TextView) m_row.findViewById(R.id.clr_tvdesc);
            TextView m_tvLastUpdate = (TextView) m_row.findViewById(R.id.clr_tvlastupdate);

            // With no dictionary, the description and date are cleared so a recycled row does not
            // keep stale text.
            if(m_data.getDictionary() != null){
                DictionaryVo dictionaryVo = m_data.getDictionary();
                m_tvTrafficDesc.setText(dictionaryVo.getDescription());
                m_tvLastUpdate.setText(SpannableUtil.getLastUpdateSpan(m_context, Strings.checkNull(dictionaryVo.getLastUpdated())));
            } else {
                m_tvTrafficDesc.setText("");
                m_tvLastUpdate.setText("");
            }

            ImageView m_ivcategoryItem = (ImageView) m_row.findViewById(R.id.clr_ivimage);
            // catID must hold a decimal integer, for example "12" gives 12. Otherwise
            // Integer.parseInt throws NumberFormatException during layout.
            m_ivcategoryItem.setImageDrawable(CommonUtils.getDrawablefromIDListe(m_context, Integer.parseInt(m_data.getCatID())));
            m_row.setTag(m_data);

            return m_row;
        }else{
            // The CategoryVO case is reached only when the item is neither of the two traffic
            // types above.
            if (listable instanceof TrafficSectionCategoryParentDataVo) {
                TrafficSectionCategoryParentDataVo m_category_data =  (TrafficSectionCategoryParentDataVo) listable;

                // Section-category headers have their own layout, so the tag check keeps other row
                // kinds from being reused here.
                if (m_row == null || !(m_row.getTag() instanceof TrafficSectionCategoryParentDataVo)) {
                    m_row = m_layoutInflater.inflate(R.layout.traffic_list_category_parent_layout, p_parent, false);
                }

                TextView tvParentTitle = (TextView) m_row.findViewById(R.id.vlp_tvMain);
                tvParentTitle.setText(m_category_data.getHeaderTitle());
                m_row.setTag(m_category_data);
                return m_row;
            }
            else if (listable instanceof CategoryVO) {
                TextView TVParentTitle;
                CategoryVO m_category = (CategoryVO) listable;

                if (m_row == null || !(m_row.getTag() instanceof CategoryVO)) {
                    m_row = m_layoutInflater.inflate(R.layout.category_listing_row, p_parent, false);
                }

                TVParentTitle = (TextView) m_row.findViewById(R.id.cl_tvname);
                // The displayed text is the category name passed through
                // CommonUtils.getLocalizedName with the context, not the raw name.
                TVParentTitle.setText(CommonUtils.getLocalizedName(m_context,m_category.getName()));
                m_row.setTag(m_category);
                ImageView m_ivcategoryItem = (ImageView) m_row.findViewById(R.id.cl_ivPhoto);
                // Category ids go through the same parseInt rule as catID above, through getCatid.
                m_ivcategoryItem.setImageDrawable(CommonUtils.getDrawablefromIDListe(m_context, Integer.parseInt(m_category.getCatid())));
                // The tag is set again here with the same object as a few lines above, so this has
                // no further effect.
                m_row.setTag(m_category);
                return m_row;
            }
        }



        // Reached only for Listable types none of the branches matches. The incoming convert view
        // is returned as it was received.
        return m_row;
    }
}
