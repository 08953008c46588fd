/*
 * Supplies the custom info window for webcam markers on a clustered map: the title always, and the
 * snippet only for a single marker that has one. Cluster markers get no custom window.
 */
package com.valneZa.viasuisse.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.vo.WebcamDataVO;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;

public class WebcamMapBalloonAdapter implements GoogleMap.InfoWindowAdapter
{
	
	private Context m_context;
	
    LayoutInflater m_inflater = null;

    public WebcamMapBalloonAdapter(WebcamDataVO p_webcamdata, Context p_context)
    {
        m_context=p_context;
        // The context must be an Activity, or this cast throws ClassCastException.
        m_inflater = (LayoutInflater)((Activity)m_context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getInfoWindow(Marker p_marker)
    {
        // Inflated fresh with no parent each time a window is requested.
        View m_view=m_inflater.inflate(R.layout.webcam_mapinfo_window_layout,null);
        TextView  m_tvTitle=(TextView)m_view.findViewById(R.id.iwl_tvTitle);
        TextView  m_tvContent=(TextView)m_view.findViewById(R.id.iwl_tvContent);
        if(p_marker.isCluster() || p_marker.getSnippet()==null) m_tvContent.setVisibility(View.GONE);
        else
        {
        	m_tvContent.setVisibility(View.VISIBLE);
        	m_tvContent.setText(p_marker.getSnippet());
        }
        m_tvTitle.setText(p_marker.getTitle());
        // For clusters the view is built and then dropped; null makes the map ask getInfoContents,
        // which also returns null.
        if(p_marker.isCluster()) m_view=null;
        return m_view;
    }

    @Override
    public View getInfoContents(Marker p_marker)
    {
        return null;
    }

}
