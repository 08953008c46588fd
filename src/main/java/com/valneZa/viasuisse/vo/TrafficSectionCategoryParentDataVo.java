package com.valneZa.viasuisse.vo;

import com.valneZa.fw.core.Listable;

/**
 * Header of a section of the category list.
 */
public class TrafficSectionCategoryParentDataVo implements Listable {

    private final String m_headerTitle;

    public TrafficSectionCategoryParentDataVo(String p_headerTitle) {
        m_headerTitle = p_headerTitle;
    }

    public String getHeaderTitle() {
        return m_headerTitle;
    }
}
