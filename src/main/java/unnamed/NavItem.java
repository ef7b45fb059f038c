/*
 * Base for navigation drawer entries. Each item carries a type, title and icon resources, an
 * optional fragment class to open, and flags for the back stack and for restoring. The type alone
 * decides equality, hash code and tag. Subclasses set enabled in updateState, mostly from the
 * current country's API configuration. They may also override onOpen, restoreState or
 * resetSubtitle.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;

import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;

public abstract class NavItem {

    /**
     * Identifies the entry. The controller keys its map with the same number, and equals and
     * hashCode compare only this field.
     */
    public final int type;
    /**
     * Supplied by the controller's constructor calls. Nothing in this class reads it.
     */
    public final int iconRes;
    public final int titleRes;
    public final Class<? extends Fragment> fragmentClass;
    /**
     * Stays null when the default icon resource is -1.
     */
    public StateListDrawable icon;
    public final boolean addToBackStack;
    private boolean selected = false;
    private boolean restorable = false;
    protected boolean enabled;
    protected String subtitle;

    protected NavItem(
            Context context,
            int type,
            int iconRes,
            int titleRes,
            int defaultIcon,
            int pressedIcon,
            Class<? extends Fragment> fragmentClass,
            boolean addToBackStack,
            boolean restorable
    ) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        // A value of -1 means no icon, and pressedIcon is then ignored.
        if (defaultIcon != -1) {
            this.icon = createIcon(context, defaultIcon, pressedIcon);
        }
        this.fragmentClass = fragmentClass;
        this.addToBackStack = addToBackStack;
        this.restorable = restorable;
    }

    protected NavItem(Context context, int type, int iconRes, int titleRes, int defaultIcon, int checkedIcon, Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        this(context, type, iconRes, titleRes, defaultIcon, checkedIcon, fragmentClass, addToBackStack, false);
    }

    /**
     * A state list uses the first entry whose states all match, so the five active states are
     * added first. The empty state set goes last and acts as the idle fallback.
     */
    protected static StateListDrawable createIcon(Context context, int idleRes, int activeRes) {
        @SuppressWarnings("deprecation") StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_pressed}, AppCompatResources.getDrawable(context, activeRes));
        icon.addState(new int[]{android.R.attr.state_focused}, AppCompatResources.getDrawable(context, activeRes));
        icon.addState(new int[]{android.R.attr.state_selected}, AppCompatResources.getDrawable(context, activeRes));
        icon.addState(new int[]{android.R.attr.state_checked}, AppCompatResources.getDrawable(context, activeRes));
        icon.addState(new int[]{android.R.attr.state_activated}, AppCompatResources.getDrawable(context, activeRes));
        icon.addState(new int[]{}, AppCompatResources.getDrawable(context, idleRes));
        return icon;
    }

    public void resetSubtitle() {
        // Subclasses may override this to derive a subtitle, as the order history item does with
        // its unseen-order count.
        subtitle = "";
    }

    protected ApiConfiguration getConfiguration() {
        return CustomerSession.getCountryDataOrDefault().getApiConfiguration();
    }

    public boolean isRestorable() {
        return restorable;
    }

    public void setRestorable(boolean restorable) {
        this.restorable = restorable;
    }

    public abstract void updateState();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because runtime classes are compared, two different subclasses never compare equal, even
        // if they share a type.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        NavItem other = (NavItem) obj;
        return type == other.type;
    }

    public String getTag() {
        // For type 3 this returns Item_tag_3.
        return "Item_tag_" + type;
    }

    public void restoreState(Bundle savedState) {

    }

    public void onOpen(Activity activity) {

    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
