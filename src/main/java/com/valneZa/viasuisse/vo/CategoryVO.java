/*
 * Immutable category id and name, both set once in the constructor; implements Listable.
 */
package com.valneZa.viasuisse.vo;

import com.valneZa.fw.core.Listable;

/**
 * A traffic category of the database.
 */
public class CategoryVO implements Listable {

    private final String m_catid;
    private final String m_name;

    public CategoryVO(String p_catid, String p_name) {
        m_catid = p_catid;
        m_name = p_name;
    }

    public String getCatid() {
        return m_catid;
    }

    public String getName() {
        return m_name;
    }
}
