package com.rensaza.phone.widget;

/**
 * Callback a screen hands to CleanableEditText.setCallBack.
 */
public interface ClearListener {
}
