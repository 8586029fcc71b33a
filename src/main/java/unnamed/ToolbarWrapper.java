/*
 * Adapts an appcompat Toolbar to action-bar style display options. It caches the title, subtitle,
 * logo, icon, navigation icon and custom view, and pushes each onto the toolbar only while the
 * matching displayOptions bit allows it. The constructor either reads ActionBar theme attributes
 * (underflow true) and applies them through setDisplayOptions, or derives the options from the
 * toolbar's current state. setDisplayOptions diffs the old and new bits and calls updateLogo and
 * updateNavigationDescription for the parts that changed. Both helpers read displayOptions, so the
 * field must hold the new value before they run.
 */
package unnamed;

import android.app.ActionBar;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.talrevan.ds_player.R;

public final class ToolbarWrapper implements ToolbarDelegate {
    public Window.Callback windowCallback;
    public boolean menuPrepared;
    public final Toolbar toolbar;
    public CharSequence title;
    public CharSequence subtitle;
    public Drawable logo;
    public Drawable icon;
    public Drawable defaultNavigationIcon;
    /**
     * Bit set of ActionBar.DISPLAY_* flags. It is 0 until the constructor assigns it, so helpers
     * called earlier in construction treat every option as off.
     */
    public int displayOptions;
    public View customView;
    public ToolbarMenuPresenter menuPresenter;
    /**
     * True once a title came from the toolbar or from the theme.
     */
    public boolean titleSet;
    public CharSequence navigationDescription;
    /**
     * String resource id for the navigation description. Starting at 0 means the constructor's
     * comparison below always applies the default once.
     */
    public int navigationDescriptionRes = 0;
    public Drawable navigationIcon;

    public ToolbarWrapper(Toolbar toolbar, boolean underflow) {
        this.toolbar = toolbar;
        // Title, subtitle and navigation icon are read from the toolbar first, so theme values can
        // replace them below.
        title = toolbar.getTitle();
        subtitle = toolbar.getSubtitle();
        titleSet = title != null;
        navigationIcon = toolbar.getNavigationIcon();
        // The attributes come from the actionBarStyle theme attribute and must be recycled once
        // every read is done.
        StyledAttributes a = StyledAttributes.obtain(toolbar.getContext(), null, ToolbarAttrs.ACTION_BAR, R.attr.actionBarStyle);
        TypedArray typedArray = (TypedArray) a.array;
        // Logo, home, up and title. Without a navigation icon on the toolbar, up is dropped, so the
        // up button stays hidden.
        int defaultOptions = ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE;
        // Theme up indicator, used whenever no explicit navigation icon is set.
        defaultNavigationIcon = a.getDrawable(R.styleable.ActionBar_homeAsUpIndicator);
        if (underflow) {
            CharSequence text = typedArray.getText(R.styleable.ActionBar_title);
            if (!TextUtils.isEmpty(text)) {
                titleSet = true;
                title = text;
                // displayOptions is still 0 at this point. The title is stored, but it reaches the
                // toolbar only when setDisplayOptions turns DISPLAY_SHOW_TITLE on.
                if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setTitle(text);
                    if (titleSet) {
                        ViewHelpers.setPaneTitle(toolbar.getRootView(), text);
                    }
                }
            }
            text = typedArray.getText(R.styleable.ActionBar_subtitle);
            if (!TextUtils.isEmpty(text)) {
                subtitle = text;
                if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setSubtitle(text);
                }
            }
            // updateLogo runs with displayOptions still 0, so the toolbar's logo is set to null.
            // The drawable is only stored here and appears once SHOW_HOME is turned on.
            Drawable d = a.getDrawable(R.styleable.ActionBar_logo);
            if (d != null) {
                logo = d;
                updateLogo();
            }
            Drawable icon = a.getDrawable(R.styleable.ActionBar_icon);
            if (icon != null) {
                this.icon = icon;
                updateLogo();
            }
            // Only fills in the theme icon when the toolbar had none. Because options are still 0,
            // the else branch clears the toolbar's icon until HOME_AS_UP is turned on.
            if (navigationIcon == null) {
                if (defaultNavigationIcon != null) {
                    navigationIcon = defaultNavigationIcon;
                    if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                        toolbar.setNavigationIcon(defaultNavigationIcon);
                    } else {
                        toolbar.setNavigationIcon(null);
                    }
                }
            }
            // The theme value is diffed against 0, so every set bit counts as changed. For
            // example, SHOW_HOME|SHOW_TITLE runs updateLogo and pushes the stored title and
            // subtitle.
            setDisplayOptions(typedArray.getInt(R.styleable.ActionBar_displayOptions, 0));
            int resourceId = typedArray.getResourceId(R.styleable.ActionBar_customNavigationLayout, 0);
            if (resourceId != 0) {
                // Inflated with the toolbar as parent for layout params but not attached, so
                // attachment follows the SHOW_CUSTOM bit.
                View view = LayoutInflater.from(toolbar.getContext()).inflate(resourceId, toolbar, false);
                if (customView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.removeView(customView);
                }
                customView = view;
                if (customView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.addView(customView);
                }
                // Whether DISPLAY_SHOW_CUSTOM was already set or not, the inflated custom view ends up
                // attached exactly once.
                setDisplayOptions(displayOptions | ActionBar.DISPLAY_SHOW_CUSTOM);
            }
            int layoutDimension = typedArray.getLayoutDimension(R.styleable.ActionBar_height, 0);
            // Only a positive theme height replaces the existing layout height; 0 means unset.
            if (layoutDimension > 0) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = layoutDimension;
                toolbar.setLayoutParams(layoutParams);
            }
            // -1 means unset. If either inset is set, the other is clamped to 0, so start 16 with
            // end unset gives (16, 0).
            int insetStart = typedArray.getDimensionPixelOffset(R.styleable.ActionBar_contentInsetStart, -1);
            int insetEnd = typedArray.getDimensionPixelOffset(R.styleable.ActionBar_contentInsetEnd, -1);
            if (insetStart >= 0 || insetEnd >= 0) {
                toolbar.setContentInsetsRelative(Math.max(insetStart, 0), Math.max(insetEnd, 0));
            }
            // Title and subtitle text styles and the popup theme are applied only when the theme
            // names a resource.
            resourceId = typedArray.getResourceId(R.styleable.ActionBar_titleTextStyle, 0);
            if (resourceId != 0) {
                toolbar.setTitleTextAppearance(toolbar.getContext(), resourceId);
            }
            resourceId = typedArray.getResourceId(R.styleable.ActionBar_subtitleTextStyle, 0);
            if (resourceId != 0) {
                toolbar.setSubtitleTextAppearance(toolbar.getContext(), resourceId);
            }
            resourceId = typedArray.getResourceId(R.styleable.ActionBar_popupTheme, 0);
            if (resourceId != 0) {
                toolbar.setPopupTheme(resourceId);
            }
        } else {
            // Without theme attributes, a navigation icon already on the toolbar becomes the
            // default.
            if (toolbar.getNavigationIcon() != null) {
                defaultNavigationIcon = toolbar.getNavigationIcon();
            } else {
                defaultOptions &= ~ActionBar.DISPLAY_HOME_AS_UP;
            }
            // Assigned directly, not through setDisplayOptions, so no toolbar update follows. A
            // toolbar without a navigation icon ends up with USE_LOGO|SHOW_HOME|SHOW_TITLE.
            displayOptions = defaultOptions;
        }
        // Recycled only after all attribute reads, including those made through the typed array.
        a.recycle();
        // Runs on construction because the id starts at 0. The default string is loaded and pushed
        // only if the toolbar has no description, and the push itself happens only while
        // HOME_AS_UP is on.
        if (R.string.abc_action_bar_up_description != navigationDescriptionRes) {
            navigationDescriptionRes = R.string.abc_action_bar_up_description;
            if (TextUtils.isEmpty(toolbar.getNavigationContentDescription())) {
                CharSequence charSequence = null;
                int i = navigationDescriptionRes;
                if (i != 0) {
                    charSequence = toolbar.getContext().getString(i);
                }
                navigationDescription = charSequence;
                updateNavigationDescription();
            }
        }
        // Re-read from the toolbar, so the cached text matches what the toolbar actually shows.
        navigationDescription = toolbar.getNavigationContentDescription();
        // Navigation clicks go to a MenuClickListener that holds this wrapper.
        toolbar.setNavigationOnClickListener(new MenuClickListener(this));
    }


    /**
     * Only bits that differ from the current options are applied. For example, adding only
     * DISPLAY_HOME_AS_UP updates just the navigation icon and its description.
     */
    public void setDisplayOptions(int options) {
        // XOR marks the changed bits. Going from SHOW_HOME|SHOW_TITLE to SHOW_TITLE|HOME_AS_UP
        // gives changed SHOW_HOME|HOME_AS_UP, so the logo and navigation are updated and the title
        // is left alone.
        int changed = displayOptions ^ options;
        // Stored before any helper runs, because updateNavigationDescription and updateLogo read
        // the field.
        displayOptions = options;
        if (changed != 0) {
            if ((changed & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                if ((options & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    updateNavigationDescription();
                }
                if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    // Falls back to the theme's up indicator when no navigation icon is cached.
                    toolbar.setNavigationIcon(navigationIcon != null ? navigationIcon : defaultNavigationIcon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }
            // Both feed the logo choice.
            if ((changed & (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME)) != 0) {
                updateLogo();
            }
            if ((changed & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                if ((options & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setTitle(title);
                    toolbar.setSubtitle(subtitle);
                } else {
                    // Hiding clears only the toolbar's text. The cached title and subtitle stay,
                    // so turning the bit back on restores them.
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }
            // A changed bit means adds and removes always alternate, so the custom view is never
            // added twice. Nothing happens when there is no custom view.
            if ((changed & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && customView != null) {
                if ((options & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.addView(customView);
                } else {
                    toolbar.removeView(customView);
                }
            }
        }
    }

    /**
     * Called when HOME_AS_UP turns on and from the constructor. With the bit off it leaves the
     * toolbar's current description untouched.
     */
    public void updateNavigationDescription() {
        // Descriptions are pushed only while DISPLAY_HOME_AS_UP is on, and a non-empty text wins
        // over the resource id.
        if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            if (TextUtils.isEmpty(navigationDescription)) {
                toolbar.setNavigationContentDescription(navigationDescriptionRes);
            } else {
                toolbar.setNavigationContentDescription(navigationDescription);
            }
        }
    }


    /**
     * DISPLAY_SHOW_HOME shows a logo at all. With DISPLAY_USE_LOGO also set, the logo is preferred
     * and the icon is the fallback; otherwise only the icon is shown.
     */
    public final void updateLogo() {
        Drawable drawable;
        if ((displayOptions & ActionBar.DISPLAY_SHOW_HOME) != 0) {
            if ((displayOptions & ActionBar.DISPLAY_USE_LOGO) != 0) {
                drawable = logo != null ? logo : icon;
            } else {
                drawable = icon;
            }
        } else {
            drawable = null;
        }
        // A null drawable removes the logo when SHOW_HOME is off.
        toolbar.setLogo(drawable);
    }
}
