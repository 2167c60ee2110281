package com.rensaza.phone.model;

import android.graphics.drawable.Drawable;

/**
 * One cell of the tag grid: a tag type with its name and icon, or an action (more tags, save contact).
 */
public class TagItem {
    public int nameRes;
    public Drawable icon;
    public int tagType;
}
