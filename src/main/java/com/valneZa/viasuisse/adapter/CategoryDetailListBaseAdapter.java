/*
 * Binds a list of TrafficDataVo entries to rows of a ListView. getView inflates the
 * categorylistingrow layout, or reuses a recycled row through a ViewHolder stored in the view's
 * tag, and fills in the name, description, last-update text and category icon. The list is the
 * caller's own object, so its size and order drive getCount, getItem and every row.
 */
package com.valneZa.viasuisse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.core.CommonUtils;
import com.valneZa.viasuisse.misc.Strings;
import com.valneZa.viasuisse.utils.SpannableUtil;
import com.valneZa.viasuisse.vo.DictionaryVo;
import com.valneZa.viasuisse.vo.TrafficDataVo;

import java.util.ArrayList;

/**
 * Adapter for the Category ListView.
 */
public class CategoryDetailListBaseAdapter extends BaseAdapter{

    /**
     * The context is used for inflation, for building the last-update span and for loading
     * category drawables.
     */
    public Context m_context;
    /**
     * The initial empty list is always replaced by the constructor argument. A null argument would
     * make getCount throw.
     */
    public ArrayList<TrafficDataVo> m_categorylist = new ArrayList<TrafficDataVo>();
    private LayoutInflater m_layoutInflater = null;

    /**
     * Inner class to store the values in the view.
     *
     */
    public class ViewHolder {
		private TextView m_tvName;
		private ImageView m_ivImage;
		private TextView m_tvDescription;
		private TextView tvLastUpdate;

		private LinearLayout m_llTopLayout;
	}

    /**
     * Constructor to initialize the adapter.
     * @param p_context
     * @param p_categorylist
     */
    public CategoryDetailListBaseAdapter(Context p_context, ArrayList<TrafficDataVo> p_categorylist)
    {
        this.m_context = p_context;
        // This stores the caller's list itself, not a copy, so later changes to that list decide
        // what rows show.
        this.m_categorylist = p_categorylist;
        // p_context must not be null, because the inflater is fetched from it right away.
        m_layoutInflater =(LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is just the position, so it does not follow an item if the list is reordered.
        return p_position;
    }

    /**
     * Returns the attributes of the ListView to the corresponding row.
     * @param position Position in Listview
     * @param convertView View that is not visible and therefore can be recycled
     * @param parent ListView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View m_rowItem = convertView;

        // A recycled view is reused only if its tag is a ViewHolder. Any other view is replaced by
        // a freshly inflated row, and its child lookups are cached once in a new holder.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            m_rowItem = m_layoutInflater.inflate(R.layout.categorylistingrow, parent, false);
            mViewHolder = new ViewHolder();

            mViewHolder.m_llTopLayout = (LinearLayout) m_rowItem.findViewById(R.id.clr_maincontroller);
            mViewHolder.m_tvName = (TextView) m_rowItem.findViewById(R.id.clr_tvname);
            mViewHolder.m_ivImage = (ImageView) m_rowItem.findViewById(R.id.clr_ivimage);
            mViewHolder.m_tvDescription = (TextView) m_rowItem.findViewById(R.id.clr_tvdesc);
            mViewHolder.tvLastUpdate = (TextView) m_rowItem.findViewById(R.id.clr_tvlastupdate);

            m_rowItem.setTag(mViewHolder);

            // The background selector is set for new rows.
            mViewHolder.m_llTopLayout.setBackgroundResource(R.drawable.categorylist_normalselector);
        }
        else {
            mViewHolder = (ViewHolder) m_rowItem.getTag();
            // It is set again on reused rows, so every row returned ends with the same normal
            // selector.
            mViewHolder.m_llTopLayout.setBackgroundResource(R.drawable.categorylist_normalselector);
        }

        // The position comes from the ListView and must be within 0 to getCount()-1.
        TrafficDataVo m_trafficDataRowVo = m_categorylist.get(position);
        mViewHolder.m_tvName.setText(m_trafficDataRowVo.getName());

        // When there is no dictionary, both texts are cleared. This keeps a recycled row from
        // showing the previous item's description and date.
        if(m_trafficDataRowVo.getDictionary() != null){
            DictionaryVo dictionaryVo = m_trafficDataRowVo.getDictionary();
            mViewHolder.m_tvDescription.setText(dictionaryVo.getDescription());
            // The last-updated value passes through Strings.checkNull before SpannableUtil formats
            // it with the context.
            mViewHolder.tvLastUpdate.setText(SpannableUtil.getLastUpdateSpan(m_context, Strings.checkNull(dictionaryVo.getLastUpdated())));
        } else {
            mViewHolder.m_tvDescription.setText("");
            mViewHolder.tvLastUpdate.setText("");
        }
        // catID is parsed as a decimal int, so "3" selects icon 3. A null or non-numeric id throws
        // NumberFormatException from inside getView.
        mViewHolder.m_ivImage.setImageDrawable(CommonUtils.getDrawablefromIDListe(m_context, Integer.parseInt(m_trafficDataRowVo.getCatID())));
        return m_rowItem;
    }
}
