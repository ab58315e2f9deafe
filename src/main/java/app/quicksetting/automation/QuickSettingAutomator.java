/*
 * Runs one accessibility session at a time that opens Quick Settings, searches the system UI node
 * tree for the tile matching a QuickSettingTarget, and records failures in shared preferences.
 * start creates a BypassRequest, resets every session field and posts the first TileActionTask to
 * the main-thread handler. Later steps arrive through scheduleStep, which keeps at most one timed
 * DispatchRunnable queued. Each step method first checks isCurrent, so callbacks left over from an
 * ended or replaced session do nothing. applyCooldown and fail move to a state that stops further
 * scheduling, while finishTileClickSession clears the session itself.
 */
package app.quicksetting.automation;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import app.measurement.ClickableCandidate;
import app.measurement.DispatchRunnable;
import app.helpers.ConfigManager;
import app.helpers.TileDescriptor;
import panel.items.QuickTileItem;
import app.PanelController;
import app.tiles.SettingTile;
import util.FileNameUtil;
import wifiap.WifiHotspotTile;

public final class QuickSettingAutomator {
    /**
     * Delay between polls while awaitHotspotState waits for the hotspot value.
     */
    private static final long TRANSITION_STEP_MS = 120L;
    /**
     * Delay before the first step after Quick Settings opens, and between retries in retryOrFail.
     */
    private static final long OPEN_STEP_MS = 150L;
    /**
     * retryOrFail queues another step while retryCount is below this value, and fails once it
     * reaches 6.
     */
    private static final int MAX_ATTEMPTS = 6;
    /**
     * findCandidate checks the matched node and up to four parents (depths 0 through 4) for a
     * clickable one; a candidate without one gets depth 5 and a 250-point penalty.
     */
    private static final int MAX_CLICKABLE_ANCESTOR_DEPTH = 4;
    /**
     * Lower bound on TileNodes.column in isUsableMatch.
     */
    private static final int QUICK_SETTINGS_TILE_COLUMN_CENTER_THRESHOLD = 200;

    /**
     * start and isActiveFor read this once into a local; while it is null, start returns 4.
     */
    public static volatile QuickSettingAutomator instance;
    /**
     * incrementAndGet makes the first request id 1, so real requests pass the requestId > 0 check
     * in isCurrent.
     */
    public static final AtomicLong sessionIdCounter = new AtomicLong();

    /**
     * Upper bound on TileNodes.row in isUsableMatch.
     */
    private static final int TILE_CLICK_GLOBAL_FALLBACK_MAX_Y = 4;
    private static final String TILE_CLICK_LOG_TAG = "QuickSettingAccess";
    /**
     * applyCooldown posts TileActionTask code 2 after this delay and code 3 after
     * POST_CLICK_GUIDE_MS.
     */
    private static final long POST_CLICK_COOLDOWN_MS = 350L;
    private static final long POST_CLICK_GUIDE_MS = 1000L;
    /**
     * Must be assigned before start accepts a request, because the constructor leaves it null.
     */
    public Context context;
    /**
     * Non-null while a request is active; start only creates a request when this is null, and
     * isCurrent compares against it.
     */
    public volatile BypassRequest session;
    public boolean opened;
    /**
     * Set once the global Quick Settings action succeeds; dismissQuickSettings only acts while it
     * is set, and fail uses it to choose a 250 ms delay.
     */
    public boolean awaitingQuickSettings;
    /**
     * Set by findCandidate when labels matched but no usable tile was chosen; it makes retryOrFail
     * report code 2 instead of 1.
     */
    public boolean fallbackAllowed;
    /**
     * Holds the caller's initial hotspot value, or the opposite of the observed value after
     * awaitHotspotState.
     */
    public Boolean hotspotState;
    public TileDescriptor descriptor;
    /**
     * One of the STATE_ constants; isBusy treats idle, busy and failed alike, so steps can be
     * scheduled only while awaiting the hotspot or opening.
     */
    public int state = STATE_IDLE;
    public int retryCount;
    /**
     * elapsedRealtime cutoff for awaitHotspotState, 1000 ms after start; it stays 0 when no
     * hotspot wait is needed.
     */
    public long deadlineMillis;
    private static final int STATE_IDLE = 1;
    private static final int STATE_AWAITING_HOTSPOT = 2;
    private static final int STATE_OPENING = 3;
    private static final int STATE_BUSY = 8;
    private static final int STATE_FAILED = 9;
    /**
     * stepPending, pendingTimedCallback and scheduledAtMillis together describe the single timed
     * step that scheduleStep keeps queued; cancelPending clears all three.
     */
    public boolean stepPending;
    public DispatchRunnable pendingTimedCallback;
    public TileActionTask pendingStep;
    public long scheduledAtMillis;
    /**
     * Bound to the main looper, so every posted task runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ScreenshotAccessibilityService service;

    private static final String TILE_BINDER_NAME = "qstile";
    private static final String MANUFACTURER_SAMSUNG = "samsung";
    private static final String RESOURCE_TYPE_STRING = "string";
    private static final String PACKAGE_SYSTEM_UI_LOWER = "com.android.systemui";

    public QuickSettingAutomator(ScreenshotAccessibilityService service) {
        this.service = service;
    }

    /**
     * Returns 4 when there is no automator or context, the platform level is below 36, or the
     * manufacturer constant does not match. Returns 3 when the target is unsupported or a stored
     * bypass is active, 1 when a new session is posted, and 2 when another session is already
     * running.
     */
    public static int start(QuickSettingTarget target, Boolean hotspotInitialState) {
        QuickSettingAutomator automator = instance;
        if (automator == null) {
            return 4;
        }
        // Locking the instance makes the check-then-create of session atomic against
        // finishTileClickSession, which synchronizes on the same object.
        synchronized (automator) {
            if (automator.context == null
                    || Build.VERSION.SDK_INT < 36
                    || !MANUFACTURER_SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER)) {
                return 4;
            }
            boolean supported = ConfigManager.getInstance().isSupported(target);
            if (!supported || QuickSettingCompat.isBypassActive(automator.context, target)) {
                return 3;
            }
            if (automator.session == null) {
                BypassRequest request = new BypassRequest(sessionIdCounter.incrementAndGet(), target,
                        hotspotInitialState);
                automator.session = request;
                automator.hotspotState = hotspotInitialState;
                // Hotspot needs its current state before Quick Settings can be opened
                automator.state = target == QuickSettingTarget.MOBILE_HOTSPOT && hotspotInitialState == null
                        ? STATE_AWAITING_HOTSPOT : STATE_OPENING;
                // Only the hotspot wait has a deadline: 1000 ms of elapsedRealtime from now.
                automator.deadlineMillis = automator.state == STATE_AWAITING_HOTSPOT
                        ? SystemClock.elapsedRealtime() + 1000L : 0L;
                // Every session field is reset so nothing carries over from a previous request.
                automator.retryCount = 0;
                automator.fallbackAllowed = false;
                automator.opened = false;
                automator.awaitingQuickSettings = false;
                automator.descriptor = null;
                automator.stepPending = false;
                automator.pendingTimedCallback = null;
                automator.pendingStep = null;
                automator.scheduledAtMillis = 0L;
                // Step code 0 starts the session on the main thread; the caller gets 1 without
                // waiting for it.
                automator.handler.post(new TileActionTask(automator, request, 0));
                return 1;
            }
        }
        // Reached only when a session was already active.
        return 2;
    }

    public static boolean isActiveFor(QuickSettingTarget target) {
        QuickSettingAutomator automator = instance;
        // Reads the volatile fields without locking, so the answer can be stale by the time the
        // caller acts on it.
        BypassRequest session = automator == null ? null : automator.session;
        return session != null && session.target == target;
    }

    /**
     * True only for a strict extension joined by a comma or colon: "hotspot, on" with expected
     * "hotspot" passes, while "hotspot" itself and "hotspots" do not.
     */
    public static boolean startsWithComponent(String value, String expected) {
        return value != null && expected != null && !value.equals(expected)
                && (value.startsWith(expected + ",") || value.startsWith(expected + ":"));
    }

    /**
     * The node's package name must equal the system UI package exactly; a null node or a null
     * package gives false.
     */
    public static boolean isSystemUiNode(AccessibilityNodeInfo node) {
        return node != null && node.getPackageName() != null
                && PACKAGE_SYSTEM_UI_LOWER.contentEquals(node.getPackageName());
    }

    /**
     * Every condition must hold: column at least 200, row at most 4, both nodes from system UI and
     * both visible and enabled, both with non-empty bounds, the tile's bounds containing the root
     * node's bounds, and the tile clickable or offering ACTION_CLICK.
     */
    public static boolean isUsableMatch(TileNodes match) {
        Rect rootBounds = boundsOnScreen(match.rootNode);
        Rect tileBounds = boundsOnScreen(match.tileNode);
        return match.column >= QUICK_SETTINGS_TILE_COLUMN_CENTER_THRESHOLD
                && match.row <= TILE_CLICK_GLOBAL_FALLBACK_MAX_Y
                && isSystemUiNode(match.rootNode) && isSystemUiNode(match.tileNode)
                && match.rootNode.isVisibleToUser() && match.tileNode.isVisibleToUser()
                && match.rootNode.isEnabled() && match.tileNode.isEnabled() && rootBounds != null
                && tileBounds != null && tileBounds.contains(rootBounds)
                && (match.tileNode.isClickable() || hasClickAction(match.tileNode));
    }

    /**
     * Compares a stored descriptor with a fresh match by package, class and bounds; an unusable
     * match never counts, even when its identity agrees.
     */
    public static boolean sameTarget(TileDescriptor descriptor, TileNodes match) {
        if (descriptor == null || match == null || !isUsableMatch(match)) return false;
        TileDescriptor actual = match.toTileInfo();
        return actual != null && descriptor.packageName.equals(actual.packageName)
                && descriptor.className.equals(actual.className)
                && boundsClose((Rect) descriptor.bounds, (Rect) actual.bounds);
    }

    /**
     * Both strings must be non-empty; an exact match always counts, and the comma or colon prefix
     * form counts only when allowPrefix is set.
     */
    public static boolean textMatches(String value, String label, boolean allowPrefix) {
        return value != null && label != null && !value.isEmpty() && !label.isEmpty()
                && (value.equals(label) || (allowPrefix && startsWithComponent(value, label)));
    }

    /**
     * Empty bounds, such as zero width or height, give null instead of an empty Rect, so callers
     * test for null rather than isEmpty.
     */
    public static Rect boundsOnScreen(AccessibilityNodeInfo node) {
        Rect rect = new Rect();
        node.getBoundsInScreen(rect);
        return rect.isEmpty() ? null : rect;
    }

    /**
     * Scans the action list for ACTION_CLICK, which catches nodes that accept clicks without
     * isClickable set.
     */
    public static boolean hasClickAction(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo.AccessibilityAction action : node.getActionList()) {
            if (action.getId() == AccessibilityNodeInfo.ACTION_CLICK) return true;
        }
        return false;
    }

    /**
     * Overlap uses strict comparisons, so rectangles that only share an edge fall through to the
     * center test.
     */
    public static boolean boundsClose(Rect a, Rect b) {
        if (a == null || b == null) return false;
        // For example, (0,0,10,10) and (20,0,30,10) do not overlap, but their centers at x 5 and
        // 25 differ by 20, which is within 24, so they match. (0,0,100,100) and (100,0,200,100)
        // only touch, and their centers are 100 apart, so they do not match.
        if (a.left < b.right && a.right > b.left && a.top < b.bottom && a.bottom > b.top) {
            return true;
        }
        // Non-overlapping bounds still count as the same tile when their centers are close
        return Math.abs((a.left + (a.right - a.left) / 2)
                - (b.left + (b.right - b.left) / 2)) <= 24
                && Math.abs((a.top + (a.bottom - a.top) / 2)
                - (b.top + (b.bottom - b.top) / 2)) <= 24;
    }

    /**
     * Returns the single usable tile whose text or content description matches a target label, or
     * null when there is none or the best two are ambiguous. As a side effect it sets
     * fallbackAllowed when labels matched but nothing was chosen.
     */
    public final TileNodes findCandidate(AccessibilityNodeInfo root,
                                         QuickSettingTarget target) {
        if (root == null || !isSystemUiNode(root)) return null;
        // If the system UI package cannot be loaded, this stays null and only the app's own
        // aliases are searched.
        Resources systemUi = null;
        try {
            systemUi = service.getPackageManager()
                    .getResourcesForApplication(PACKAGE_SYSTEM_UI_LOWER);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        String[] aliases = service.getResources().getStringArray(target.aliasesRes);
        List<String> labels = new ArrayList<>();
        // Each key is resolved by name in system UI's own resources, so the match uses the
        // device's localized tile text; unknown names give id 0 and are skipped.
        for (String key : target.labelKeys) {
            String label = "";
            if (key != null && !key.isEmpty() && systemUi != null) {
                int id = systemUi.getIdentifier(key, RESOURCE_TYPE_STRING, PACKAGE_SYSTEM_UI_LOWER);
                if (id != 0) label = systemUi.getString(id);
            }
            label = normalizeText(label);
            // System UI labels go in before the aliases and duplicates are dropped, so a system
            // label wins the first-match loop below.
            if (!label.isEmpty() && !labels.contains(label)) labels.add(label);
        }
        for (String alias : aliases) {
            String label = normalizeText(alias);
            if (!label.isEmpty() && !labels.contains(label)) labels.add(label);
        }
        // removeFirst together with addLast makes this a breadth-first queue: the root, then its
        // children, then theirs.
        ArrayDeque<AccessibilityNodeInfo> stack = new ArrayDeque<>();
        List<TileNodes> candidates = new ArrayList<>();
        stack.add(root);
        while (!stack.isEmpty()) {
            AccessibilityNodeInfo node = stack.removeFirst();
            // Visible text must equal a label exactly, while the content description may also
            // carry a comma or colon suffix such as a state.
            String text = normalizeText(node.getText());
            String textExact = normalizeText(node.getContentDescription());
            String matchedText = null;
            for (String label : labels) {
                if (textMatches(text, label, false) || textMatches(textExact, label, true)) {
                    matchedText = label;
                    break;
                }
            }
            if (matchedText != null) {
                ClickableCandidate clickable = null;
                int depth = 0;
                // Walks from the matched node up through at most four parents and takes the
                // nearest one that is system UI, visible, enabled and clickable.
                for (AccessibilityNodeInfo current = node;
                     current != null && depth <= MAX_CLICKABLE_ANCESTOR_DEPTH;
                     current = current.getParent(), depth++) {
                    if (isSystemUiNode(current) && current.isVisibleToUser() && current.isEnabled()
                            && (current.isClickable() || hasClickAction(current))) {
                        clickable = new ClickableCandidate(0);
                        clickable.node = current;
                        clickable.depth = depth;
                        break;
                    }
                }
                // Without a clickable ancestor, the matched node itself stands in as the tile and
                // gets depth 5, one past the limit.
                AccessibilityNodeInfo tileNode = clickable == null ? node : (AccessibilityNodeInfo) clickable.node;
                int ancestorDepth = clickable == null ? 5 : clickable.depth;
                // The lowercased class and package names of both nodes are what the keyword checks
                // below test.
                String identity = normalizeText(joinNonEmpty(" | ",
                        node.getClassName(), node.getPackageName(),
                        tileNode.getClassName(), tileNode.getPackageName()));
                // Score example: a matched node that is itself clickable with ACTION_CLICK,
                // visible and enabled at depth 0 earns 30 + 30 + 100 + 50 + 30 = 240 before
                // keyword and text bonuses.
                int score = 0;
                if (node.isVisibleToUser() && tileNode.isVisibleToUser()) score += 30;
                if (node.isEnabled() && tileNode.isEnabled()) score += 30;
                if (tileNode.isClickable()) score += 100;
                if (hasClickAction(tileNode)) score += 50;
                if (ancestorDepth <= MAX_CLICKABLE_ANCESTOR_DEPTH) score += 30;
                else score -= 250;
                if (node.isCheckable() || tileNode.isCheckable()) score += 25;
                if (node.isSelected() || tileNode.isSelected()) score += 20;
                // An identity containing "qstile" also contains "tile", so it collects both this
                // 180 and the 70 below.
                if (identity.contains(TILE_BINDER_NAME) || identity.contains("qs_tile"))
                    score += 180;
                if (identity.contains("quick_settings") || identity.contains("quicksetting"))
                    score += 100;
                if (identity.contains("tile")) score += 70;
                if (identity.contains("button") || identity.contains("switch")) score += 30;
                if (identity.contains("notification") || identity.contains("shelf")) score -= 250;
                // An exact text or description match adds 40; a description that only extends the
                // label with a comma or colon adds 25.
                if (!matchedText.isEmpty() && (text.equals(matchedText) || textExact.equals(matchedText))) {
                    score += 40;
                } else if (!matchedText.isEmpty() && startsWithComponent(textExact, matchedText)) {
                    score += 25;
                }
                TileNodes match = new TileNodes(node, tileNode, ancestorDepth, score, matchedText);
                candidates.add(match);
            }
            // Children are queued whether or not this node matched, so matches nested inside other
            // matches are also collected.
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) stack.addLast(child);
            }
        }
        // Only candidates that pass isUsableMatch compete, but unusable ones still count toward
        // fallbackAllowed.
        List<TileNodes> usableCandidates = new ArrayList<>();
        for (TileNodes c : candidates) if (isUsableMatch(c)) usableCandidates.add(c);
        // Highest column first, and among equal columns the lowest row.
        usableCandidates.sort(Comparator.comparingInt((TileNodes t) -> t.column).reversed()
                .thenComparingInt(t -> t.row));
        TileNodes selected = usableCandidates.isEmpty() ? null : usableCandidates.get(0);
        if (selected != null && usableCandidates.size() > 1) {
            TileNodes second = usableCandidates.get(1);
            // Two close-scoring matches on different tiles are ambiguous
            if (selected.column - second.column < 20
                    && !boundsClose(boundsOnScreen(selected.tileNode), boundsOnScreen(second.tileNode))) {
                selected = null;
            }
        }
        // Once any call in a session finds labeled nodes without a selection, this flag stays set
        // until start or finishTileClickSession resets it.
        if (!candidates.isEmpty() && selected == null) fallbackAllowed = true;
        return selected;
    }

    /**
     * Lowercases with the root locale, collapses whitespace runs such as newlines into one space
     * and trims; null becomes the empty string, which textMatches rejects.
     */
    public static String normalizeText(CharSequence value) {
        if (value == null) return "";
        return value.toString().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    /**
     * Reads the live setting for the target. The hotspot value comes from a static field and may
     * be null while it is unknown, and the final return is reached by no current constant.
     */
    public final Boolean readState(QuickSettingTarget target) {
        switch (target) {
            case MOBILE_HOTSPOT: return WifiHotspotTile.isHotspotEnabled;
            case LOCATION: return SettingTile.isLocationEnabled(context);
            case AIRPLANE_MODE: return QuickTileItem.isAirplaneModeOn(context);
            case POWER_SAVING:
                PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return power.isPowerSaveMode();
        }
        return null;
    }

    /**
     * Keeps only the earliest pending step. If one is due at or before the new time, the request
     * is dropped; otherwise the old callback is removed and replaced. With a step due at now + 150
     * ms, a request for 120 ms replaces it, while one for 200 ms is ignored.
     */
    public final void scheduleStep(BypassRequest request, long delayMillis) {
        // Nothing is scheduled for a stale request, or once the state is idle, busy or failed.
        if (!isCurrent(request) || isBusy()) return;
        long delay = Math.max(0L, delayMillis);
        long targetAt = SystemClock.elapsedRealtime() + delay;
        if (stepPending) {
            // An earlier step is already pending
            if (scheduledAtMillis > 0L && targetAt >= scheduledAtMillis) {
                return;
            }
            if (pendingTimedCallback != null) {
                handler.removeCallbacks(pendingTimedCallback);
            }
        }
        stepPending = true;
        scheduledAtMillis = targetAt;
        // The reference is kept so that cancelPending, or a later request due sooner, can remove
        // this callback.
        pendingTimedCallback = new DispatchRunnable(this, request, 2, false);
        handler.postDelayed(pendingTimedCallback, delay);
    }

    /**
     * Synchronized on the instance like start, so a new request cannot be created while the fields
     * are being reset. Clearing session makes isCurrent false for every callback still queued for
     * this request.
     */
    public final synchronized void finishTileClickSession(BypassRequest request) {
        if (!isCurrent(request)) return;
        cancelPending();
        session = null;
        state = STATE_IDLE;
        hotspotState = null;
        deadlineMillis = 0L;
        retryCount = 0;
        fallbackAllowed = false;
        opened = false;
        awaitingQuickSettings = false;
        descriptor = null;
        stepPending = false;
        pendingTimedCallback = null;
        pendingStep = null;
        scheduledAtMillis = 0L;
    }

    /**
     * On API 31 and later the shade is dismissed directly, and older versions use the back action.
     * The flag is cleared whatever the global action returns, so a second call does nothing.
     */
    public final void dismissQuickSettings(BypassRequest request) {
        if (!isCurrent(request) || !awaitingQuickSettings) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE);
        } else {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
        awaitingQuickSettings = false;
    }

    /**
     * Moving to STATE_BUSY first makes later scheduleStep, fail and applyCooldown calls for this
     * request return at once. The pending step is then cancelled, and the target's stored bypass
     * and episode state is wiped before the two follow-up tasks are posted.
     */
    public final void applyCooldown(BypassRequest request) {
        if (!isCurrent(request) || isBusy()) return;
        state = STATE_BUSY;
        cancelPending();
        QuickSettingTarget target = request.target;
        // Every preference read-modify-write in this class holds this lock, so those sequences
        // never interleave with each other.
        synchronized (QuickSettingCompat.class) {
            SharedPreferences prefs = QuickSettingCompat.getCompatPrefs(context);
            QuickSettingCompat.migrateEnvironment(context, prefs);
            QuickSettingCompat.clearAllBypassState(prefs, target);
            prefs.edit().remove(QuickSettingCompat.prefKey(target, "structural_episode_active")).apply();
        }
        handler.postDelayed(new TileActionTask(this, request, 2), POST_CLICK_COOLDOWN_MS);
        handler.postDelayed(new TileActionTask(this, request, 3), POST_CLICK_GUIDE_MS);
    }

    /**
     * Removes both kinds of queued callback and clears the schedule, so the next scheduleStep
     * posts at once instead of comparing with a stale time.
     */
    public final void cancelPending() {
        if (pendingTimedCallback != null) {
            handler.removeCallbacks(pendingTimedCallback);
            pendingTimedCallback = null;
        }
        if (pendingStep != null) {
            handler.removeCallbacks(pendingStep);
            pendingStep = null;
        }
        stepPending = false;
        scheduledAtMillis = 0L;
    }

    /**
     * If the global action is refused, the session fails with code 0, which skips the stored
     * failure bookkeeping in fail; otherwise the first step follows after OPEN_STEP_MS.
     */
    public final void openQuickSettings(BypassRequest request) {
        if (!isCurrent(request)) return;
        state = STATE_OPENING;
        if (!service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS)) {
            fail(request, 0, "unable to open Quick Settings");
            return;
        }
        awaitingQuickSettings = true;
        scheduleStep(request, OPEN_STEP_MS);
    }

    /**
     * Polls the static hotspot value every TRANSITION_STEP_MS until it is known or the 1000 ms
     * deadline set in start passes, and then fails with code 5. A known value is stored inverted
     * in hotspotState before Quick Settings is opened.
     */
    public final void awaitHotspotState(BypassRequest request) {
        if (!isCurrent(request) || state != STATE_AWAITING_HOTSPOT) return;
        Boolean observed = WifiHotspotTile.isHotspotEnabled;
        if (observed != null) {
            hotspotState = !observed;
            openQuickSettings(request);
            return;
        }
        if (SystemClock.elapsedRealtime() >= deadlineMillis) {
            fail(request, 5, "Hotspot state unavailable before opening Quick Settings");
            return;
        }
        scheduleStep(request, TRANSITION_STEP_MS);
    }

    /**
     * Requires the very same object as the active session plus a positive, matching id, so a
     * request from an earlier session never passes, even after a new one starts.
     */
    public final boolean isCurrent(BypassRequest request) {
        BypassRequest current = session;
        return request != null && current == request && current.requestId > 0
                && current.requestId == request.requestId;
    }

    /**
     * The message depends on the stored state and the wall-clock time; a null message shows
     * nothing.
     */
    public final void showFailureMessage(QuickSettingTarget target) {
        String message;
        synchronized (QuickSettingCompat.class) {
            SharedPreferences prefs = QuickSettingCompat.getCompatPrefs(context);
            QuickSettingCompat.migrateEnvironment(context, prefs);
            message = QuickSettingCompat.getStructuralToastMessage(context, prefs, target,
                    System.currentTimeMillis());
        }
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * While retryCount is below MAX_ATTEMPTS, another step is queued after OPEN_STEP_MS. After
     * that the session fails with code 2 if findCandidate had matched labels without a usable
     * tile, and code 1 otherwise.
     */
    public final void retryOrFail(BypassRequest request, String reason) {
        if (!isCurrent(request)) return;
        if (retryCount < MAX_ATTEMPTS) {
            scheduleStep(request, OPEN_STEP_MS);
            return;
        }
        fail(request, fallbackAllowed ? 2 : 1, reason);
    }

    /**
     * Shows a long toast only for a non-null message.
     */
    private void showIfUseful(String message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs at most once per session, because STATE_FAILED makes isBusy true for any later call. A
     * non-zero attemptCount updates the stored escalation state and may show a toast or request
     * the guidance page. Then the shade is dismissed, the panel is refreshed and
     * GuidanceLaunchTask is posted with the page flag.
     */
    public final void fail(BypassRequest request, int attemptCount, String reason) {
        if (!isCurrent(request) || isBusy()) return;
        state = STATE_FAILED;
        cancelPending();
        Log.e(TILE_CLICK_LOG_TAG, "request=" + request.requestId
                + " " + request.target.name() + " Quick Settings automation failed: "
                + reason);
        QuickSettingTarget target = request.target;
        long delay;
        boolean page = false;
        // Code 0 skips all stored bookkeeping and messages.
        if (attemptCount != 0) {
            reported:
            {
                // For a structural failure, the first one of an episode decides between opening
                // the guidance page and only showing a toast; further failures in the same episode
                // fall through to the level escalation below.
                if (FileNameUtil.isStructuralFailure(attemptCount)) {
                    int result;
                    synchronized (QuickSettingCompat.class) {
                        SharedPreferences prefs = QuickSettingCompat.getCompatPrefs(context);
                        QuickSettingCompat.migrateEnvironment(context, prefs);
                        String activeKey = QuickSettingCompat.prefKey(target, "structural_episode_active");
                        // result 3 means an episode is already active, which leads to escalation
                        // below.
                        if (prefs.getBoolean(activeKey, false)) {
                            result = 3;
                        } else {
                            long now = System.currentTimeMillis();
                            long lastGuidance = prefs.getLong(QuickSettingCompat.prefKey(
                                    target, "last_structural_guidance_at"), 0L);
                            // The guidance page is opened unless it was shown within the last week
                            if (lastGuidance > 0L && now >= lastGuidance && now - lastGuidance < 604_800_000L) {
                                result = 2;
                            } else {
                                result = 1;
                            }
                            // Starting an episode marks it active and clears the failure counters;
                            // an action probe family left from earlier is dropped along with its
                            // level.
                            SharedPreferences.Editor editor = prefs.edit().putBoolean(activeKey, true);
                            QuickSettingCompat.clearFailureState(editor, target);
                            if ("action".equals(prefs.getString(
                                    QuickSettingCompat.prefKey(target, "probe_family"), null))) {
                                editor.remove(QuickSettingCompat.prefKey(target, "action_bypass_level"))
                                        .remove(QuickSettingCompat.prefKey(target, "probe_family"));
                                QuickSettingCompat.clearFailureState(editor, target);
                            }
                            editor.apply();
                        }
                    }
                    // result 1 requests the page and result 2 shows the message, and both skip
                    // escalation; result 3 continues.
                    if (result == 1) {
                        page = true;
                        break reported;
                    }
                    if (result == 2) {
                        showFailureMessage(target);
                        break reported;
                    }
                }
                // second stays true unless a non-structural failure only bumps the daily counter,
                // in which case no bypass message is shown.
                boolean second = true;
                synchronized (QuickSettingCompat.class) {
                    SharedPreferences prefs = QuickSettingCompat.getCompatPrefs(context);
                    QuickSettingCompat.migrateEnvironment(context, prefs);
                    long localFailure = System.currentTimeMillis();
                    String updated = FileNameUtil.isStructuralFailure(attemptCount)
                            ? "structural" : "action";
                    String kind = prefs.getString(
                            QuickSettingCompat.prefKey(target, "probe_family"), null);
                    SharedPreferences.Editor editor = prefs.edit();
                    if (FileNameUtil.isStructuralFailure(attemptCount)) {
                        if ("action".equals(kind)) {
                            editor.remove(QuickSettingCompat.prefKey(target, "action_bypass_level"))
                                    .remove(QuickSettingCompat.prefKey(target, "probe_family"));
                            QuickSettingCompat.clearFailureState(editor, target);
                        }
                        // The level climbs by one per structural failure and is capped at 3, so a
                        // stored 0 gives 1, 2 gives 3, and 3 stays 3; coming from an action family
                        // restarts at 1.
                        int level = "action".equals(kind) ? 0 : prefs.getInt(
                                QuickSettingCompat.prefKey(target, "structural_bypass_level"), 0);
                        long[] durations = QuickSettingCompat.LONG_BYPASS_MILLIS;
                        level = Math.min(Math.max(level, 0) + 1, 3);
                        QuickSettingCompat.clearFailureState(editor, target);
                        // The bypass lasts until now plus the long duration chosen for the new
                        // level.
                        QuickSettingCompat.applyBypass(editor, target,
                                updated, localFailure
                                        + QuickSettingCompat.pickDuration(durations, level));
                        editor.putInt(QuickSettingCompat.prefKey(target,
                                "structural_bypass_level"), level).apply();
                    } else {
                        // An action failure after a structural family drops the structural level,
                        // family and episode flag, and is then counted by the daily failure
                        // counter below.
                        if ("structural".equals(kind)) {
                            editor.remove(QuickSettingCompat.prefKey(target, "structural_bypass_level"))
                                    .remove(QuickSettingCompat.prefKey(target, "probe_family"));
                            editor.remove(QuickSettingCompat.prefKey(target, "structural_episode_active"));
                        }
                        // An action family already in place escalates at once with the short
                        // durations, capped at level 3.
                        if ("action".equals(kind)) {
                            int level = prefs.getInt(QuickSettingCompat.prefKey(
                                    target, "action_bypass_level"), 0);
                            long[] durations = QuickSettingCompat.SHORT_BYPASS_MILLIS;
                            level = Math.min(Math.max(level, 0) + 1, 3);
                            QuickSettingCompat.clearFailureState(editor, target);
                            QuickSettingCompat.applyBypass(editor, target,
                                    updated, localFailure
                                            + QuickSettingCompat.pickDuration(durations, level));
                            editor.putInt(QuickSettingCompat.prefKey(target,
                                    "action_bypass_level"), level).apply();
                        } else {
                            // Example: failures 8 and then 15 hours apart give counts 1, 2 and 3,
                            // and the third applies a short bypass at the next action level. A gap
                            // over 86,400,000 ms, or a stored time later than now, restarts the
                            // count at 1.
                            long last = prefs.getLong(QuickSettingCompat.prefKey(
                                    target, "last_failure"), 0L);
                            int count = prefs.getInt(QuickSettingCompat.prefKey(
                                    target, "failure_count"), 0);
                            // Failures within a day of the previous one add up
                            count = last > 0L && localFailure >= last
                                    && localFailure - last <= 86_400_000L
                                    ? count + 1 : 1;
                            editor.putInt(QuickSettingCompat.prefKey(
                                    target, "failure_count"), count)
                                    .putLong(QuickSettingCompat.prefKey(
                                            target, "last_failure"), localFailure);
                            if (count >= 3) {
                                int level = prefs.getInt(QuickSettingCompat.prefKey(
                                        target, "action_bypass_level"), 0);
                                long[] durations = QuickSettingCompat.SHORT_BYPASS_MILLIS;
                                level = Math.min(Math.max(level, 0) + 1, 3);
                                QuickSettingCompat.clearFailureState(editor, target);
                                QuickSettingCompat.applyBypass(editor, target,
                                        updated, localFailure
                                                + QuickSettingCompat.pickDuration(durations, level));
                                editor.putInt(QuickSettingCompat.prefKey(target,
                                        "action_bypass_level"), level).apply();
                            } else {
                                // Below three failures the probe family is cleared, and only the
                                // counter and the time are saved.
                                editor.remove(QuickSettingCompat.prefKey(
                                        target, "probe_family")).apply();
                                second = false;
                            }
                        }
                    }
                }
                // Structural failures show the structural message; action failures show the bypass
                // message only when a bypass was applied.
                if (FileNameUtil.isStructuralFailure(attemptCount)) {
                    showFailureMessage(target);
                } else if (second) {
                    showIfUseful(QuickSettingCompat.getBypassMessage(context, target));
                }
            }
        }
        // The delay must be read before dismissQuickSettings clears awaitingQuickSettings; an open
        // shade delays the guidance task by 250 ms.
        delay = awaitingQuickSettings ? 250L : 0L;
        dismissQuickSettings(request);
        PanelController.sendUpdateBroadcast(context);
        handler.postDelayed(new GuidanceLaunchTask(this, request, page), delay);
    }

    /**
     * Idle counts as busy, so scheduling, cooldown and failure do nothing without an opening or
     * hotspot-waiting session.
     */
    public final boolean isBusy() {
        return state == STATE_BUSY || state == STATE_FAILED || state == STATE_IDLE;
    }

    /**
     * Skips only null values; an empty value is still appended after a separator.
     */
    private static String joinNonEmpty(String separator, CharSequence... values) {
        StringBuilder builder = new StringBuilder();
        for (CharSequence value : values) {
            if (value != null) {
                if (builder.length() > 0) builder.append(separator);
                builder.append(value);
            }
        }
        return builder.toString();
    }
}
