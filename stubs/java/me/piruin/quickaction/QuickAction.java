// Stand-in for piruin quickaction's QuickAction (library not served): a small working popup that
// lists its ActionItems under the anchor view and reports the clicked one. An item shows its title,
// or its icon when it has none: the app's icons are placeholders that carry the same word.
package me.piruin.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static int defaultTextColor = Color.WHITE;

    private final Context context;
    private final LinearLayout list;
    private final PopupWindow popup;
    private OnActionItemClickListener listener;

    public interface OnActionItemClickListener {
        void onItemClick(ActionItem item);
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
    }

    /** The text colour of the items of popups made from now on. */
    public static void setDefaultTextColor(int color) {
        defaultTextColor = color;
    }

    public void addActionItem(final ActionItem item) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextColor(defaultTextColor);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, pad, pad, pad);
        view.setCompoundDrawablePadding(pad);
        if (item.getIconRes() != 0 && item.getTitle() == null) view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(item);
                if (!item.isSticky()) popup.dismiss();
            }
        });
        list.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Opens as a plain drop-down with no arrow pointing at the anchor, unlike piruin's
        // QuickAction, which draws one.
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
