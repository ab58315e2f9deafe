/*
 * A single Runnable whose run switches on type to carry out one of many small deferred actions,
 * with target and payload cast to whatever that branch expects. The branches deliver a typeface or
 * a callback value, and they set up and drive the measurement components. They also complete task
 * continuations and call task listeners, hand a scan result to the scanner activity, start and
 * finish queued work, bind and time out IPC connections, schedule and track constrained work, and
 * record or stop activity tracking. Callers pick the type when posting; branches that need the
 * worker thread check or re-post themselves.
 */
package app.measurement;

import app.analytics.AppIdStore;
import app.analytics.AppInfo;
import app.analytics.AppInstanceIdProvider;
import app.analytics.AppLogger;
import app.analytics.AppMetadataStore;
import app.analytics.ConfigFlags;
import app.analytics.ConsentMonitor;
import app.analytics.ConsentSettings;
import app.analytics.EventHelper;
import app.analytics.EventLogger;
import app.analytics.EventPipeline;
import app.analytics.EventRegistration;
import app.analytics.FeatureFlags;
import app.analytics.InitConfig;
import app.analytics.Initializer;
import app.analytics.InstanceIdRunner;
import app.analytics.LocalStore;
import app.analytics.LongPreference;
import app.analytics.MeasurementCore;
import app.analytics.MeasurementManager;
import app.analytics.ParamSanitizer;
import app.analytics.Platform;
import app.analytics.PreferenceCache;
import app.analytics.SanitizedValue;
import app.analytics.Scheduler;
import app.analytics.ScreenData;
import app.analytics.ServiceCallback;
import app.analytics.ServiceJob;
import app.analytics.SessionController;
import app.analytics.SessionHelper;
import app.analytics.StorageSettings;
import app.background.NetworkStateMonitor;
import app.common.Checks;
import app.constraints.ConstrainedWorkTracker;
import app.decoding.ScanResult;
import app.errors.IpcException;
import app.fonts.TypefaceTarget;
import app.futures.BooleanFuture;
import app.futures.CancelledState;
import app.helpers.ConfigManager;
import app.helpers.WorkSpec;
import app.ids.WorkIds;
import app.ipc2.IpcConnection;
import app.ipc2.IpcRequest;
import app.ipc2.IpcRunnable;
import app.jobs.JobServiceRequest;
import app.lifecycle.ActivityTracker;
import app.prefs.StringPreference;
import app.scheduling.DelayedWorkScheduler;
import app.work.LogManager;
import app.work.WorkResult;
import app.workers.CancellableTask;
import app.workers.WorkProcessor;
import app.wrappers.InstantAppCheck;
import app.wrappers.PackageWrappers;
import app.tasks.ContinuationRunner;
import app.tasks.DirectExecutor;
import app.tasks.PendingTask;
import app.tasks.ResultListener;
import app.tasks.SuccessListener;
import app.tasks.SuccessStep;
import app.tasks.TaskCallback;
import app.tasks.TaskDispatchers;
import app.tasks.TaskException;
import app.tasks.TaskSource;
import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.gms.internal.measurement.P_2;
import com.google.android.gms.internal.measurement.Y0_2;
import com.google.android.gms.internal.measurement.c3_2;
import com.google.android.gms.internal.measurement.f3_2;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

// Moved out of app/measurement/DispatchRunnable: the constructor only library code uses and the library types of run(): androidx.core FontRequest (0, 1), Firebase Analytics (3-10), GMS Tasks (11-17), QR scanner (19, 20), WorkManager (21-23, 26, 27), GMS Messenger IPC (24, 25), lifecycle ActivityRecreator (28, default); no app code builds these types.
final class DispatchRunnable implements Runnable {
   /**
    * Nothing is checked here. A target or payload of the wrong class for the chosen type only
    * fails at run time, with a ClassCastException inside that branch.
    */
   public DispatchRunnable(Object target, int type, Object payload) {
      this.type = type;
      this.target = target;
      this.payload = payload;
   }

         case 0: {
            // The target wraps the receiver; a null value means nobody is waiting, so the typeface
            // is dropped.
            TypefaceTarget typefaceTarget = (TypefaceTarget) ((JobServiceRequest) this.target).value;
            if (typefaceTarget != null) {
               typefaceTarget.applyTypeface((Typeface) this.payload);
            }
            break;
         }
         /**
          * Delivers payload to the callback as it is, on whatever thread runs this.
          */
         case 1: {
            ((Callback) this.target).accept(this.payload);
            break;
         }

         case 3: {
            // ensureInitialized runs before the scheduler is used, whichever thread this is on.
            Initializer initializer = (Initializer) this.target;
            initializer.ensureInitialized();
            // The init work must not run on the main thread; if called there, it posts itself to
            // the scheduler and returns.
            if (Platform.isMainThread()) {
               // The same runnable is re-posted, so on the worker thread it takes the other branch
               // and checks scheduledAt there.
               initializer.getScheduler().post(this);
            } else {
               ServiceJob job = (ServiceJob) this.payload;
               // A zero timestamp means the job was cancelled or already run. Clearing it before
               // onRun means a second delivery of this runnable does not run the job twice.
               boolean wasScheduled = job.scheduledAt != 0L;
               job.scheduledAt = 0L;
               if (wasScheduled) {
                  job.onRun();
               }
            }
            break;
         }
         case 4: {
            // Builds and wires all measurement components in a fixed order, on the worker thread.
            // Later steps read the fields set earlier, such as appMetadata and storage.
            MeasurementCore core = (MeasurementCore) this.payload;
            // These checks throw when the scheduler is not ready or this is not the worker thread,
            // so nothing below is created in that case.
            Scheduler scheduler = core.scheduler;
            MeasurementCore.requireInit(scheduler);
            scheduler.checkOnWorkerThread();
            FeatureFlags config = core.config;
            // Each component is created, initialized, then stored on core, in this order: session
            // helper, app metadata, local store, instance id runner.
            SessionHelper sessionHelper = new SessionHelper(core);
            sessionHelper.start();
            core.sessionHelper = sessionHelper;
            InitConfig initConfig = (InitConfig) this.target;
            // The init timestamp goes into the metadata store that the later metadata setup fills
            // in.
            AppMetadataStore appMetadata = new AppMetadataStore(core, initConfig.timestamp);
            appMetadata.initialize();
            core.appMetadata = appMetadata;
            LocalStore localStore = new LocalStore(core);
            localStore.initialize();
            core.localStore = localStore;
            InstanceIdRunner instanceIdRunner = new InstanceIdRunner(core);
            instanceIdRunner.initialize();
            core.instanceIdRunner = instanceIdRunner;

            EventHelper utils = core.utils;
            // Each component may initialize only once, and each successful init adds one to
            // initializedComponents. The count is checked against expectedComponents further down.
            if (utils.initialized) {
               // A second run of this branch on the same core stops here, before the counters are
               // bumped again.
               throw new IllegalStateException("Can't initialize twice");
            }
            utils.checkOnWorkerThread();
            // The id comes from SecureRandom.
            Random random = new SecureRandom();
            long nextLong = random.nextLong();
            // Zero is kept for "no id", so a zero draw is tried once more. A second zero is only
            // logged, and zero is then stored.
            if (nextLong == 0L) {
               nextLong = random.nextLong();
               if (nextLong == 0L) {
                  AppLogger utilsLogger = ((MeasurementCore) utils.core).logger;
                  MeasurementCore.requireInit(utilsLogger);
                  utilsLogger.alert.log("Utils falling back to Random for random id");
               }
            }
            // Stored even when both draws were zero.
            utils.randomId.set(nextLong);
            MeasurementCore utilsCore = (MeasurementCore) utils.core;
            utilsCore.initializedComponents.incrementAndGet();
            utils.initialized = true;

            StorageSettings storage = core.storage;
            if (storage.initialized) {
               throw new IllegalStateException("Can't initialize twice");
            }
            // Mode 0 opens the file private to the app.
            storage.prefs = ((MeasurementCore) storage.core).context
                  .getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
            // The flag reflects whether the prefs existed before this run. It is read before it is
            // written, so the first launch still sees false.
            storage.hasBeenOpened = storage.prefs.getBoolean("has_been_opened", false);
            if (!storage.hasBeenOpened) {
               SharedPreferences.Editor editor = storage.prefs.edit();
               editor.putBoolean("has_been_opened", true);
               editor.apply();
            }
            // A negative configured duration is clamped to zero. Example: -5 gives a cache
            // duration of 0.
            storage.preferenceCache = new PreferenceCache(storage,
                  Math.max(0L, ((Long) ConfigFlags.preferenceCacheDuration.get(null)).longValue()));
            ((MeasurementCore) storage.core).initializedComponents.incrementAndGet();
            // The initialized flag is set only after prefs and cache exist, so a failure above
            // leaves it false.
            storage.initialized = true;
            core.consentMonitor = new ConsentMonitor(core);

            AppMetadataStore metadata = core.appMetadata;
            if (metadata.initialized) {
               throw new IllegalStateException("Can't initialize twice");
            }
            MeasurementCore metadataCore = (MeasurementCore) metadata.core;
            Context context = metadataCore.context;
            FeatureFlags metadataConfig = metadataCore.config;
            String resourcePackage = metadataCore.resourcePackageName;
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            AppLogger logger = metadataCore.logger;
            // These defaults stay when the package manager is missing or the package lookup fails.
            int versionCode = Integer.MIN_VALUE;
            // Default version code is Integer.MIN_VALUE and version name is "Unknown"; they change
            // only when package info is found.
            String versionName = "Unknown";
            String installerPackageName = "unknown";
            if (packageManager == null) {
               MeasurementCore.requireInit(logger);
               SanitizedValue appId = AppLogger.sanitize(packageName);
               logger.error.log(appId, "PackageManager is null, app identity information might be inaccurate. appId");
            } else {
               try {
                  // A failed installer lookup keeps the "unknown" default, which is then kept as
                  // is by the mapping below.
                  installerPackageName = packageManager.getInstallerPackageName(packageName);
               } catch (IllegalArgumentException e) {
                  MeasurementCore.requireInit(logger);
                  SanitizedValue appId = AppLogger.sanitize(packageName);
                  logger.error.log(appId, "Error retrieving app installer package name. appId");
               }
               // A null installer is recorded as "manual_install". The Play Store installer is
               // stored as an empty string; any other installer is kept as is.
               if (installerPackageName == null) {
                  installerPackageName = "manual_install";
               } else if ("com.android.vending".equals(installerPackageName)) {
                  installerPackageName = "";
               }
               String appName = "Unknown";
               try {
                  PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                  if (packageInfo != null) {
                     CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                     // An empty label falls back to "Unknown".
                     appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
                     versionName = packageInfo.versionName;
                     versionCode = packageInfo.versionCode;
                  }
               } catch (PackageManager.NameNotFoundException e) {
                  MeasurementCore.requireInit(logger);
                  SanitizedValue appId = AppLogger.sanitize(packageName);
                  // When this branch runs, appName is still "Unknown", because it is set only
                  // after a successful lookup.
                  logger.error.log(appId, "Error retrieving package info. appId, appName", appName);
               }
            }
            metadata.packageName = packageName;
            metadata.installerPackageName = installerPackageName;
            metadata.versionName = versionName;
            metadata.versionCode = versionCode;
            // The install time is never read here and is always stored as 0.
            metadata.installTimestamp = 0L;
            String appIdOverride = metadataCore.appIdOverride;
            // The override only applies when the origin is "am".
            boolean useAppIdOverride = !TextUtils.isEmpty(appIdOverride) && "am".equals(metadataCore.origin);
            // Only state 0 counts as enabled later on; every other value, including ones past 7,
            // leads only to a disabled log here.
            int collectionState = metadataCore.getCollectionState();
            // Only logs why collection is on or off; the state itself is kept for the enabled
            // check below.
            switch (collectionState) {
               case 0:
                  MeasurementCore.requireInit(logger);
                  logger.verbose.log("App measurement collection enabled");
                  break;
               case 1:
                  MeasurementCore.requireInit(logger);
                  logger.info.log("App measurement deactivated via the manifest");
                  break;
               case 2:
                  MeasurementCore.requireInit(logger);
                  logger.verbose.log("App measurement deactivated via the init parameters");
                  break;
               case 3:
                  MeasurementCore.requireInit(logger);
                  logger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                  break;
               case 4:
                  MeasurementCore.requireInit(logger);
                  logger.info.log("App measurement disabled via the manifest");
                  break;
               case 5:
                  MeasurementCore.requireInit(logger);
                  logger.verbose.log("App measurement disabled via the init parameters");
                  break;
               case 6:
                  MeasurementCore.requireInit(logger);
                  logger.warning.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                  break;
               case 7:
                  MeasurementCore.requireInit(logger);
                  logger.info.log("App measurement disabled via the global data collection setting");
                  break;
               default:
                  MeasurementCore.requireInit(logger);
                  logger.info.log("App measurement disabled due to denied storage consent");
                  break;
            }
            // All ids are reset before the look-up, so a failed look-up leaves empty strings
            // rather than values from a previous run.
            metadata.gmpAppId = "";
            // Example: with an override of "x" and origin "am", admobAppId starts as "x" and keeps
            // it unless a resource lookup below replaces it.
            metadata.admobAppId = "";
            metadata.gaAppId = "";
            if (useAppIdOverride) {
               metadata.admobAppId = appIdOverride;
            }
            try {
               // An empty or null google app id is stored as "".
               String googleAppId = ParamSanitizer.getGoogleAppId(context, resourcePackage);
               metadata.gmpAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
               x3_2.b();
               // With the flag on, ga_app_id is also read, and either id causes admob_app_id to be
               // read. With the flag off, only a google app id causes that read.
               if (metadataConfig.isEnabled(null, ConfigFlags.gaAppIdLookup)) {
                  // The resource package is found only when the caller gave none.
                  Resources resources = context.getResources();
                  if (TextUtils.isEmpty(resourcePackage)) {
                     resourcePackage = ParamSanitizer.getResourcePackage(context);
                  }
                  String gaAppId = ParamSanitizer.getStringResource(resources, "ga_app_id", resourcePackage);
                  metadata.gaAppId = !TextUtils.isEmpty(gaAppId) ? gaAppId : "";
                  if (!TextUtils.isEmpty(googleAppId) || !TextUtils.isEmpty(gaAppId)) {
                     metadata.admobAppId = ParamSanitizer.getStringResource(resources, "admob_app_id", resourcePackage);
                  }
               } else if (!TextUtils.isEmpty(googleAppId)) {
                  metadata.admobAppId = ParamSanitizer.getStringResource(context.getResources(), "admob_app_id",
                        TextUtils.isEmpty(resourcePackage) ? ParamSanitizer.getResourcePackage(context) : resourcePackage);
               }
               // The log shows the gmp id, or the admob id when the gmp id is empty.
               if (collectionState == 0) {
                  MeasurementCore.requireInit(logger);
                  logger.verbose.log(metadata.packageName, "App measurement enabled for app package, google app id",
                        TextUtils.isEmpty(metadata.gmpAppId) ? metadata.admobAppId : metadata.gmpAppId);
               }
            } catch (IllegalStateException e) {
               // Any ids already set before the failure keep their values; the rest stay as reset
               // above.
               MeasurementCore.requireInit(logger);
               SanitizedValue appId = AppLogger.sanitize(packageName);
               logger.error.log(appId, "Fetching Google App Id failed with exception. appId", e);
            }
            // Stays null unless a non-empty list whose names are all valid is found.
            metadata.safelistedEvents = null;
            Checks.checkNotEmpty("analytics.safelisted_events");
            BaseBundle metadataBundle = metadataConfig.getMetadata();
            MeasurementCore configCore = (MeasurementCore) metadataConfig.core;
            Integer safelistResource;
            // Both a missing bundle and a missing key lead to no safelist; only the missing bundle
            // is logged.
            if (metadataBundle == null) {
               AppLogger configLogger = configCore.logger;
               MeasurementCore.requireInit(configLogger);
               configLogger.error.log("Failed to load metadata: Metadata bundle is null");
               safelistResource = null;
            } else if (metadataBundle.containsKey("analytics.safelisted_events")) {
               // The metadata value is a resource id, which is then resolved to a string array.
               safelistResource = metadataBundle.getInt("analytics.safelisted_events");
            } else {
               safelistResource = null;
            }
            List<String> safelistedEvents;
            if (safelistResource != null) {
               try {
                  // A missing resource is logged and treated as no list.
                  String[] stringArray = configCore.context.getResources().getStringArray(safelistResource);
                  if (stringArray != null) {
                     safelistedEvents = Arrays.asList(stringArray);
                  } else {
                     safelistedEvents = null;
                  }
               } catch (Resources.NotFoundException e) {
                  AppLogger configLogger = configCore.logger;
                  MeasurementCore.requireInit(configLogger);
                  configLogger.error.log(e, "Failed to load string array from metadata: resource not found");
                  safelistedEvents = null;
               }
            } else {
               safelistedEvents = null;
            }
            // An empty list is ignored with a warning. A list with even one invalid name is
            // dropped without a message beyond the name check.
            if (safelistedEvents != null && safelistedEvents.size() == 0) {
               // Nothing is stored here, so safelistedEvents stays null.
               MeasurementCore.requireInit(logger);
               logger.warning.log("Safelisted event list is empty. Ignoring");
            } else {
               // The list is only kept when every entry is a valid event name.
               boolean allValid = true;
               if (safelistedEvents != null) {
                  for (String eventName : safelistedEvents) {
                     EventHelper eventHelper = metadataCore.utils;
                     MeasurementCore.requireHelper(eventHelper);
                     // The first invalid name stops the scan, and that name decides that the whole
                     // list is dropped.
                     if (!eventHelper.checkEventName("safelisted event", eventName)) {
                        allValid = false;
                        break;
                     }
                  }
               }
               if (allValid) {
                  metadata.safelistedEvents = safelistedEvents;
               }
            }
            if (packageManager != null) {
               // Without a package manager the app is taken not to be an instant app.
               metadata.instantApp = InstantAppCheck.isInstantApp(context) ? 1 : 0;
            } else {
               metadata.instantApp = 0;
            }
            // The third counted component, after utils and storage.
            metadataCore.initializedComponents.incrementAndGet();
            metadata.initialized = true;

            AppLogger coreLogger = core.logger;
            MeasurementCore.requireInit(coreLogger);
            config.getVersion();
            Long version = 42004L;
            EventLogger info = coreLogger.info;
            info.log(version, "App measurement initialized, version");
            MeasurementCore.requireInit(coreLogger);
            info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
            // These debug hints are only logged when no app id override is set.
            String appPackageName = appMetadata.getAppPackageName();
            if (TextUtils.isEmpty(core.appIdOverride)) {
               if (!TextUtils.isEmpty(appPackageName)
                     && utilsCore.config.getSystemProperty("debug.firebase.analytics.app").equals(appPackageName)) {
                  MeasurementCore.requireInit(coreLogger);
                  info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
               } else {
                  MeasurementCore.requireInit(coreLogger);
                  info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + appPackageName);
               }
            }
            MeasurementCore.requireInit(coreLogger);
            coreLogger.debug.log("Debug-level message logging enabled");
            // Compares the expected count with the three increments made above plus any made by
            // other components.
            int expectedComponents = core.expectedComponents;
            AtomicInteger initializedComponents = core.initializedComponents;
            // A mismatch is logged only; setup carries on and still marks the core initialized.
            if (expectedComponents != initializedComponents.get()) {
               MeasurementCore.requireInit(coreLogger);
               Integer expected = core.expectedComponents;
               Integer actual = initializedComponents.get();
               coreLogger.error.log(expected, "Not all components initialized", actual);
            }
            core.initialized = true;

            // The init params come from the same InitConfig that supplied the timestamp.
            P_2 initParams = (P_2) initConfig.initParams;
            Scheduler coreScheduler = core.scheduler;
            MeasurementCore.requireInit(coreScheduler);
            coreScheduler.checkOnWorkerThread();
            MeasurementCore.requireHelper(storage);
            // Consent as stored before this run; it is used below unless a new consent gets
            // applied.
            ConsentSettings consent = storage.getConsent();
            storage.checkOnWorkerThread();
            SharedPreferences preferences = storage.getPreferences();
            // Stays 100 unless a consent source below is chosen.
            int consentSource = 100;
            // Read once for the reset test; the other conditions read the preference again at the
            // point of use.
            int storedConsentSource = preferences.getInt("consent_source", 100);
            Boolean defaultAdStorage = config.getBooleanMetadata("google_analytics_default_allow_ad_storage");
            Boolean defaultAnalyticsStorage = config.getBooleanMetadata("google_analytics_default_allow_analytics_storage");
            long creationTime = core.creationTime;
            AppIdStore appIdStore = core.appIdStore;
            ConsentSettings initialConsent;
            // Manifest defaults win unless the stored consent source is below -10. When neither
            // default is set, stored sources 0, 10, 30 and 40 with a gmp app id reset consent to
            // empty at source -10. Otherwise the init-params bundle is used as source 30, but only
            // when the stored source is 30 or higher and the parsed consent is not empty.
            if (defaultAdStorage == null && defaultAnalyticsStorage == null
                  || storage.getPreferences().getInt("consent_source", 100) < -10) {
               // A reset needs a gmp app id, so without one the code always goes on to the
               // init-params path.
               boolean empty = TextUtils.isEmpty(core.getAppMetadata().getGmpAppId());
               ConsentSettings emptyConsent = ConsentSettings.EMPTY;
               if (!empty && (storedConsentSource == 0 || storedConsentSource == 30 || storedConsentSource == 10
                     || storedConsentSource == 30 || storedConsentSource == 30 || storedConsentSource == 40)) {
                  // Example: no manifest defaults, stored source 30 and a gmp id present: consent
                  // is set to EMPTY at -10, and the stored consent is still applied at the step
                  // below.
                  MeasurementCore.requireMain(appIdStore);
                  appIdStore.setConsent(emptyConsent, -10, creationTime);
                  initialConsent = null;
               } else {
                  f3_2.l.k.a();
                  // Init params are looked at when the flag is off, or when there is no gmp app
                  // id.
                  if ((!config.isEnabled(null, ConfigFlags.initParamsConsentCheck)
                        || TextUtils.isEmpty(core.getAppMetadata().getGmpAppId())) && initParams != null) {
                     BaseBundle consentBundle = initParams.q;
                     // Example: stored source 100 and a bundle whose ad_storage parses to a value:
                     // consent from the bundle is applied at source 30. A bundle parsing to EMPTY
                     // is dropped.
                     if (consentBundle != null && 30 <= storage.getPreferences().getInt("consent_source", 100)) {
                        initialConsent = new ConsentSettings(ConsentSettings.parse(consentBundle.getString("ad_storage")),
                              ConsentSettings.parse(consentBundle.getString("analytics_storage")));
                        if (!initialConsent.equals(emptyConsent)) {
                           consentSource = 30;
                        } else {
                           initialConsent = null;
                        }
                     } else {
                        initialConsent = null;
                     }
                  } else {
                     initialConsent = null;
                  }
               }
            } else {
               // Manifest defaults are applied at source -10.
               initialConsent = new ConsentSettings(defaultAdStorage, defaultAnalyticsStorage);
               // Example: a manifest default of true for ad storage and none for analytics gives
               // consent (true, null) at source -10.
               consentSource = -10;
            }
            if (initialConsent != null) {
               MeasurementCore.requireMain(appIdStore);
               // setConsent gets the chosen source and the creation time of the core.
               appIdStore.setConsent(initialConsent, consentSource, creationTime);
               // The newly applied consent replaces the stored one for the rest of setup.
               consent = initialConsent;
            }
            MeasurementCore.requireMain(appIdStore);
            // Runs on every path, with either the newly applied consent or the one read from
            // storage.
            appIdStore.applyConsent(consent);
            LongPreference firstOpenTime = storage.firstOpenTime;
            // The first open time is written only once, unless a changed app id clears it below.
            if (firstOpenTime.get() == 0L) {
               MeasurementCore.requireInit(coreLogger);
               Long firstOpen = creationTime;
               coreLogger.verbose.log(firstOpen, "Persisting first open");
               firstOpenTime.set(creationTime);
            }
            MeasurementCore.requireMain(appIdStore);
            // When the deferred request is pending and ready, the deferred value in its core's
            // storage is cleared.
            JobServiceRequest deferredState = appIdStore.deferredState;
            if (deferredState.isPending() && deferredState.isReady()) {
               StorageSettings deferredStorage = ((MeasurementCore) deferredState.value).storage;
               MeasurementCore.requireHelper(deferredStorage);
               deferredStorage.deferredValue.set(null);
            }
            // When upload is not possible, setup only logs missing permissions and components when
            // collection is enabled, then marks setup complete.
            if (!core.isUploadPossible()) {
               // When collection is disabled, nothing is logged here at all.
               if (core.isEnabled()) {
                  MeasurementCore.requireHelper(utils);
                  if (!utils.hasPermission("android.permission.INTERNET")) {
                     MeasurementCore.requireInit(coreLogger);
                     coreLogger.error.log("App is missing INTERNET permission");
                  }
                  if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                     MeasurementCore.requireInit(coreLogger);
                     coreLogger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                  }
                  Context coreContext = core.context;
                  // Receiver and service registration is only checked outside instant apps and the
                  // service process.
                  if (!PackageWrappers.of(coreContext).isInstantApp() && !config.isServiceProcess()) {
                     if (!EventHelper.isReceiverEnabled(coreContext)) {
                        MeasurementCore.requireInit(coreLogger);
                        coreLogger.error.log("AppMeasurementReceiver not registered/enabled");
                     }
                     if (!EventHelper.isServiceEnabled(coreContext)) {
                        MeasurementCore.requireInit(coreLogger);
                        coreLogger.error.log("AppMeasurementService not registered/enabled");
                     }
                  }
                  MeasurementCore.requireInit(coreLogger);
                  coreLogger.error.log("Uploading is not possible. App measurement disabled");
               }
            } else {
               // An empty gmp app id falls back to asking whether an admob app id exists.
               boolean noGmpAppId = TextUtils.isEmpty(core.getAppMetadata().getGmpAppId());
               StringPreference instanceIdPreference = storage.cachedInstanceId;
               boolean hasAppId = !noGmpAppId;
               if (noGmpAppId) {
                  AppMetadataStore current = core.getAppMetadata();
                  current.checkInitialized();
                  hasAppId = !TextUtils.isEmpty(current.admobAppId);
               }
               // Either a gmp app id or, failing that, an admob app id counts as having an id.
               if (hasAppId) {
                  MeasurementCore.requireHelper(utils);
                  String gmpAppId = core.getAppMetadata().getGmpAppId();
                  storage.checkOnWorkerThread();
                  String storedGmpAppId = storage.getPreferences().getString("gmp_app_id", null);
                  AppMetadataStore current = core.getAppMetadata();
                  current.checkInitialized();
                  String admobAppId = current.admobAppId;
                  storage.checkOnWorkerThread();
                  // A changed app id wipes all prefs except measurement_enabled, clears the
                  // database and instance data, and restarts first-open time. The new ids are then
                  // stored, so the next launch compares against them.
                  if (EventHelper.hasAppIdChanged(gmpAppId, storedGmpAppId, admobAppId,
                        storage.getPreferences().getString("admob_app_id", null))) {
                     // Example: stored gmp id "a" and current id "b" count as a change, and the
                     // wipe below runs.
                     MeasurementCore.requireInit(coreLogger);
                     coreLogger.info.log("Rechecking which service to use due to a GMP App Id change");
                     storage.checkOnWorkerThread();
                     storage.checkOnWorkerThread();
                     Boolean measurementEnabled;
                     // Read before the clear so that the user's enabled choice survives the wipe.
                     if (storage.getPreferences().contains("measurement_enabled")) {
                        measurementEnabled = storage.getPreferences().getBoolean("measurement_enabled", true);
                     } else {
                        measurementEnabled = null;
                     }
                     // clear removes every key, measurement_enabled included, which is why it is
                     // written back right after.
                     SharedPreferences.Editor editor = storage.getPreferences().edit();
                     editor.clear();
                     editor.apply();
                     if (measurementEnabled != null) {
                        storage.checkOnWorkerThread();
                        SharedPreferences.Editor enabledEditor = storage.getPreferences().edit();
                        enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                        enabledEditor.apply();
                     }
                     // After the wipe, first-open time restarts at this core's creation time and
                     // the cached instance id is removed.
                     core.getDatabase().clearData();
                     core.instanceIdRunner.disconnect();
                     core.instanceIdRunner.resetData();
                     firstOpenTime.set(creationTime);
                     instanceIdPreference.set(null);
                  }
                  // The current ids are written on every run that has an id, not only after a
                  // change.
                  String newGmpAppId = core.getAppMetadata().getGmpAppId();
                  storage.checkOnWorkerThread();
                  SharedPreferences.Editor editor = storage.getPreferences().edit();
                  editor.putString("gmp_app_id", newGmpAppId);
                  editor.apply();
                  AppMetadataStore latest = core.getAppMetadata();
                  latest.checkInitialized();
                  String newAdmobAppId = latest.admobAppId;
                  storage.checkOnWorkerThread();
                  SharedPreferences.Editor admobEditor = storage.getPreferences().edit();
                  admobEditor.putString("admob_app_id", newAdmobAppId);
                  admobEditor.apply();
               }
               // The cached instance id is dropped whenever analytics storage is not allowed.
               if (!storage.getConsent().isAnalyticsStorageAllowed()) {
                  instanceIdPreference.set(null);
               }
               MeasurementCore.requireMain(appIdStore);
               String cachedInstanceId = instanceIdPreference.get();
               // The store gets the cached id after any consent-based clear above, so it may be
               // null.
               appIdStore.cachedInstanceId.set(cachedInstanceId);
               c3_2.l.k.a();
               // When the flag is on, loading the remote config class tests whether it is present.
               if (config.isEnabled(null, ConfigFlags.remoteConfigCheck)) {
                  MeasurementCore.requireHelper(utils);
                  try {
                     ((MeasurementCore) utils.core).context.getClassLoader()
                           .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                  } catch (ClassNotFoundException e) {
                     // A missing class with stored rollouts clears them and logs an alert; with no
                     // rollouts nothing happens.
                     StringPreference featureRollouts = storage.featureRollouts;
                     if (!TextUtils.isEmpty(featureRollouts.get())) {
                        MeasurementCore.requireInit(coreLogger);
                        coreLogger.alert.log("Remote config removed with active feature rollouts");
                        featureRollouts.set(null);
                     }
                  }
               }
               // With neither id, setup is marked complete and returns early, without starting
               // collection or contacting the service.
               if (TextUtils.isEmpty(core.getAppMetadata().getGmpAppId())) {
                  AppMetadataStore current = core.getAppMetadata();
                  current.checkInitialized();
                  if (TextUtils.isEmpty(current.admobAppId)) {
                     storage.setupComplete.set(true);
                     return;
                  }
               }
               // Checked after the early return, so it only matters for apps that have some app
               // id.
               boolean enabled = core.isEnabled();
               SharedPreferences storedPreferences = storage.prefs;
               // Deferred collection is set from the enabled state only when neither prefs nor
               // config already hold a setting.
               if ((storedPreferences == null || !storedPreferences.contains("deferred_analytics_collection"))
                     && !config.hasDeferredCollectionSetting()) {
                  // Deferred collection is set to the opposite of enabled: a disabled app defers
                  // collection.
                  storage.setDeferredCollection(!enabled);
               }
               if (enabled) {
                  MeasurementCore.requireMain(appIdStore);
                  appIdStore.startCollection();
               }
               SessionController sessionController = core.sessionController;
               MeasurementCore.requireMain(sessionController);
               // The session timer restarts at every setup that reaches this point.
               sessionController.timer.reset();
               core.getInstanceIdRunner().fetchAppInstanceId(new AtomicReference<>());
               InstanceIdRunner runner = core.getInstanceIdRunner();
               Bundle defaultEventParams = storage.defaultEventParams.get();
               runner.checkOnWorkerThread();
               runner.checkInitialized();
               // createAppInfo(false) is built after the worker-thread and init checks on the
               // runner.
               AppInfo appInfo = runner.createAppInfo(false);
               // The service task carries the app info and the stored default event parameters,
               // with type 11.
               runner.runOnService(new ServiceTask(runner, appInfo, defaultEventParams, 11));
            }
            // Both the early return above and this line mark setup complete, so every path out of
            // the branch after initialization sets the flag.
            storage.setupComplete.set(true);
            break;
         }
         case 5: {
            EventPipeline pipeline = (EventPipeline) this.payload;
            // Throws when the manager is not initialized, before the property is read.
            pipeline.manager.checkInitialized();
            EventRegistration registration = (EventRegistration) this.target;
            Object value = registration.property.getValue();
            MeasurementManager manager = pipeline.manager;
            // A null property value removes the property; any other value sets it. Both are
            // skipped when no app info exists for the id.
            if (value == null) {
               String appId = registration.appId;
               // An empty app id throws here, before any lookup.
               Checks.requireNotEmpty(appId);
               AppInfo appInfo = manager.getAppInfo(appId);
               if (appInfo != null) {
                  manager.removeProperty(registration, appInfo);
               }
            } else {
               String appId = registration.appId;
               Checks.requireNotEmpty(appId);
               AppInfo appInfo = manager.getAppInfo(appId);
               if (appInfo != null) {
                  manager.setProperty(registration, appInfo);
               }
            }
            break;
         }
         /**
          * The target is the enabled flag, and the second argument is always true in this branch.
          */
         case 6: {
            ((AppIdStore) this.payload).setMeasurementEnabled((Boolean) this.target, true);
            break;
         }
         case 7: {
            InstanceIdRunner runner = (InstanceIdRunner) this.payload;
            // The service is read once, so a disconnect during this call does not change which
            // object is used.
            AppInstanceIdProvider service = runner.service;
            // With no connected service the screen is only logged as failed and not queued.
            if (service == null) {
               AppLogger logger = ((MeasurementCore) runner.core).logger;
               MeasurementCore.requireInit(logger);
               logger.error.log("Failed to send current screen to service");
            } else {
               try {
                  ScreenData screen = (ScreenData) this.target;
                  // A null screen is sent as id 0 with no name or class.
                  if (screen == null) {
                     service.sendCurrentScreen(0L, null, null, ((MeasurementCore) runner.core).context.getPackageName());
                  } else {
                     service.sendCurrentScreen(screen.screenId, screen.screenName, screen.screenClass,
                           ((MeasurementCore) runner.core).context.getPackageName());
                  }
                  // Activity is recorded only after a send that did not throw.
                  runner.recordActivity();
               } catch (RemoteException e) {
                  AppLogger logger = ((MeasurementCore) runner.core).logger;
                  MeasurementCore.requireInit(logger);
                  logger.error.log(e, "Failed to send current screen to the service");
               }
            }
            break;
         }
         case 8: {
            // Passes the disconnected component to the runner held by the callback.
            InstanceIdRunner.onServiceDisconnected(((ServiceCallback) this.payload).runner, (ComponentName) this.target);
            break;
         }
         case 9: {
            MeasurementManager manager = (MeasurementManager) this.target;
            manager.checkInitialized();
            // Throws unless the manager is initialized and this runs on the worker thread.
            manager.getScheduler().checkOnWorkerThread();
            // The list is created lazily. The task is queued before the run so that it keeps its
            // order behind tasks already waiting.
            if (manager.pendingTasks == null) {
               manager.pendingTasks = new ArrayList<>();
            }
            manager.pendingTasks.add((Runnable) this.payload);
            manager.runPendingTasks();
            break;
         }
         case 10: {
            AppIdStore store = ((AppMeasurementDynamiteService) this.payload).a.appIdStore;
            MeasurementCore.requireMain(store);
            Y0_2 interceptor = (Y0_2) this.target;
            // Both checks run before the current interceptor is read.
            store.checkOnWorkerThread();
            store.checkInitialized();
            Y0_2 current = store.eventInterceptor;
            // Setting the same interceptor again is allowed; replacing a different one fails the
            // state check.
            if (interceptor != current) {
               Checks.checkState("EventInterceptor already set.", current == null);
            }
            store.eventInterceptor = interceptor;
            break;
         }
         case 11: {
            ContinuationRunner runner = (ContinuationRunner) this.payload;
            // A cancelled source task cancels the result without calling the continuation.
            if (((PendingTask) this.target).canceled) {
               runner.result.setCanceled();
            } else {
               Object result;
               try {
                  // The continuation gets the source task itself, so it sees a failed task too and
                  // decides what to do with it.
                  result = runner.continuation.then((PendingTask) this.target);
               } catch (TaskException e) {
                  // A TaskException carrying an Exception cause reports that cause; otherwise the
                  // wrapper itself is reported.
                  if (e.getCause() instanceof Exception) {
                     runner.result.setException((Exception) e.getCause());
                     return;
                  }
                  runner.result.setException(e);
                  return;
               } catch (Exception e) {
                  runner.result.setException(e);
                  return;
               }
               // Reached only when the continuation returned without throwing, which may include a
               // null result.
               runner.result.setResult(result);
            }
            break;
         }
         case 12: {
            ContinuationRunner runner = (ContinuationRunner) this.payload;
            PendingTask next;
            try {
               // Unlike type 11, a cancelled source task is not checked here; the continuation
               // always runs.
               next = (PendingTask) runner.continuation.then((PendingTask) this.target);
            } catch (TaskException e) {
               if (e.getCause() instanceof Exception) {
                  runner.result.setException((Exception) e.getCause());
                  return;
               }
               runner.result.setException(e);
               return;
            } catch (Exception e) {
               runner.result.setException(e);
               return;
            }
            // A continuation that returns no task fails the chain with NullPointerException.
            if (next == null) {
               runner.onFailure(new NullPointerException("Continuation returned null"));
            } else {
               // The runner listens on the returned task, so its outcome becomes the outcome of
               // this chain.
               DirectExecutor executor = TaskDispatchers.direct;
               // All three listeners go through TaskDispatchers.direct, so the runner hears about
               // success, failure or cancel of the returned task.
               next.addSuccessListener(executor, runner);
               next.addFailureListener(executor, runner);
               next.addCancelListener(executor, runner);
            }
            break;
         }
         case 13: {
            TaskCallback callback = (TaskCallback) this.payload;
            // The lock is held so the listener cannot be cleared while it is being called.
            synchronized (callback.lock) {
               // For this type the listener slot holds a completion listener that gets the whole
               // task.
               TaskSource listener = (TaskSource) callback.listener;
               // A null listener means it was removed before this ran.
               if (listener != null) {
                  listener.onComplete((PendingTask) this.target);
               }
            }
            break;
         }
         case 14: {
            TaskCallback callback = (TaskCallback) this.payload;
            synchronized (callback.lock) {
               ResultListener listener = (ResultListener) callback.listener;
               // A null listener means it was removed before this ran.
               if (listener != null) {
                  // The listener gets the task's exception instead of the task.
                  listener.onResult(((PendingTask) this.target).getException());
               }
            }
            break;
         }
         case 15: {
            TaskCallback callback = (TaskCallback) this.payload;
            synchronized (callback.lock) {
               SuccessListener listener = (SuccessListener) callback.listener;
               if (listener != null) {
                  // The listener gets the task's result.
                  listener.onSuccess(((PendingTask) this.target).getResult());
               }
            }
            break;
         }
         case 16: {
            TaskCallback callback = (TaskCallback) this.payload;
            PendingTask next;
            try {
               // For success continuations the first slot holds the continuation step.
               next = ((SuccessStep) callback.lock).then(((PendingTask) this.target).getResult());
            } catch (TaskException e) {
               // Same unwrapping as type 11, except that failures go to the callback's onFailure.
               if (e.getCause() instanceof Exception) {
                  callback.onFailure((Exception) e.getCause());
                  return;
               }
               callback.onFailure(e);
               return;
            } catch (CancellationException e) {
               // Unlike types 11 and 12, a CancellationException from the step cancels the chain
               // instead of failing it.
               callback.onCanceled();
               return;
            } catch (Exception e) {
               callback.onFailure(e);
               return;
            }
            // A continuation that returns no task fails the chain with NullPointerException.
            if (next == null) {
               callback.onFailure(new NullPointerException("Continuation returned null"));
               return;
            }
            DirectExecutor executor = TaskDispatchers.direct;
            next.addSuccessListener(executor, callback);
            next.addFailureListener(executor, callback);
            next.addCancelListener(executor, callback);
            break;
         }
         case 17: {
            // The task is completed on the thread running this, with either the call's value or
            // its exception.
            PendingTask task = (PendingTask) this.target;
            try {
               // Any exception from the callable fails the task rather than escaping to the
               // executor.
               task.setResult(((Callable) this.payload).call());
            } catch (Exception e) {
               task.setException(e);
            }
            break;
         }

         case 19: {
            // Passes -1 with the text decoded from the scan result to the activity behind the
            // monitor.
            Log.d("UI thread", "I am the UI thread");
            ((QrCodeActivity) ((NetworkStateMonitor) this.payload).target).t(-1, ((ScanResult) this.target).text);
            break;
         }
         case 20: {
            // Passes 0 with the string in target.
            Log.d("UI thread", "I am the UI thread");
            ((QrCodeActivity) ((NetworkStateMonitor) this.payload).target).t(0, (String) this.target);
            break;
         }
         /**
          * Always fails the future; nothing else is done.
          */
         case 21: {
            ((BooleanFuture) this.target).setException(new IllegalStateException(
                  "Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`"));
            break;
         }
         case 22: {
            // The target future must finish before startWork is called, because get waits for it.
            CancellableTask task = (CancellableTask) this.payload;
            // Work is not started once the future has been cancelled.
            if (!(task.future.value instanceof CancelledState)) {
               try {
                  ((BooleanFuture) this.target).get();
                  LogManager.get().debug(CancellableTask.TAG, "Starting work for " + task.workSpec.id);
                  // The task's future follows the future that startWork returns; a failure of the
                  // target future or of startWork fails it instead.
                  task.future.set(task.worker.startWork());
               } catch (Throwable t) {
                  task.future.setException(t);
               }
            }
            break;
         }
         case 23: {
            String workName = (String) this.target;
            CancellableTask task = (CancellableTask) this.payload;
            try {
               // Waits for the work's future to finish.
               WorkResult result = (WorkResult) task.future.get();
               // A null result is only logged, so task.result keeps its previous value.
               if (result == null) {
                  LogManager.get().error(CancellableTask.TAG, task.workSpec.id + " returned a null result. Treating it as a failure.");
               } else {
                  LogManager.get().debug(CancellableTask.TAG, task.workSpec.id + " returned a " + result + ".");
                  task.result = result;
               }
            } catch (CancellationException e) {
               LogManager logManager = LogManager.get();
               String tag = CancellableTask.TAG;
               String message = workName + " was cancelled";
               // Cancellation is logged at info level only when the minimum level allows level 4.
               if (logManager.minimumLevel <= 4) {
                  // The level test decides only whether Log.i is called; the finally block still
                  // runs.
                  Log.i(tag, message, e);
               }
            } catch (InterruptedException | ExecutionException e) {
               LogManager.get().error(CancellableTask.TAG, workName + " failed because it threw an exception/error", e);
            } finally {
               // Runs on every path, so the work is always reported finished.
               task.onWorkFinished();
            }
            break;
         }
         case 24: {
            IpcConnection connection = (IpcConnection) this.target;
            IBinder binder = (IBinder) this.payload;
            // Changes to the connection state are made under the connection lock.
            synchronized (connection) {
               // A null binder fails the connection.
               if (binder != null) {
                  try {
                     connection.messenger = new ConfigManager(binder);
                  } catch (RemoteException e) {
                     // Only the failure is reported; state is not set to 2 on this path.
                     connection.fail(e.getMessage());
                     return;
                  }
                  // State 2 is set before queued requests are sent.
                  connection.state = 2;
                  ((ScheduledExecutorService) connection.client.executor).execute(new IpcRunnable(connection, 1));
                  // The queued requests are sent by an IpcRunnable of type 1 handed to the
                  // client's executor, not here under the lock.
                  return;
               }
               connection.fail("Null service connection");
            }
            break;
         }
         case 25: {
            IpcConnection connection = (IpcConnection) this.target;
            // The id is read before the lock, since only the pending map lookup has to be under
            // it.
            int requestId = ((IpcRequest) this.payload).requestId;
            synchronized (connection) {
               // A request that is already answered is no longer pending, so a late timeout does
               // nothing.
               IpcRequest request = (IpcRequest) connection.pendingRequests.get(requestId);
               if (request != null) {
                  // Logging, removal and failing the request all happen under the connection lock,
                  // so a reply arriving at the same moment cannot also finish it.
                  Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                  connection.pendingRequests.remove(requestId);
                  request.fail(new IpcException("Timed out waiting for response"));
                  // Removing the timed-out request may leave the connection idle, so it is
                  // released if nothing else is pending.
                  connection.releaseIfIdle();
               }
            }
            break;
         }
         case 26: {
            LogManager logManager = LogManager.get();
            String tag = DelayedWorkScheduler.TAG;
            WorkSpec workSpec = (WorkSpec) this.target;
            // Logs the spec key, then passes the same spec to the wrapped scheduler.
            logManager.debug(tag, "Scheduling work " + workSpec.key);
            ((DelayedWorkScheduler) this.payload).scheduler.schedule(workSpec);
            break;
         }
         case 27: {
            ConstrainedWorkTracker tracker = (ConstrainedWorkTracker) this.payload;
            WorkProcessor processor = tracker.workManager.processor;
            String workId = (String) this.target;
            WorkSpec workSpec;
            // A running worker is checked first, then a queued one. Both are read under the
            // processor lock.
            synchronized (processor.lock) {
               // Looking up running workers first means a worker found in both maps uses the
               // running entry.
               CancellableTask task = (CancellableTask) processor.runningWorkers.get(workId);
               if (task == null) {
                  task = (CancellableTask) processor.queuedWorkers.get(workId);
               }
               if (task != null) {
                  workSpec = task.workSpec;
               } else {
                  workSpec = null;
               }
            }
            // Only specs with constraints are tracked. The tracker gets the whole updated list
            // each time, not just the added spec.
            if (workSpec != null && workSpec.hasConstraints()) {
               synchronized (tracker.lock) {
                  // Keyed by the work id, so adding a spec with the same id again replaces the map
                  // entry, while the list gains another copy.
                  tracker.specsById.put(WorkIds.idOf(workSpec), workSpec);
                  tracker.constrainedSpecs.add(workSpec);
                  // The constraints tracker gets the whole list of constrained specs each time,
                  // not only the new one.
                  tracker.constraintsTracker.replace(tracker.constrainedSpecs);
               }
            }
            break;
         }
         /**
          * Stores payload as the activity the tracker now refers to.
          */
         case 28: {
            ((ActivityTracker) this.target).activity = this.payload;
            break;
         }
         /**
          * Every type value without its own case lands here and casts target to Application, to
          * remove the tracker from lifecycle callbacks.
          */
         default: {
            ((Application) this.target).unregisterActivityLifecycleCallbacks((ActivityTracker) this.payload);
            break;
         }
}
