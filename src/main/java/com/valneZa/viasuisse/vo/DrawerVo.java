/*
 * Mutable drawer entry holding a title and an int drawable, filled through setters; AppStartTest
 * reads the titles back from the drawer adapter.
 */
package com.valneZa.viasuisse.vo;

/**
 * One drawer entry: its title and icon.
 */
public class DrawerVo {

    private String m_screenTitle;
    private int m_drawable;

    public String getScreenTitle() {
        return m_screenTitle;
    }

    public void setScreenTitle(String p_screenTitle) {
        m_screenTitle = p_screenTitle;
    }

    public int getDrawable() {
        return m_drawable;
    }

    public void setDrawable(int p_drawable) {
        m_drawable = p_drawable;
    }
}
