/*
 * Builds a popup menu in code: a vertical white LinearLayout of text rows inside a focusable
 * PopupWindow. Each added item becomes a row whose position is its index when added. Nothing is
 * ever removed, so positions never shift. A single listener, which may be set before or after the
 * items, receives the taps.
 */
package com.ll100.leaf.ui.widget.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu under an anchor view, one row per PopupItem; a tap on a row dismisses the menu
 * and reports the row's position and action id.
 */
public class PopupContainer {
    private final Context context;
    /**
     * Only its size is read, to number each new row.
     */
    private final List<PopupItem> actionItems = new ArrayList<>();
    private final LinearLayout itemsLayout;
    private final PopupWindow popupWindow;
    /**
     * May stay null, in which case a tap only dismisses the menu.
     */
    private OnActionItemClickListener onActionItemClickListener;

    public interface OnActionItemClickListener {
        void onItemClick(PopupContainer source, int pos, int actionId);
    }

    public PopupContainer(Context context) {
        this.context = context;
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        // The final true makes the window focusable, so it takes key events and the back key
        // closes it.
        popupWindow = new PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background drawable, this lets a touch outside the menu close it.
        popupWindow.setOutsideTouchable(true);
    }

    public void addActionItem(PopupItem item) {
        // Captured before the add, so it equals the new row's index.
        int pos = actionItems.size();
        actionItems.add(item);
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.BLACK);
        // A null icon leaves the row text-only.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        // 12 dp in pixels, used for the row's padding and the gap between icon and text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setOnClickListener(v -> {
            // The menu is dismissed before the listener runs, so it is already closed when the
            // listener reacts. The listener field is read at tap time, so one set after the items
            // were added is still called.
            popupWindow.dismiss();
            if (onActionItemClickListener != null) {
                onActionItemClickListener.onItemClick(this, pos, item.getActionId());
            }
        });
        itemsLayout.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        onActionItemClickListener = listener;
    }

    public void show(View anchor) {
        // Shown below the anchor, aligned to its left edge.
        popupWindow.showAsDropDown(anchor);
    }
}
