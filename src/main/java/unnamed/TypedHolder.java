/*
 * Wraps one object in a holder tagged with an int code and implements many unrelated interfaces by
 * casting that object to whatever each method needs. These include menu presenters, action menu
 * views, cascading popups, content info and its builder, audio attribute builders, renderer
 * clients, lists and maps. Each constructor sets both the code and the object, so a method works
 * only on a holder built with a matching object; otherwise its cast throws ClassCastException. A
 * code 16 holder collects content flags, extras and a link URI, and build then wraps the finished
 * ContentInfo in a new code 17 holder that answers the getters.
 */
package unnamed;

import android.content.ClipData;
import android.media.AudioAttributes;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.media.AudioAttributesImpl;
import androidx.media.AudioAttributesImplApi21;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface;

public class TypedHolder implements WebViewRendererClientBoundaryInterface,
        MenuPresenterListener, MenuModelCallback, ValueCollector, DrmSessionHandle, MenuItemHoverCallback,
        TimedCueList, ContentInfoSource, ContentInfoBuilder, DrmSessionProvider {
    /**
     * getSupportedFeatures returns this same array on every call, so it lists the one renderer
     * client feature the class reports.
     */
    public static final String[] supportedFeatures = new String[]{"WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE"};
    /**
     * Each method casts this to a different type; a constructor sets it once, and it is never
     * replaced.
     */
    public final Object value;
    /**
     * Among the shown methods, only toString reads this code; 17 selects the content info form.
     */
    public final int type;

    public TypedHolder(TextView value) {
        type = 23;
        this.value = new TextViewHelper(value);
    }

    public TypedHolder(EditText value) {
        type = 22;
        this.value = new IndexedHolder(value, 14);
    }

    /**
     * Codes 8, 19, 25 and 28 get a new list, a plain object, a HashMap or a CapacityMap. Any other
     * code, 0 included, gets a fresh AudioAttributes.Builder, which setUsage and
     * toAudioAttributesImpl expect; new TypedHolder(25), for example, gives the empty HashMap that
     * setEntry fills.
     */
    public TypedHolder(int type) {
        this.type = type;
        switch (type) {
            case 8:
                this.value = new CopyOnWriteArrayList();
                return;
            case 19:
                this.value = new Object();
                return;
            case 25:
                this.value = new HashMap();
                return;
            case 28:
                this.value = new CapacityMap(5, 1.0F, false, 0);
                return;
            default:
                this.value = new AudioAttributes.Builder();
                return;
        }
    }

    /**
     * The caller chooses both parts, so it must pass an object of the type that the later method
     * calls cast to.
     */
    public TypedHolder(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * requireNonNull makes a null ContentInfo fail here with NullPointerException rather than
     * later in a getter.
     */
    public TypedHolder(ContentInfo value) {
        type = 17;
        this.value = Objects.requireNonNull(value);
    }

    /**
     * Code 16 holds a ContentInfo.Builder made from the clip and source, which the setters fill
     * and build turns into a code 17 holder.
     */
    public TypedHolder(ClipData clip, int source) {
        type = 16;
        this.value = ContentInfoBuilderCalls.newBuilder(clip, source);
    }

    public TypedHolder(BottomSheetBehavior value) {
        type = 9;
        this.value = value;
        new BoundCallback(2, this);

    }

    public static TypedHolder instance;

    /**
     * Creates a code 25 holder on first use, so the shared instance holds the HashMap that
     * setEntry works on.
     */
    public static TypedHolder getInstance() {
        if (instance == null) {
            instance = new TypedHolder(25);
        }
        return instance;
    }

    public static RequestResult fromSource(RequestSource source) {
        new IndexedHolder(24);
        source.getClass();
        new HashMap();
        throw null;
    }

    public UUID getUuid() {
        return UuidConstants.NIL_UUID;
    }

    /**
     * Never returns an empty list. Null capabilities, or no internet capability, give ["none"]. With
     * internet and none of the listed transports, the result is ["other"]. Several names can
     * appear, always in this order.
     */
    public static ArrayList getTransportNames(NetworkCapabilities capabilities) {
        ArrayList names = new ArrayList();
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            // Wi-Fi and Wi-Fi Aware both map to the single name "wifi"; a VPN carried over Wi-Fi
            // that reports both transports gives ["wifi", "vpn"].
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                names.add("wifi");
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                names.add("ethernet");
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                names.add("vpn");
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                names.add("mobile");
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                names.add("bluetooth");
            }

            // Satellite is only checked on SDK 35 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_SATELLITE)) {
                names.add("satellite");
            }

            // The repeated internet check already holds in this branch, so only the empty list
            // decides; a network whose transports are all unlisted ends up as ["other"].
            if (names.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                names.add("other");
            }
        } else {
            names.add("none");
        }

        if (names.isEmpty()) {
            names.add("none");
        }

        return names;
    }

    public void setCallback(SessionEventDispatcher dispatcher) {
    }

    public void setListener(SessionEventDispatcher dispatcher) {
    }

    @Override
    public int getVersion() {
        return 1;
    }

    public int getState() {
        return 1;
    }

    /**
     * USAGE_ASSISTANT is passed on as USAGE_ASSISTANCE_NAVIGATION_GUIDANCE; every other value goes
     * to the builder unchanged.
     */
    public TypedHolder setUsage(int usage) {
        switch (usage) {
            case AudioAttributes.USAGE_ASSISTANT:
                usage = AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE;
        }

        ((AudioAttributes.Builder) value).setUsage(usage);
        // Returns this so that several setters can be chained before toAudioAttributesImpl builds
        // the attributes.
        return this;
    }

    public TypedHolder setUsageAlias(int usage) {
        return setUsage(usage);
    }

    @Override
    public void removeCallbacks(MenuModel menu, MenuItem item) {
        // Removes only handler entries posted with this menu as their token, which cancels a
        // submenu open that postDelayed scheduled for it.
        CascadingMenuModel popup = (CascadingMenuModel) value;
        popup.handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void onSelectionChanged(MenuModel menu, boolean allMenusAreClosing) {
        // A submenu's selection change closes the whole menu tree from its parent's root, passing
        // false to close, before the presenter's callback hears of it.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }

        // The callback is optional; with none set, the change is not forwarded.
        MenuPresenterListener callback = ((MenuPresenterBase) value).callback;
        if (callback != null) {
            callback.onSelectionChanged(menu, allMenusAreClosing);
        }

    }

    public CryptoSettings getNullValue() {
        return null;
    }

    public SessionError getError() {
        return (SessionError) value;
    }

    @Override
    public boolean onBackPressed(MenuModel menu) {
        MenuPresenterBase presenter = (MenuPresenterBase) value;
        if (menu == presenter.menu) {
            return false;
        } else {
            // Any other menu must be a SubMenuModel, or the cast throws; getClass on menuItem
            // throws NullPointerException when the submenu has no item.
            SubMenuModel subMenu = (SubMenuModel) menu;
            subMenu.menuItem.getClass();
            MenuPresenterListener callback = presenter.callback;
            return callback != null ? callback.onBackPressed(menu) : false;
        }
    }

    @Override
    public void onPrepare(final MenuModel menu) {
        final MenuModelCallback callback = ((ActionMenuView) value).menuCallback;
        if (callback != null) {
            callback.onPrepare(menu);
        }

    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        // The listener must be a ToolbarMenuClickAdapter. The toolbar is notified before the
        // window callback, and true is returned only when the window callback handles the item
        // for the options panel.
        MenuItemClickListener listener = ((ActionMenuView) value).itemClickListener;
        if (listener != null) {
            ToolbarMenuClickAdapter adapter = (ToolbarMenuClickAdapter) listener;
            Toolbar toolbar = adapter.toolbar;
            // The menu host is told of the click even when no item listener is set or the window
            // callback declines the item.
            toolbar.menuHost.notifyItemClicked();
            ToolbarItemClickListener clickListener = toolbar.itemClickListener;
            if (clickListener != null && ((ToolbarItemClickHandler) clickListener).actionBar.windowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String[] getSupportedFeatures() {
        return supportedFeatures;
    }

    @Override
    public void postDelayed(final MenuModel menu, final MenuItemModel item) {
        CascadingMenuModel popup = (CascadingMenuModel) value;
        Handler handler = popup.handler;
        // A null token clears every pending callback and message on the popup's handler, so any
        // submenu open scheduled earlier is dropped before a new one is posted.
        handler.removeCallbacksAndMessages(null);
        ArrayList entries = popup.shownMenus;
        int size = entries.size();
        int index = 0;

        // Searches the shown menus in order for the entry holding this menu; index becomes -1 when
        // none matches, and then nothing is posted.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }

            if (menu == ((CascadingMenuEntry) entries.get(index)).menu) {
                break;
            }

            ++index;
        }

        if (index != -1) {
            // Passes on the entry after the match, or null when the match is last; with shown
            // menus [A, B, C], menu B gives C and menu C gives null.
            ++index;
            CascadingMenuEntry next;
            if (index < entries.size()) {
                next = (CascadingMenuEntry) entries.get(index);
            } else {
                next = null;
            }

            // Runs 200 ms after the current uptime, with the menu as its token so that
            // removeCallbacks for the same menu cancels it.
            handler.postAtTime(new SubmenuOpenRunnable(this, next, item, menu, 0), menu, SystemClock.uptimeMillis() + 200L);
        }

    }

    @Override
    public long getDelayForIndex(int index) {
        Assertions.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public List getItemsForTime(long timeUs) {
        // Any time at or after zero returns the whole held list; a negative time gives an empty
        // list.
        return timeUs >= 0L ? (List) value : Collections.emptyList();
    }

    @Override
    public int getCountForTime(long timeUs) {
        return timeUs < 0L ? 0 : -1;
    }

    public void setEntry(String key, RegistryEntry entry) {
        if (entry != null) {
            ((HashMap) value).put(key, entry);
        } else {
            ((HashMap) value).remove(key);
        }

    }

    public SessionReference resolveOwner(FormatDescriptor format) {
        // Throws NullPointerException when the format has no drmData; otherwise returns the empty
        // reference every time.
        format.drmData.getClass();
        return SessionReference.EMPTY;
    }

    @Override
    public Object acceptValue(Object item, SuspendContinuation continuation) {
        ((ValueReceiver) value).accept(item);
        return UnitValue.INSTANCE;
    }

    @Override
    public ContentPayload build() {
        // Builds from the code 16 builder and wraps the result in a new code 17 holder, which the
        // getters below and toString expect.
        return new ContentPayload(new TypedHolder(((ContentInfo.Builder) value).build()));
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) value;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) value).getSource();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) value).getClip();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) value).getFlags();
    }

    @Override
    public void setFlagsCompat(int flags) {
    }

    @Override
    public void setSourceCompat(int source) {
    }

    @Override
    public void setHtmlFlags(int flags) {
        // Needs the code 16 builder; these three setters change that builder in place before build
        // is called.
        ContentInfoBuilderCalls.setFlags((ContentInfo.Builder) value, flags);
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoBuilderCalls.setExtras((ContentInfo.Builder) value, extras);
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoBuilderCalls.setLinkUri((ContentInfo.Builder) value, uri);
    }

    public AudioAttributesImpl toAudioAttributesImpl() {
        return new AudioAttributesImplApi21(((AudioAttributes.Builder) value).build(), 0);
    }

    @Override
    public void onRendererResponsive(WebView webview, InvocationHandler webViewRendererBoundaryInterfaceImpl) {
        // Turns the raw invocation handler into the renderer boundary, then gets or creates its
        // peer through a PeerFactory, so the held client receives a peer rather than the handler.
        IsomorphicObjectBoundaryInterface boundary = (WebViewRendererBoundaryInterface) RenderProcessClient.castToBoundary(WebViewRendererBoundaryInterface.class, webViewRendererBoundaryInterfaceImpl);
        RenderProcessPeer peer = (RenderProcessPeer) boundary.getOrCreatePeer(new PeerFactory(boundary, 1));
        RenderProcessClient value = (RenderProcessClient) this.value;
        value.onRenderProcessResponsive(webview, peer);
    }

    @Override
    public void onRendererUnresponsive(WebView webview, InvocationHandler webViewRendererBoundaryInterfaceImpl) {
        IsomorphicObjectBoundaryInterface boundary = (WebViewRendererBoundaryInterface) RenderProcessClient.castToBoundary(WebViewRendererBoundaryInterface.class, webViewRendererBoundaryInterfaceImpl);
        RenderProcessPeer peer = (RenderProcessPeer) boundary.getOrCreatePeer(new PeerFactory(boundary, 1));
        RenderProcessClient value = (RenderProcessClient) this.value;
        value.onRenderProcessUnresponsive(webview, peer);
    }

    @Override
    public String toString() {
        // Only code 17 gets the ContentInfoCompat form, which shows the held ContentInfo's own
        // string; every other code uses Object's default.
        switch (type) {
            case 17:
                return "ContentInfoCompat{" + value + "}";
            default:
                return super.toString();
        }
    }
}
