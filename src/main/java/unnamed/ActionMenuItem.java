/*
 * Implements MenuItem with plain fields and a flags bit set, for an item used outside any menu.
 * Setters store their value and return this for chaining, and getters read it back. Ids, group and
 * order are all 0, there is never a submenu or action view, and setting an action view or provider
 * throws UnsupportedOperationException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A single menu item that belongs to no menu, such as the toolbar's navigation button. flags bits:
 * 1 checkable, 2 checked, 8 hidden, 16 enabled.
 */
public class ActionMenuItem implements MenuItem {
    public int numericModifiers;
    public int alphabeticModifiers;
    /**
     * Starts at 0, which reads as not checkable, unchecked, visible and disabled, because bit 8
     * marks hidden while bit 16 marks enabled.
     */
    public int flags;
    public ColorStateList iconTintList;
    public PorterDuff.Mode iconTintMode;
    public boolean hasIconTint;
    public boolean hasIconTintMode;
    /**
     * Needed by the resource-id setters to resolve strings and drawables.
     */
    public Context context;
    public CharSequence title;
    public CharSequence titleCondensed;
    public Drawable icon;
    public Intent intent;
    public char numericShortcut;
    public char alphabeticShortcut;
    /**
     * Only stored for whoever owns the item; nothing in this class calls it.
     */
    public OnMenuItemClickListener clickListener;

    private MenuItem setFlag(int bit, boolean on) {
        // Sets or clears one bit and keeps the others; for example flags 17 with setFlag(16,
        // false) gives 1.
        flags = on ? flags | bit : flags & ~bit;
        return this;
    }

    @Override
    public int getItemId() {
        // Every item reports id, group and order 0, so items cannot be told apart by id.
        return 0;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int resId) {
        // Resolves the string through context, then stores it as a literal title.
        return setTitle(context.getString(resId));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title when no condensed title was set.
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int resId) {
        // Loads the drawable through context, then stores it as setIcon(Drawable) does.
        return setIcon(context.getDrawable(resId));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setShortcut(char numeric, char alpha) {
        numericShortcut = numeric;
        // The alphabetic shortcut is stored lower-case, so 'A' and 'a' match alike; the numeric
        // one is kept as given.
        alphabeticShortcut = Character.toLowerCase(alpha);
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numeric) {
        numericShortcut = numeric;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alpha) {
        alphabeticShortcut = Character.toLowerCase(alpha);
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        return setFlag(1, checkable);
    }

    @Override
    public boolean isCheckable() {
        return (flags & 1) != 0;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        return setFlag(2, checked);
    }

    @Override
    public boolean isChecked() {
        return (flags & 2) != 0;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // Stored inverted: bit 8 set means hidden, so the default of 0 reads as visible.
        return setFlag(8, !visible);
    }

    @Override
    public boolean isVisible() {
        return (flags & 8) == 0;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        return setFlag(16, enabled);
    }

    @Override
    public boolean isEnabled() {
        // True only while bit 16 is set, so a new item reports disabled until setEnabled(true) is
        // called.
        return (flags & 16) != 0;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    // A lone item is never shown as an action, so it has no action view or provider.
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        // Accepted and ignored; returning this keeps call chains working.
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        // Throws rather than ignoring, so a caller that needs an action view fails at once.
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setActionView(int resId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider provider) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        // The listener is dropped, since this item never expands.
        return this;
    }
}
