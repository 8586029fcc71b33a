/*
 * Runs under Robolectric for real platform views, shadowed network capabilities and a main Looper
 * that the test advances by hand. The tests check the toolbar wrapper's display options and its
 * forwarding of navigation clicks, TypedHolder in several roles, and a hover that opens a submenu
 * after a delay unless the pending open is removed first.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.media.AudioAttributesImplApi21;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class LibToolbarTest {
    @Test
    public void toolbarWrapperShowsOptionsAndForwardsNavigationClicks() {
        Toolbar toolbar = new Toolbar(RuntimeEnvironment.getApplication());
        ColorDrawable icon = new ColorDrawable(0xff00ff00);
        toolbar.setTitle("Title");
        toolbar.setNavigationIcon(icon);
        ToolbarWrapper wrapper = new ToolbarWrapper(toolbar, false);
        // Only wrapping sets this description; the test never sets one.
        assertEquals("Navigate up", toolbar.getNavigationContentDescription());
        wrapper.setDisplayOptions(0);
        assertNull(toolbar.getTitle());
        assertNull(toolbar.getNavigationIcon());
        // The same title and the same icon object return, so the wrapper keeps them while they are
        // hidden.
        wrapper.setDisplayOptions(12);
        assertEquals("Title", toolbar.getTitle());
        assertSame(icon, toolbar.getNavigationIcon());

        MenuItem[] selected = new MenuItem[1];
        // Every proxied call is taken as an item selection with the item as the second argument,
        // so the wrapper must call only that callback method.
        wrapper.windowCallback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{Window.Callback.class}, (proxy, method, args) -> {
                    selected[0] = (MenuItem) args[1];
                    return true;
                });
        View navigation = null;
        // If no ImageButton child is found, navigation stays null and the click below throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                navigation = toolbar.getChildAt(i);
            }
        }
        navigation.performClick();
        // Until the menu is marked prepared, a navigation click must not reach the callback.
        assertNull(selected[0]);
        wrapper.menuPrepared = true;
        navigation.performClick();
        assertEquals("Title", selected[0].getTitle());
    }

    @Test
    public void typedHolderRoles() {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Null and empty capabilities both give the single name none, and a capability without
        // transports gives other.
        assertEquals(List.of("none"), TypedHolder.getTransportNames(null));
        assertEquals(List.of("none"), TypedHolder.getTransportNames(capabilities));
        shadowOf(capabilities).addCapability(12);
        assertEquals(List.of("other"), TypedHolder.getTransportNames(capabilities));
        shadowOf(capabilities).addTransportType(4);
        shadowOf(capabilities).addTransportType(1);
        // Names follow the helper's order, not the order added: 4 then 1 yields wifi before vpn.
        assertEquals(List.of("wifi", "vpn"), TypedHolder.getTransportNames(capabilities));

        // 16 must reach the platform attributes as 12, while 1 passes unchanged.
        assertEquals(12, usage(16));
        assertEquals(1, usage(1));

        TypedHolder cues = new TypedHolder(8);
        ((List) cues.value).add("cue");
        // Time 0 gives the one cue and a negative time gives none; index 1, past that cue, throws.
        assertEquals(List.of("cue"), cues.getItemsForTime(0));
        assertEquals(List.of(), cues.getItemsForTime(-1));
        assertEquals(0, cues.getCountForTime(-1));
        assertEquals(0, cues.getDelayForIndex(0));
        assertThrows(IllegalArgumentException.class, () -> cues.getDelayForIndex(1));

        TypedHolder registry = TypedHolder.getInstance();
        RegistryEntry entry = new RegistryEntry();
        registry.setEntry("k", entry);
        assertSame(entry, ((Map) registry.value).get("k"));
        // Setting null removes the key rather than storing null.
        registry.setEntry("k", null);
        assertFalse(((Map) registry.value).containsKey("k"));
    }

    private static int usage(int usage) {
        TypedHolder attributes = new TypedHolder(0).setUsage(usage);
        return ((AudioAttributesImplApi21) attributes.toAudioAttributesImpl()).audioAttributes.getUsage();
    }

    @Test
    public void hoverOpensSubmenuAfterDelayUnlessCancelled() {
        CascadingMenuModel popup = new CascadingMenuModel(new Handler(Looper.getMainLooper()));
        MenuModel menu = new MenuModel();
        MenuModel next = new MenuModel();
        next.open = true;
        popup.shownMenus.add(new CascadingMenuEntry(menu));
        popup.shownMenus.add(new CascadingMenuEntry(next));
        MenuItemModel item = new MenuItemModel();
        SubMenuModel submenu = new SubMenuModel(menu, item);
        TypedHolder hover = new TypedHolder(0, popup);

        hover.postDelayed(menu, item);
        // A null item still cancels the pending open for menu, so after 300 ms nothing has
        // changed.
        hover.removeCallbacks(menu, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(next.open);
        assertFalse(submenu.open);

        hover.postDelayed(menu, item);
        // The delay lies above 150 ms and at most 250 ms; when the submenu opens, next is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(submenu.open);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(submenu.open);
        assertFalse(next.open);
    }
}
