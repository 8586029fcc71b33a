package unnamed;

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
    public int displayOptions;
    public View customView;
    public ToolbarMenuPresenter menuPresenter;
    public boolean titleSet;
    public CharSequence navigationDescription;
    public int navigationDescriptionRes = 0;
    public Drawable navigationIcon;

    /**
     * With underflow true, text, images, options, custom view, height, insets and themes come from
     * the action bar style. Otherwise only displayOptions is derived, from the toolbar's current
     * navigation icon.
     */
    public ToolbarWrapper(Toolbar toolbar, boolean underflow) {
        this.toolbar = toolbar;
        title = toolbar.getTitle();
        subtitle = toolbar.getSubtitle();
        titleSet = title != null;
        navigationIcon = toolbar.getNavigationIcon();
        StyledAttributes a = StyledAttributes.obtain(toolbar.getContext(), null, ToolbarAttrs.ACTION_BAR, R.attr.actionBarStyle);
        TypedArray typedArray = (TypedArray) a.array;
        // 15 sets bits 1, 2, 4 and 8. 11 drops bit 4, so when the toolbar has no navigation icon
        // the up button stays hidden.
        int defaultOptions = 15;
        defaultNavigationIcon = a.getDrawable(15);
        if (underflow) {
            CharSequence text = typedArray.getText(27);
            if (!TextUtils.isEmpty(text)) {
                titleSet = true;
                title = text;
                // displayOptions is still 0 at this point. The title is stored, but it reaches the
                // toolbar only when setDisplayOptions turns bit 8 on.
                if ((displayOptions & 8) != 0) {
                    toolbar.setTitle(text);
                    if (titleSet) {
                        ViewHelpers.setPaneTitle(toolbar.getRootView(), text);
                    }
                }
            }
            text = typedArray.getText(25);
            if (!TextUtils.isEmpty(text)) {
                subtitle = text;
                if ((displayOptions & 8) != 0) {
                    toolbar.setSubtitle(text);
                }
            }
            Drawable d = a.getDrawable(20);
            if (d != null) {
                logo = d;
                updateLogo();
            }
            Drawable icon = a.getDrawable(17);
            if (icon != null) {
                this.icon = icon;
                updateLogo();
            }
            if (navigationIcon == null) {
                if (defaultNavigationIcon != null) {
                    navigationIcon = defaultNavigationIcon;
                    if ((displayOptions & 4) != 0) {
                        toolbar.setNavigationIcon(defaultNavigationIcon);
                    } else {
                        toolbar.setNavigationIcon(null);
                    }
                }
            }
            setDisplayOptions(typedArray.getInt(10, 0));
            int resourceId = typedArray.getResourceId(9, 0);
            if (resourceId != 0) {
                View view = LayoutInflater.from(toolbar.getContext()).inflate(resourceId, toolbar, false);
                if (customView != null && (displayOptions & 16) != 0) {
                    toolbar.removeView(customView);
                }
                customView = view;
                if (customView != null && (displayOptions & 16) != 0) {
                    toolbar.addView(customView);
                }
                // Whether bit 16 was already set or not, the inflated custom view ends up attached
                // exactly once.
                setDisplayOptions(displayOptions | 16);
            }
            int layoutDimension = typedArray.getLayoutDimension(13, 0);
            if (layoutDimension > 0) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = layoutDimension;
                toolbar.setLayoutParams(layoutParams);
            }
            int dimensionPixelOffset = typedArray.getDimensionPixelOffset(7, -1);
            int dimensionPixelOffset2 = typedArray.getDimensionPixelOffset(3, -1);
            // -1 means the attribute is unset. When only one side is given, the unset side is
            // clamped to 0.
            if (dimensionPixelOffset >= 0 || dimensionPixelOffset2 >= 0) {
                toolbar.setContentInsetsRelative(Math.max(dimensionPixelOffset, 0), Math.max(dimensionPixelOffset2, 0));
            }
            resourceId = typedArray.getResourceId(28, 0);
            if (resourceId != 0) {
                toolbar.setTitleTextAppearance(toolbar.getContext(), resourceId);
            }
            resourceId = typedArray.getResourceId(26, 0);
            if (resourceId != 0) {
                toolbar.setSubtitleTextAppearance(toolbar.getContext(), resourceId);
            }
            resourceId = typedArray.getResourceId(22, 0);
            if (resourceId != 0) {
                toolbar.setPopupTheme(resourceId);
            }
        } else {
            if (toolbar.getNavigationIcon() != null) {
                defaultNavigationIcon = toolbar.getNavigationIcon();
            } else {
                defaultOptions = 11;
            }
            displayOptions = defaultOptions;
        }
        a.recycle();
        // The up description resource is applied only when the toolbar has no content description
        // of its own.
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
        // After this, the field mirrors whatever description the toolbar ended up with.
        navigationDescription = toolbar.getNavigationContentDescription();
        toolbar.setNavigationOnClickListener(new MenuClickListener(this));
    }


    /**
     * Only bits that differ from the current options are applied. For example, going from 11 to 15
     * flips only bit 4, so just the navigation icon and its description update.
     */
    public void setDisplayOptions(int options) {
        int changed = displayOptions ^ options;
        displayOptions = options;
        if (changed != 0) {
            if ((changed & 4) != 0) {
                if ((options & 4) != 0) {
                    updateNavigationDescription();
                }
                if ((displayOptions & 4) != 0) {
                    // Without an explicit navigation icon, the style's default icon is used.
                    toolbar.setNavigationIcon(navigationIcon != null ? navigationIcon : defaultNavigationIcon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }
            // Bits 1 and 2 both feed the logo choice.
            if ((changed & 3) != 0) {
                updateLogo();
            }
            if ((changed & 8) != 0) {
                if ((options & 8) != 0) {
                    toolbar.setTitle(title);
                    toolbar.setSubtitle(subtitle);
                } else {
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }
            if ((changed & 16) != 0 && customView != null) {
                if ((options & 16) != 0) {
                    toolbar.addView(customView);
                } else {
                    toolbar.removeView(customView);
                }
            }
        }
    }

    public void updateNavigationDescription() {
        // Descriptions are pushed only while bit 4 is on, and a non-empty text wins over the
        // resource id.
        if ((displayOptions & 4) != 0) {
            if (TextUtils.isEmpty(navigationDescription)) {
                toolbar.setNavigationContentDescription(navigationDescriptionRes);
            } else {
                toolbar.setNavigationContentDescription(navigationDescription);
            }
        }
    }


    /**
     * Bit 2 shows a logo at all. With bit 1 also set, the logo is preferred and the icon is the
     * fallback; otherwise only the icon is shown.
     */
    public final void updateLogo() {
        Drawable drawable;
        int i = displayOptions;
        if ((i & 2) != 0) {
            if ((i & 1) != 0) {
                drawable = logo != null ? logo : icon;
            } else {
                drawable = icon;
            }
        } else {
            drawable = null;
        }
        toolbar.setLogo(drawable);
    }
}
