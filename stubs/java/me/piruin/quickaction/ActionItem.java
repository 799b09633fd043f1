// Stand-in for piruin quickaction's ActionItem (library not served): one entry of a QuickAction popup.
package me.piruin.quickaction;

public class ActionItem {
    /** Id of an item made without one. */
    public static final int ACTION_ID_DEFAULT = -1;

    private final int actionId;
    private final String title;
    private final int iconRes;
    private boolean sticky;

    public ActionItem(int actionId, String title, int iconRes) {
        this.actionId = actionId;
        this.title = title;
        this.iconRes = iconRes;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** A sticky item leaves the popup open when clicked. */
    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
