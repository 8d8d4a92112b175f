/*
 * Holds the icon, title and numeric action id of one popup menu entry; Lombok's @Data generates
 * its accessors, equals and hashCode.
 */
package com.ll100.leaf.ui.widget.popupmenu;

import android.graphics.drawable.Drawable;

import lombok.Data;

@Data
public class PopupItem {
    private Drawable icon;
    private String title;
    private int actionId = -1;

    public PopupItem(int actionId, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
    }

}
