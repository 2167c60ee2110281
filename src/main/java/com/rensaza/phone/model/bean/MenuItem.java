package com.rensaza.phone.model.bean;

/**
 * One entry of the home screen's drawer: its icon and its title.
 */
public class MenuItem {
    public int iconResId;
    public int titleResId;
}
