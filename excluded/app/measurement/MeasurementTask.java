/*
 * Packs many unrelated background jobs into one Runnable whose run() switches on taskType and
 * reads its inputs from three untyped slots, argA, argB and argC, which each constructor fills in
 * a different order. Most measurement cases reach a MeasurementCore or MeasurementManager through
 * these arguments. From it they take a logger, executor, settings or store, calling an ensure or
 * check method on each before use. The work covers install referrer lookup, saving default event
 * parameters, event filtering and dispatch, an HTTP fetch, app instance id retrieval, job
 * completion and toggling of constraint proxy components. Fetch results go back through
 * notifyResult to the core's BackgroundExecutor, and instance id results reach either a listener
 * or an AtomicReference that a waiting thread is notified on.
 */
package app.measurement;

import analytics.AppInstanceIdProvider;
import analytics.AppIdStore;
import analytics.UploadCallbackTask;
import analytics.ParamNameFormatter;
import analytics.UploadConnectionFactory;
import analytics.AppSessionState;
import analytics.AppLogger;
import analytics.EventUtils;
import analytics.InstanceIdRunner;
import analytics.MeasurementJobService;
import analytics.StorageSettings;
import analytics.ReferrerServiceConnection;
import analytics.ResultCallback;
import analytics.EventFilterStore;
import analytics.BackgroundExecutor;
import analytics.MeasurementCore;
import analytics.MeasurementManager;
import analytics.DeferredEvent;
import analytics.EventPipeline;
import analytics.EventHelper;
import analytics.AppInfo;
import analytics.ParamSanitizer;
import analytics.EventParams;
import analytics.AnalyticsEvent;
import analytics.ConfigFlag;
import analytics.ConfigFlags;
import analytics.DatabaseHelper;
import analytics.EventRegistration;
import analytics.FeatureFlags;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.O_2;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.google.android.gms.internal.measurement.A0_2;
import com.google.android.gms.internal.measurement.B_2;
import com.google.android.gms.internal.measurement.F_2;
import com.google.android.gms.internal.measurement.K_2;
import com.google.android.gms.internal.measurement.V3_2;
import com.google.android.gms.internal.measurement.W_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.z_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import files.FileNameUtil;
import futures.BooleanFuture;
import intents.IntentHandler;
import results.PendingResultHolder;
import scheduling.ScheduleController;
import scheduling.TaskManager;
import scheduling.WorkSpecId;
import tracking.ServiceRegistry;
import util.Preconditions;
import app.helpers.PendingAction;
import constraints.ConstraintState;

public final class MeasurementTask implements Runnable {
    /**
     * Selects the branch taken in run(); values 0 to 17 have their own case and any other value
     * falls to the default branch. Fixed at construction.
     */
    public final int taskType;
    /**
     * Argument slots whose runtime types depend on taskType and are cast in the matching case, so
     * a constructor order that does not fit the chosen taskType surfaces as a ClassCastException
     * in run().
     */
    public Object argA;
    public Object argB;
    public Object argC;

    /**
     * The argument slots stay null here and must be assigned through the public fields before
     * run() if the chosen case reads them.
     */
    public MeasurementTask(int type) {
        this.taskType = type;
    }

    /**
     * Builds an upload task for case 8: argA holds the factory whose host supplies the executor,
     * argB the URL to fetch and argC the callback. appId must be non-empty, which is checked here.
     */
    public MeasurementTask(UploadConnectionFactory owner, String appId, URL url, ResultCallback cb) {
        this.taskType = 8;
        this.argA = owner;
        Preconditions.checkNotEmpty(appId);
        this.argB = url;
        this.argC = cb;
    }

    /**
     * Builds a session update task for case 7: argC is the pipeline, argB the event string whose
     * nullness picks the update rule, and argA the origin string written into the session state.
     */
    public MeasurementTask(EventPipeline values, String event, String origin, String bundlePackage, long threshold) {
        this.taskType = 7;
        this.argC = values;
        this.argB = event;
        this.argA = origin;
    }

    /**
     * Stores the slots in c, b, a order; callers must match this order to what the chosen taskType
     * case casts each slot to.
     */
    public MeasurementTask(Object c, Object b, Object a, int taskType) {
        this.taskType = taskType;
        this.argC = c;
        this.argB = b;
        this.argA = a;
    }

    /**
     * Same as the four-argument form but takes the slots in b, a, c order.
     */
    public MeasurementTask(Object b, Object a, Object c, int taskType, boolean marker) {
        // The boolean only selects this argument order; its value is not used
        this.taskType = taskType;
        this.argB = b;
        this.argA = a;
        this.argC = c;
    }

    /**
     * Relays a fetch outcome to the executor of the core behind the factory in argA, so
     * UploadCallbackTask runs there rather than on the thread that did the network I/O. Case 8
     * calls it once per attempt: with the body on success, with the IOException on I/O failure,
     * and with both null when another Throwable escapes.
     */
    public void notifyResult(int statusCode, IOException exception, byte[] body, Map headers) {
        BackgroundExecutor exec = ((MeasurementCore) ((UploadConnectionFactory) this.argA).host).executor;
        MeasurementCore.ensureAvailable(exec);
        exec.post(new UploadCallbackTask(this, statusCode, exception, body, headers));
    }

    /**
     * Case 10 worker. instanceId starts null and is replaced only by a service answer. The finally
     * block therefore hands the listener null when consent is denied, the service is missing or
     * the remote call fails, and the real id otherwise.
     */
    private void resolveInstanceId() {
        AppInfo measurementInfo = (AppInfo) this.argB;
        K_2 listener = (K_2) this.argA;
        InstanceIdRunner source = (InstanceIdRunner) this.argC;
        MeasurementCore owner = (MeasurementCore) source.host;
        String instanceId = null;

        try {
            StorageSettings storage = owner.settings;
            MeasurementCore.ensureInitialized(storage);
            // With analytics storage consent denied, both the in-memory id in the store and the
            // persisted preference are cleared. The return still runs the finally block, which
            // delivers null.
            if (!storage.consentSettings().isAnalyticsStorageAllowed()) {
                AppLogger logger = owner.logger;
                MeasurementCore.ensureAvailable(logger);
                logger.info.log("Analytics storage consent denied; will not get app instance id");

                AppIdStore store = owner.idStore;
                MeasurementCore.ensureActive(store);
                store.appInstanceId.set(null);

                StorageSettings storage2 = owner.settings;
                MeasurementCore.ensureInitialized(storage2);
                storage2.appInstanceIdPref.set(null);
                return;
            }

            AppInstanceIdProvider service = source.service;
            // No bound service means there is nothing to ask; the method returns and the listener
            // gets null.
            if (service == null) {
                AppLogger logger2 = owner.logger;
                MeasurementCore.ensureAvailable(logger2);
                logger2.error.log("Failed to get app instance id");
                return;
            }

            instanceId = service.getAppInstanceId(measurementInfo);
            // A null answer leaves both stored copies untouched rather than clearing them.
            if (instanceId != null) {
                AppIdStore store = owner.idStore;
                MeasurementCore.ensureActive(store);
                store.appInstanceId.set(instanceId);
                StorageSettings storage3 = owner.settings;
                MeasurementCore.ensureInitialized(storage3);
                storage3.appInstanceIdPref.set(instanceId);
            }
            // Reached after a successful remote call, whether or not it returned an id.
            source.onServiceUsed();
        } catch (RemoteException e) {
            AppLogger logger = owner.logger;
            MeasurementCore.ensureAvailable(logger);
            logger.error.logWithArg(e, "Failed to get app instance id");
        } finally {
            // Runs on every path, including the early returns and RemoteException, so the listener
            // is answered in each case.
            EventHelper helper = owner.eventHelper;
            MeasurementCore.ensureInitialized(helper);
            helper.deliverString(instanceId, listener);
        }
    }

    /**
     * Case 17 worker. Reads four flags from the request intent and logs them. It then enables or
     * disables each of the four constraint proxy receiver components to match.
     */
    private void updateProxies() {
        BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) this.argC;
        Context appContext = (Context) this.argA;
        Intent request = (Intent) this.argB;
        try {
            // Missing extras default to false, so a request carrying only
            // KEY_NETWORK_STATE_PROXY_ENABLED=true enables the network proxy and disables the
            // other three.
            boolean batteryNotLowEnabled = request.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
            boolean batteryChargingEnabled = request.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
            boolean storageNotLowEnabled = request.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
            boolean networkStateEnabled = request.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
            String availability = "Updating proxies: (BatteryNotLowProxy (" + batteryNotLowEnabled + "), " +
                    "BatteryChargingProxy (" + batteryChargingEnabled + "), " +
                    "StorageNotLowProxy (" + storageNotLowEnabled + "), " +
                    "NetworkStateProxy (" + networkStateEnabled + "), ";
            logging.LogManager.get().debug(ConstraintProxyUpdateReceiver.a, availability);
            component.ProxyEnabler.setEnabled(appContext, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLowEnabled);
            component.ProxyEnabler.setEnabled(appContext, ConstraintProxy$BatteryChargingProxy.class, batteryChargingEnabled);
            component.ProxyEnabler.setEnabled(appContext, ConstraintProxy$StorageNotLowProxy.class, storageNotLowEnabled);
            component.ProxyEnabler.setEnabled(appContext, ConstraintProxy$NetworkStateProxy.class, networkStateEnabled);
        } finally {
            // finish() on the broadcast PendingResult runs even if logging or a component change
            // throws, so the asynchronous broadcast is always released.
            result.finish();
        }
    }

    // Runs the work selected by taskType
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Case 0 runs the callable in argB; any exception is swallowed and leaves fallback
                // null. The handler in argC still gets a post carrying the target from argA and
                // that value.
                Object fallback = null;
                try {
                    fallback = ((ResultCallable) this.argB).call();
                } catch (Exception e) {
                }
                ((Handler) this.argC).post(new DispatchRunnable((ResultTarget) this.argA, 1, fallback));
                break;
            }
            case 1: {
                // Case 1 asks the install referrer service in argB for this package's referrer
                // bundle and then decides whether to log a campaign event. argC is the client
                // holding the package name and owner; argA is the connection that is unbound when
                // done.
                ReferrerServiceConnection client = (ReferrerServiceConnection) this.argC;
                B_2 helper = (B_2) this.argB;
                MeasurementCore core = client.owner.core;
                BackgroundExecutor runner = core.executor;
                MeasurementCore.ensureAvailable(runner);
                // The remote exchange and the later storage writes must happen on the core's
                // worker thread; this is checked both before and after the exchange.
                runner.assertOnWorkerThread();
                Bundle payload = new Bundle();
                payload.putString("package_name", client.packageName);
                Bundle senderResult = null;
                try {
                    // Builds the request parcel around the package_name bundle, sends it and reads
                    // a Bundle back. Any exception is logged and leaves senderResult null, which
                    // skips straight to unbinding.
                    Parcel request = ((z_2) helper).t();
                    y_2.b(request, payload);
                    Parcel reply = ((z_2) helper).s(request, 1);
                    Bundle parsed = (Bundle) y_2.a(reply, Bundle.CREATOR);
                    reply.recycle();
                    if (parsed == null) {
                        AppLogger logger = core.logger;
                        MeasurementCore.ensureAvailable(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    } else {
                        senderResult = parsed;
                    }
                } catch (Exception e) {
                    AppLogger logger2 = core.logger;
                    MeasurementCore.ensureAvailable(logger2);
                    logger2.error.logWithArg(e.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }
                BackgroundExecutor runnerCheck = core.executor;
                MeasurementCore.ensureAvailable(runnerCheck);
                runnerCheck.assertOnWorkerThread();
                if (senderResult != null) {
                    // Seconds become milliseconds, so 1,234 becomes 1,234,000. A missing key reads
                    // as 0, which stays 0 and ends processing with a warning.
                    long timestamp = senderResult.getLong("install_begin_timestamp_seconds", 0) * 1000;
                    if (timestamp == 0) {
                        AppLogger logger = core.logger;
                        MeasurementCore.ensureAvailable(logger);
                        logger.warn.log("Service response is missing Install Referrer install timestamp");
                    } else {
                        String referrer = senderResult.getString("install_referrer");
                        if (referrer != null && !referrer.isEmpty()) {
                            AppLogger logger3 = core.logger;
                            MeasurementCore.ensureAvailable(logger3);
                            logger3.verbose.logWithArg(referrer, "InstallReferrer API result");
                            EventHelper helperInstance = core.eventHelper;
                            MeasurementCore.ensureInitialized(helperInstance);
                            // Prefixes the referrer with "?" so it parses as a URI query; for
                            // example "utm_medium=cpc&utm_source=x" becomes
                            // "?utm_medium=cpc&utm_source=x".
                            Bundle extras = helperInstance.parseCampaignParams(Uri.parse(referrer.length() != 0 ? "?".concat(referrer) : new String("?")));
                            if (extras == null) {
                                AppLogger logger4 = core.logger;
                                MeasurementCore.ensureAvailable(logger4);
                                logger4.error.log("No campaign params defined in Install Referrer result");
                            } else {
                                String src = extras.getString("medium");
                                // Only a medium that is present and is neither "(not set)" nor
                                // "organic" (case-insensitive) must carry a click timestamp. For
                                // "cpc" with referrer_click_timestamp_seconds 5, the extras get
                                // click_timestamp 5000.
                                if (src != null && !"(not set)".equalsIgnoreCase(src) && !"organic".equalsIgnoreCase(src)) {
                                    long referrerTimestamp = senderResult.getLong("referrer_click_timestamp_seconds", 0) * 1000;
                                    if (referrerTimestamp == 0) {
                                        AppLogger logger5 = core.logger;
                                        MeasurementCore.ensureAvailable(logger5);
                                        logger5.error.log("Install Referrer is missing click timestamp for ad campaign");
                                        // This path leaves the case early, so it unbinds the
                                        // connection itself; the common unbind at the end of the
                                        // case is skipped.
                                        ServiceRegistry.getInstance().getClass();
                                        ReferrerServiceConnection handle = (ReferrerServiceConnection) this.argA;
                                        core.context.unbindService(handle);
                                        break;
                                    }
                                    extras.putLong("click_timestamp", referrerTimestamp);
                                }
                                StorageSettings rawStorage = core.settings;
                                MeasurementCore.ensureInitialized(rawStorage);
                                // The stored referrer timestamp marks the last campaign logged. If
                                // the install-begin time equals it, this campaign was already sent
                                // and nothing is logged.
                                if (timestamp == rawStorage.referrerTimestampPref.get()) {
                                    AppLogger logger6 = core.logger;
                                    MeasurementCore.ensureAvailable(logger6);
                                    logger6.verbose.log("Install Referrer campaign has already been logged");
                                } else if (core.isEnabled()) {
                                    MeasurementCore.ensureInitialized(rawStorage);
                                    // The marker is written before the event is logged, so a
                                    // repeat of this task with the same response counts as already
                                    // logged.
                                    rawStorage.referrerTimestampPref.set(timestamp);
                                    AppLogger logger7 = core.logger;
                                    MeasurementCore.ensureAvailable(logger7);
                                    logger7.verbose.logWithArg("referrer API", "Logging Install Referrer campaign from sdk with ");
                                    // Tags the campaign source; case 4 looks for this "_cis" value
                                    // on "_cmp" events.
                                    extras.putString("_cis", "referrer API");
                                    AppIdStore firebase = core.idStore;
                                    MeasurementCore.ensureActive(firebase);
                                    firebase.logEvent("auto", "_cmp", extras);
                                }
                            }
                        } else {
                            AppLogger logger8 = core.logger;
                            MeasurementCore.ensureAvailable(logger8);
                            logger8.error.log("No referrer defined in Install Referrer response");
                        }
                    }
                }
                // Common exit for case 1: releases the service binding on every path that did not
                // leave early.
                ServiceRegistry.getInstance().getClass();
                ReferrerServiceConnection connection = (ReferrerServiceConnection) this.argA;
                core.context.unbindService(connection);
                break;
            }
            case 2: {
                // Case 2 cleans the Bundle in argC and stores it as the default event parameters
                // for the appId in argA. argB is the pipeline whose manager owns the database
                // helper.
                DatabaseHelper helper = ((EventPipeline) this.argB).manager.databaseHelper;
                MeasurementManager.checkInitialized(helper);
                helper.assertOnWorkerThread();
                helper.assertInitialized();
                String appId = (String) this.argA;
                Preconditions.checkNotEmpty(appId);
                Preconditions.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                Bundle source = (Bundle) this.argC;
                MeasurementCore baseTask = (MeasurementCore) helper.host;
                EventParams trimmed;
                // A null or empty bundle saves an empty parameter set, which still writes a row
                // for this appId.
                if (source == null || source.isEmpty()) {
                    Bundle empty = new Bundle();
                    trimmed = new EventParams(empty);
                } else {
                    // Works on a copy so removing entries does not touch the caller's Bundle.
                    // Removal goes through the iterator so the key set is not modified underneath
                    // the loop.
                    Bundle filtered = new Bundle(source);
                    Iterator<String> keys = filtered.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key == null) {
                            AppLogger logger9 = baseTask.logger;
                            MeasurementCore.ensureAvailable(logger9);
                            logger9.error.log("Param name can't be null");
                            keys.remove();
                        } else {
                            EventHelper helper2 = baseTask.eventHelper;
                            MeasurementCore.ensureInitialized(helper2);
                            // normalizeValue decides which values are kept. A null result drops
                            // the key with a warning; otherwise the normalized value is written
                            // back under the same key through putValue.
                            Object value = helper2.normalizeValue(filtered.get(key), key);
                            if (value == null) {
                                AppLogger logger10 = baseTask.logger;
                                MeasurementCore.ensureAvailable(logger10);
                                ParamNameFormatter formatter = baseTask.nameFormatter;
                                MeasurementCore.ensureInitialized(formatter);
                                logger10.warn.logWithArg(formatter.formatParamName(key), "Param value can't be null");
                                keys.remove();
                            } else {
                                EventHelper helper3 = baseTask.eventHelper;
                                MeasurementCore.ensureInitialized(helper3);
                                helper3.putValue(filtered, key, value);
                            }
                        }
                    }
                    trimmed = new EventParams(filtered);
                }
                EventUtils utils = helper.manager.eventUtils;
                MeasurementManager.checkInitialized(utils);
                A0_2 msg = com.google.android.gms.internal.measurement.B0_2.v();
                if (msg.m) {
                    msg.d();
                    msg.m = false;
                }
                com.google.android.gms.internal.measurement.B0_2.D(0L, (com.google.android.gms.internal.measurement.B0_2) msg.l);
                BaseBundle paramBundle = trimmed.bundle;
                // Adds one entry per remaining parameter, named by its key and carrying its value
                // as set through EventUtils.
                for (String param : paramBundle.keySet()) {
                    com.google.android.gms.internal.measurement.D0_2 typed = com.google.android.gms.internal.measurement.E0_2.x();
                    typed.g(param);
                    Object paramValue = paramBundle.get(param);
                    Preconditions.checkNotNull(paramValue);
                    utils.setParamValue(typed, paramValue);
                    msg.i(typed);
                }
                // Serializes the built message to bytes and logs their length with the appId
                // before saving.
                byte[] data = ((com.google.android.gms.internal.measurement.B0_2) msg.a()).a();
                AppLogger notices = baseTask.logger;
                MeasurementCore.ensureAvailable(notices);
                ParamNameFormatter decoratedAppName = baseTask.nameFormatter;
                MeasurementCore.ensureInitialized(decoratedAppName);
                notices.verbose.logWithArgs(decoratedAppName.formatAppId(appId), "Saving default event parameters, appId, data size", data.length);
                ContentValues values = new ContentValues();
                values.put("app_id", appId);
                values.put("parameters", data);
                try {
                    // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row clashing
                    // on a unique key replaces the old one instead of failing. A return of -1
                    // marks a failed insert, and SQLite errors are logged rather than thrown, so
                    // the task ends normally.
                    if (helper.getDatabase().insertWithOnConflict("default_event_params", null, values, 5) == -1) {
                        AppLogger place = baseTask.logger;
                        MeasurementCore.ensureAvailable(place);
                        place.error.logWithArg(AppLogger.sanitize(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException e2) {
                    AppLogger place = baseTask.logger;
                    MeasurementCore.ensureAvailable(place);
                    place.error.logWithArgs(AppLogger.sanitize(appId), "Error storing default event parameters. appId", e2);
                }
                break;
            }
            case 3: {
                // Case 3 saves or deletes a registration for the app in argA, on the manager's
                // worker thread.
                EventPipeline final_pipeline = (EventPipeline) this.argC;
                final_pipeline.manager.assertOnWorkerThread();
                EventRegistration final_packet = (EventRegistration) this.argB;
                // A null value on the registration's property means deletion; any other value is
                // saved.
                if (final_packet.property.getValue() == null) {
                    final_pipeline.manager.deleteRegistration(final_packet, (AppInfo) this.argA);
                } else {
                    final_pipeline.manager.saveRegistration(final_packet, (AppInfo) this.argA);
                }
                break;
            }
            case 4: {
                // Case 4 sends the event in argB for the app in argA through the pipeline in argC,
                // first passing it through a per-package filter when one is loaded. Every path
                // below dispatches at least once.
                EventPipeline forward = (EventPipeline) this.argC;
                AnalyticsEvent baseEvent = (AnalyticsEvent) this.argB;
                // A "_cmp" event whose "_cis" source is "referrer broadcast" or "referrer API" is
                // renamed to "_cmpx", keeping its params, origin and timestamp. Other "_cmp"
                // events and other names pass unchanged.
                if ("_cmp".equals(baseEvent.name)) {
                    EventParams extras = baseEvent.params;
                    if (extras != null && extras.bundle.size() != 0) {
                        String campaign = extras.bundle.getString("_cis");
                        if ("referrer broadcast".equals(campaign) || "referrer API".equals(campaign)) {
                            AppLogger logger11 = forward.manager.logger();
                            logger11.debug.logWithArg(baseEvent.toString(), "Event has been filtered ");
                            baseEvent = new AnalyticsEvent("_cmpx", baseEvent.params, baseEvent.origin, baseEvent.timestamp);
                        }
                    }
                }
                String eventName = baseEvent.name;
                V3_2.b();
                FeatureFlags limiter = forward.manager.featureFlags();
                ConfigFlag rawActivity = ConfigFlags.eesEnabled;
                // With the eesEnabled flag off, or with no stored config for this package, the
                // event is dispatched as is.
                if (!limiter.isEnabled(null, rawActivity)) {
                    forward.dispatchEvent(baseEvent, (AppInfo) this.argA);
                    break;
                }
                EventFilterStore rawSession = forward.manager.filterStore;
                MeasurementManager.checkInitialized(rawSession);
                if (!rawSession.hasConfig(((AppInfo) this.argA).packageName)) {
                    forward.dispatchEvent(baseEvent, (AppInfo) this.argA);
                    break;
                }
                forward.manager.logger().verbose.logWithArg(((AppInfo) this.argA).packageName, "EES config found for");
                EventFilterStore samplingStore = forward.manager.filterStore;
                MeasurementManager.checkInitialized(samplingStore);
                V3_2.b();
                MeasurementCore owner = (MeasurementCore) samplingStore.host;
                F_2 filter = null;
                // The flag is checked again through the store's host, and an empty package name
                // also leaves filter null. A null filter means the event goes out unchanged.
                if (owner.featureFlags.isEnabled(null, rawActivity)) {
                    String packageName = ((AppInfo) this.argA).packageName;
                    if (!TextUtils.isEmpty(packageName)) {
                        filter = (F_2) samplingStore.configCache.get(packageName);
                    }
                }
                if (filter == null) {
                    forward.manager.logger().verbose.logWithArg(((AppInfo) this.argA).packageName, "EES not loaded for");
                    forward.dispatchEvent(baseEvent, (AppInfo) this.argA);
                    break;
                }
                com.google.android.gms.internal.measurement.c_2 eesResult;
                try {
                    eesResult = filter.c;
                    Map<String, Object> wrap = new HashMap<>();
                    BaseBundle eventBundle = baseEvent.params.toBundle();
                    for (String key : eventBundle.keySet()) {
                        Object item = eventBundle.get(key);
                        // Parameters with null values are left out of the map handed to the
                        // filter.
                        if (item != null) {
                            wrap.put(key, item);
                        }
                    }
                    // Maps the event name from the source name table to the target table; when
                    // translate gives null, the original name is used.
                    String canonical = ParamSanitizer.translate(eventName, ParamSanitizer.sourceNames, ParamSanitizer.targetNames);
                    if (canonical == null) {
                        canonical = eventName;
                    }
                    com.google.android.gms.internal.measurement.b_2 bundle = new com.google.android.gms.internal.measurement.b_2(canonical, baseEvent.timestamp, wrap);
                    // If the filter is not applied, or W_2 is thrown, the original event is
                    // dispatched unchanged and the remaining steps are skipped.
                    if (!filter.a(bundle)) {
                        forward.manager.logger().verbose.logWithArg(eventName, "EES was not applied to event");
                        forward.dispatchEvent(baseEvent, (AppInfo) this.argA);
                        break;
                    }
                } catch (W_2 e3) {
                    AppLogger logger12 = forward.manager.logger();
                    logger12.error.logWithArgs(((AppInfo) this.argA).appId, "EES error. appId, eventName", eventName);
                    forward.manager.logger().verbose.logWithArg(eventName, "EES was not applied to event");
                    forward.dispatchEvent(baseEvent, (AppInfo) this.argA);
                    break;
                }
                // When the result's edited event differs from the original, only the edited one is
                // converted and dispatched in its place; otherwise the original goes out.
                if (!eesResult.b.equals(eesResult.a)) {
                    forward.manager.logger().verbose.logWithArg(eventName, "EES edited event");
                    forward.dispatchEvent(EventUtils.toEvent(eesResult.b), (AppInfo) this.argA);
                } else {
                    forward.dispatchEvent(baseEvent, (AppInfo) this.argA);
                }
                // Each event the filter created is then converted and dispatched after the main
                // one, in list order.
                if (!eesResult.c.isEmpty()) {
                    for (Object created : eesResult.c) {
                        com.google.android.gms.internal.measurement.b_2 child = (com.google.android.gms.internal.measurement.b_2) created;
                        forward.manager.logger().verbose.logWithArg(child.a, "EES logging created event");
                        forward.dispatchEvent(EventUtils.toEvent(child), (AppInfo) this.argA);
                    }
                }
                break;
            }
            case 5: {
                // Case 5 hands the event in argB to the manager for processing under the string in
                // argA, on the worker thread.
                EventPipeline delegate = (EventPipeline) this.argC;
                delegate.manager.assertOnWorkerThread();
                AnalyticsEvent payloadEvent = (AnalyticsEvent) this.argB;
                String destination = (String) this.argA;
                delegate.manager.processEvent(payloadEvent, destination);
                break;
            }
            case 6: {
                // Case 6 does for a DeferredEvent what case 3 does for a registration: a null
                // value deletes it for the app in argA, and any other value saves it.
                EventPipeline container = (EventPipeline) this.argC;
                container.manager.assertOnWorkerThread();
                DeferredEvent property = (DeferredEvent) this.argB;
                if (property.getValue() == null) {
                    container.manager.deleteProperty(property, (AppInfo) this.argA);
                } else {
                    container.manager.saveProperty(property, (AppInfo) this.argA);
                }
                break;
            }
            case 7: {
                // Case 7 updates the session value under the session's own lock. With a null argB
                // string, the origin in argA is written only when no value is set or the current
                // value already equals it, so a different existing value is kept. With a non-null
                // string, the value is always overwritten.
                if (((String) this.argB) == null) {
                    AppSessionState session = ((EventPipeline) this.argC).manager.core.sessionState;
                    MeasurementCore.ensureActive(session);
                    String target = (String) this.argA;
                    session.assertOnWorkerThread();
                    synchronized (session) {
                        if (session.value == null || session.value.equals(target)) {
                            session.value = target;
                        }
                    }
                } else {
                    AppSessionState session = ((EventPipeline) this.argC).manager.core.sessionState;
                    MeasurementCore.ensureActive(session);
                    String target = (String) this.argA;
                    session.assertOnWorkerThread();
                    synchronized (session) {
                        if (session.value != null && !session.value.equals(target)) {
                        }
                        session.value = target;
                    }
                }
                break;
            }
            case 8: {
                // Case 8 fetches the URL in argB using a connection from the factory in argA; it
                // must not run on the main thread.
                UploadConnectionFactory factory = (UploadConnectionFactory) this.argA;
                MeasurementCore provider = (MeasurementCore) factory.host;
                BackgroundExecutor manager = provider.executor;
                MeasurementCore.ensureAvailable(manager);
                manager.assertNotMainThread();
                // status stays 0 and the headers stay null if the connection fails before a
                // response arrives, and these are what notifyResult then receives.
                int status = 0;
                HttpURLConnection linked = null;
                Map<String, List<String>> linkedHeaders = null;
                byte[] data;
                try {
                    linked = factory.openConnection((URL) this.argB);
                    status = linked.getResponseCode();
                    linkedHeaders = linked.getHeaderFields();
                    InputStream stream = null;
                    try {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        stream = linked.getInputStream();
                        // Reads the whole response body
                        byte[] chunk = new byte[1024];
                        // Copies the body in chunks of up to 1,024 bytes until read returns 0 or
                        // -1. For example, a 2,500-byte body may arrive as 1,024, 1,024 and 452
                        // bytes.
                        while (true) {
                            int read = stream.read(chunk);
                            if (read <= 0) {
                                break;
                            }
                            buffer.write(chunk, 0, read);
                        }
                        data = buffer.toByteArray();
                    } finally {
                        // The stream is closed even if reading fails; the outer handlers then
                        // disconnect the connection.
                        if (stream != null) {
                            stream.close();
                        }
                    }
                } catch (IOException e4) {
                    // On I/O failure the connection is dropped, and the callback gets the status
                    // and headers known so far along with the exception and no body.
                    if (linked != null) {
                        linked.disconnect();
                    }
                    notifyResult(status, e4, null, linkedHeaders);
                    break;
                } catch (Throwable e4) {
                    // Any other Throwable still disconnects and reports with neither exception nor
                    // body, and is then rethrown out of run().
                    if (linked != null) {
                        linked.disconnect();
                    }
                    notifyResult(status, null, null, linkedHeaders);
                    throw e4;
                }
                // Success path: disconnect, then report the status, body and headers.
                linked.disconnect();
                notifyResult(status, null, data, linkedHeaders);
                break;
            }
            case 9: {
                // Case 9 fills the AtomicReference in argB with the app instance id for the app in
                // argA. It holds the reference's monitor throughout, so a thread waiting on it is
                // woken by the notify in the finally block.
                AtomicReference sync = (AtomicReference) this.argB;
                synchronized (sync) {
                    try {
                        StorageSettings consentSource = ((MeasurementCore) ((InstanceIdRunner) this.argC).host).settings;
                        MeasurementCore.ensureInitialized(consentSource);
                        // Consent denied clears the stored id, the persisted preference and the
                        // shared reference to null.
                        if (!consentSource.consentSettings().isAnalyticsStorageAllowed()) {
                            AppLogger warnings = ((MeasurementCore) ((InstanceIdRunner) this.argC).host).logger;
                            MeasurementCore.ensureAvailable(warnings);
                            warnings.info.log("Analytics storage consent denied; will not get app instance id");

                            AppIdStore legacy = ((MeasurementCore) ((InstanceIdRunner) this.argC).host).idStore;
                            MeasurementCore.ensureActive(legacy);
                            legacy.appInstanceId.set(null);

                            StorageSettings container3 = ((MeasurementCore) ((InstanceIdRunner) this.argC).host).settings;
                            MeasurementCore.ensureInitialized(container3);
                            container3.appInstanceIdPref.set(null);

                            ((AtomicReference) this.argB).set(null);
                            break;
                        } else {
                            InstanceIdRunner runner = (InstanceIdRunner) this.argC;
                            AppInstanceIdProvider callback = runner.service;
                            // Without a bound service the reference keeps whatever it held before,
                            // and only an error is logged.
                            if (callback == null) {
                                AppLogger warnings2 = ((MeasurementCore) runner.host).logger;
                                MeasurementCore.ensureAvailable(warnings2);
                                warnings2.error.log("Failed to get app instance id");
                                break;
                            }
                            AppInfo info = (AppInfo) this.argA;
                            ((AtomicReference) this.argB).set(callback.getAppInstanceId(info));
                            String final_instance = (String) ((AtomicReference) this.argB).get();
                            if (final_instance != null) {
                                AppIdStore legacy2 = ((MeasurementCore) ((InstanceIdRunner) this.argC).host).idStore;
                                MeasurementCore.ensureActive(legacy2);
                                legacy2.appInstanceId.set(final_instance);
                                StorageSettings container3 = ((MeasurementCore) ((InstanceIdRunner) this.argC).host).settings;
                                MeasurementCore.ensureInitialized(container3);
                                container3.appInstanceIdPref.set(final_instance);
                            }
                            ((InstanceIdRunner) this.argC).onServiceUsed();
                            break;
                        }
                    } catch (RemoteException e6) {
                        // A RemoteException is logged and the reference keeps its previous value.
                        AppLogger warnings3 = ((MeasurementCore) ((InstanceIdRunner) this.argC).host).logger;
                        MeasurementCore.ensureAvailable(warnings3);
                        warnings3.error.logWithArg(e6, "Failed to get app instance id");
                    } finally {
                        ((AtomicReference) this.argB).notify();
                    }
                }
                break;
            }
            case 10:
                // Case 10 does the same lookup as case 9 but delivers the id to a listener instead
                // of a shared reference.
                resolveInstanceId();
                break;
            case 11: {
                // Case 11 forwards the default event parameter Bundle in argA for the app in argB
                // to the bound service. With no service, or if the remote call fails, an error is
                // logged and nothing else happens.
                AppInfo firebaseInfo = (AppInfo) this.argB;
                InstanceIdRunner holder = (InstanceIdRunner) this.argC;
                AppInstanceIdProvider factory2 = holder.service;
                MeasurementCore clock = (MeasurementCore) holder.host;
                if (factory2 == null) {
                    AppLogger logger13 = clock.logger;
                    MeasurementCore.ensureAvailable(logger13);
                    logger13.error.log("Failed to send default event parameters to service");
                    break;
                } else {
                    try {
                        factory2.setDefaultEventParameters((Bundle) this.argA, firebaseInfo);
                    } catch (RemoteException e7) {
                        AppLogger logger14 = clock.logger;
                        MeasurementCore.ensureAvailable(logger14);
                        logger14.error.logWithArg(e7, "Failed to send default event parameters to service");
                    }
                    break;
                }
            }
            case 12: {
                // Case 12 logs completion and tells the job service held by the request in argB to
                // finish the JobParameters in argC.
                jobs.JobServiceRequest registration = (jobs.JobServiceRequest) this.argB;
                AppLogger alarmLogger = (AppLogger) this.argA;
                alarmLogger.verbose.log("AppMeasurementJobService processed last upload request.");
                ((MeasurementJobService) ((Service) registration.service)).finishJob((JobParameters) this.argC);
                break;
            }
            case 13: {
                // Case 13 builds an "_err" event from the Bundle in argA for the id in argB, with
                // origin "auto" and the current wall-clock time, and processes it at once through
                // the manager.
                actions.ActionHandler state = (actions.ActionHandler) this.argC;
                EventHelper helper7 = ((MeasurementManager) state.manager).eventHelper();
                MeasurementManager manager7 = (MeasurementManager) state.manager;
                manager7.clock().getClass();
                AnalyticsEvent seed = helper7.createEvent((String) this.argB, "_err", (Bundle) this.argA, "auto", System.currentTimeMillis(), false);
                Preconditions.checkNotNull(seed);
                manager7.processEvent(seed, (String) this.argB);
                break;
            }
            case 14: {
                // Case 14 acts only while the record in argA is still in the pending list.
                // Removing it first means a second run with the same record does nothing.
                ArrayList pending = (ArrayList) this.argB;
                O_2 record = (O_2) this.argA;
                if (pending.contains(record)) {
                    pending.remove(record);
                    ((androidx.fragment.app.h_2) this.argC).getClass();
                    FileNameUtil.apply(record.c.O, record.a);
                }
                break;
            }
            case 15: {
                // Case 15 passes the intent in argA to the handler in argB; the finally block
                // completes the holder in argC with null even if handling throws.
                Intent commuted = (Intent) this.argA;
                PendingResultHolder responder = (PendingResultHolder) this.argC;
                IntentHandler command = (IntentHandler) this.argB;
                command.getClass();
                try {
                    command.handle(commuted);
                    break;
                } finally {
                    responder.complete(null);
                }
            }
            case 16: {
                // Case 16 reads the boolean result of the future in argC. If the wait is
                // interrupted or the future fails, flag stays true, and the result is reported to
                // the task manager in argB with the action in argA.
                boolean flag = true;
                try {
                    flag = ((Boolean) ((BooleanFuture) this.argC).get()).booleanValue();
                } catch (InterruptedException | ExecutionException e5) {
                }
                ((TaskManager) this.argB).onExecuted((PendingAction) this.argA, flag);
                break;
            }
            case 17:
                // Case 17 updates the constraint proxy components and finishes the pending
                // broadcast.
                updateProxies();
                break;
            // Any taskType outside 0 to 17 starts work for the id in argA with the constraint
            // state in argC, through the controller in argB.
            default:
                ((ScheduleController) this.argB).taskExecutor.startWork((WorkSpecId) this.argA, (ConstraintState) this.argC);
                break;
        }
    }
}
