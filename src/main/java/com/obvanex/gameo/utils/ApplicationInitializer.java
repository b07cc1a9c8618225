/*
 * Runs application start-up as a chain of asynchronous stages: core services, remote config,
 * Hoolapp data, user games, the MobileCore feed, then flavour defaults. Each stage registers a
 * listener on its loader. On success the listener unregisters and starts the next stage. A failure
 * is reported to analytics and to every registered Listener through onFailed. Only after the last
 * stage does the state become READY and each registered listener receive onReady. Per-stage and
 * total timings go to analytics until a finished start-up has been recorded in prefs.
 */
package com.obvanex.gameo.utils;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.base.loading.LoadFailure;
import com.obvanex.gameo.base.loading.LoadListener;
import com.obvanex.gameo.view.Callback;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.data.DataManager;
import com.obvanex.gameo.data.DataStore;
import com.obvanex.gameo.feed.database.ORMliteDatabaseManager;
import com.obvanex.gameo.feed.data.FeedManager;
import com.obvanex.gameo.feed.curated.CuratedFeedManager;
import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.obvanex.gameo.flavour.FlavourDefaults;
import com.obvanex.gameo.flavour.FlavourFeatures;
import com.obvanex.gameo.notifications.NotificationScheduler;
import com.obvanex.gameo.services.ServiceManager;
import com.obvanex.gameo.sound.SoundManager;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.http.listener.CompletionListener;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.text.MessageFormat;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Manages application initialization
 */
public enum ApplicationInitializer {
	INSTANCE;
	/**
	 * Prefs flag written after the first complete start-up; once it is set, logLoadTime stops
	 * sending timings.
	 */
	private static final String PREF_APPLICATION_INITIALIZING_COMPLETED = "com.obvanex.gameo.ApplicationInitializer.PREF_APPLICATION_INITIALIZING_COMPLETED";
	/**
	 * State of the initializer
	 */
	private enum State {
		NOT_INIT, INITIALIZING, READY;
	}
	/**
	 * State initialization info
	 */
	private State state;
	/**
	 * Loaded from prefs in initCore; when true, logLoadTime does nothing.
	 */
	private boolean initCompleted;
	/**
	 * Reset at the start of each stage, so a logged timing covers only that stage; startTime spans
	 * the whole start-up.
	 */
	private long initStartTime;
	private long startTime;

	/**
	 * Initialization listener
	 */
	public interface Listener {
		void onReady();

		void onFailed();
	}

	/**
	 * Synchronized so that state reads and writes from callback threads see a consistent value.
	 */
	private synchronized State getState() {
		return state;
	}

	private synchronized void setState(State newState) {
		if (Logger.isLoggable(16)) {
			Logger.log("from:" + state + " , to:" + newState);
		}
		state = newState;
	}

	/**
	 * Remote config load listener
	 */
	private LoadListener remoteConfigListener = new LoadListener() {

		@Override
		public void onLoaded() {
			// Unregistered first so that a later config reload does not run the rest of the chain
			// again.
			RemoteConfig.getInstance().removeListener(remoteConfigListener);
			Analytics.getInstance().setTrackerId(RemoteConfig.getInstance().getString(ConfigKeys.Keys.ANALYTICS_TRACKER_ID));
			logLoadTime(initStartTime, "config");
			initHoolapp();
		}

		@Override
		public void onFailed(LoadFailure failure) {
			logError("failed to get remote config", failure);
			// Start-up is failed only when the config reports isPersistent; otherwise the listener
			// stays registered and a later onLoaded can still continue the chain.
			if (RemoteConfig.getInstance().isPersistent()) {
				RemoteConfig.getInstance().removeListener(remoteConfigListener);
				notifyFailed("failed to get remote config", null);
			}
		}
	};

	/**
	 * Hoolapp Loader tasks
	 */
	private CompletionListener hoolappListener = new CompletionListener() {
		@Override
		public void onComplete() {
			HoolappApi.getInstance().removeListener(hoolappListener);
			logLoadTime(initStartTime, "Hoolapp");
			initUserGames();
		}

		@Override
		public void onError() {
			HoolappApi.getInstance().removeListener(hoolappListener);
			notifyFailed("failed to load hoolap data", null);
		}
	};
	/**
	 * Copy-on-write, so the notify loops can iterate while listeners are added or removed; adding
	 * the same listener twice has no effect.
	 */
	private CopyOnWriteArraySet<Listener> listeners;

	private LoadListener userGamesListener = new LoadListener() {
		@Override
		public void onLoaded() {
			DataManager.getInstance().removeListener(userGamesListener);
			logLoadTime(initStartTime, "user games");
			initMobileCore();
		}

		@Override
		public void onFailed(LoadFailure failure) {
			DataManager.getInstance().removeListener(userGamesListener);
			notifyFailed("failed to load user games data", failure);
		}
	};
	/**
	 * Reference data sets requested from HoolappApi.load in initHoolapp.
	 */
	private String[] dataKeys;

	private LoadListener mobileCoreListener = new LoadListener() {
		@Override
		public void onLoaded() {
			MobileCoreFeedManager.getInstance().removeListener(mobileCoreListener);
			logLoadTime(initStartTime, "mobile core");
			initFlavour();
		}

		@Override
		public void onFailed(LoadFailure failure) {
			notifyFailed("failed to load mobile core feed", failure);
		}
	};

	/**
	 * Runs once, for INSTANCE; start-up stays NOT_INIT until start is called.
	 */
	ApplicationInitializer() {
		setState(State.NOT_INIT);
		listeners = new CopyOnWriteArraySet<Listener>();
		dataKeys = new String[] { "Charts", "Cats", "Cat_Type", "Chart_Type" };
	}

	/**
	 * Starts the full initialization of the application
	 */
	public void start() {
		// Marks the start of total start-up time; every later stage continues from a listener
		// callback.
		startTime = System.currentTimeMillis();
		setState(State.INITIALIZING);
		initCore();
	}

	public boolean isReady() {
		return State.READY.equals(getState());
	}

	/**
	 * A listener added when the state is already READY gets onReady at once, so late subscribers
	 * do not miss readiness. A listener added earlier waits for notifyReady or notifyFailed.
	 */
	public synchronized void addListener(Listener listener) {
		State current = getState();
		if (Logger.isLoggable(8)) {
			Logger.log("current state:" + current.toString());
		}
		listeners.add(listener);
		if (current.equals(State.READY)) {
			listener.onReady();
		}
	}

	public synchronized void removeListener(Listener listener) {
		if (Logger.isLoggable(8)) {
			Logger.logMethod();
		}
		listeners.remove(listener);
	}

	private void notifyReady() {
		if (Logger.isLoggable(8)) {
			Logger.logMethod();
		}
		// notify all listeners
		for (Listener listener : listeners) {
			listener.onReady();
		}
	}

	/**
	 * The state is left as it is, so isReady keeps returning false after a failure.
	 */
	private void notifyFailed(String message, LoadFailure loadFailure) {
		if (Logger.isLoggable(8)) {
			Logger.logMethod();
		}
		logError(message, loadFailure);
		// notify all listeners
		for (Listener listener : listeners) {
			listener.onFailed();
		}
	}

	private void initCore() {
		if (Logger.isLoggable(8)) {
			Logger.log("Start initializing");
		}
		initStartTime = System.currentTimeMillis();
		Fabric.with(MainApplication.getAppContext(), new Crashlytics());

		// The tracker id is read before remote config has loaded; remoteConfigListener sets it
		// again once loading finishes.
		Analytics.getInstance().init(MainApplication.getAppContext(),
				RemoteConfig.getInstance().getString(ConfigKeys.Keys.ANALYTICS_TRACKER_ID), true);
		// Prefs must be initialized before the Prefs.getInstance calls below and in
		// checkVersionChange.
		Prefs.init(MainApplication.getAppContext());
		DataStore.getInstance().init(MainApplication.getAppContext());
		ORMliteDatabaseManager.getInstance().init(MainApplication.getAppContext());
		FeedManager.getInstance().init();
		SoundManager.getInstance().init();
		// 60 * 60 * 1000 ms is one hour.
		CuratedFeedManager.getInstance().fetchFeed(MainApplication.getAppContext(), 60 * 60 * 1000);

		// Read before this run stores its own completion, so a first start-up still logs its
		// timings.
		initCompleted = Prefs.getInstance().getBoolean(PREF_APPLICATION_INITIALIZING_COMPLETED, false);

		// check if user upgraded
		checkVersionChange();
		// create and start remote config first so we can use it in our init sequence
		RemoteConfig.getInstance().addListener(remoteConfigListener);
		// The listener is registered before start, so a load that finishes during start still
		// reaches onLoaded.
		RemoteConfig.getInstance().start(MainApplication.getAppContext(), 60 * 60 * 1000); // start it once an hour
	}

	private void initHoolapp() {
		if (Logger.isLoggable(8)) {
			Logger.log("Start initializing");
		}
		initStartTime = System.currentTimeMillis();
		ServiceManager.getInstance().start();
		HoolappApi.getInstance().addListener(hoolappListener);
		HoolappApi.getInstance().load(MainApplication.getAppContext(),
				RemoteConfig.getInstance().getString(ConfigKeys.Keys.BASE_URL_FORMAT),
				RemoteConfig.getInstance().getPreferredLocale(), true, dataKeys, true, false);
	}

	private void initUserGames() {
		if (Logger.isLoggable(8)) {
			Logger.log("Start initializing");
		}
		initStartTime = System.currentTimeMillis();
		DataManager.getInstance().addListener(userGamesListener);
		DataManager.getInstance().load();
		// Notification scheduling starts only when the flavour enables it, and it does not wait
		// for the user games load.
		if (FlavourFeatures.isEnabled(FlavourFeatures.EFlavourFeature.NOTIFICATIONS)) {
			NotificationScheduler.getInstance().init(MainApplication.getAppContext());
		}
	}

	private void initMobileCore() {
		if (Logger.isLoggable(8)) {
			Logger.log("Start initializing");
		}
		initStartTime = System.currentTimeMillis();
		MobileCoreFeedManager.getInstance().addListener(mobileCoreListener);
		MobileCoreFeedManager.getInstance().fetchFeed(MainApplication.getAppContext(), 60 * 60 * 1000);
	}

	private void initFlavour() {
		// Last stage of the chain; success finishes start-up.
		FlavourDefaults.runCallback(new Callback<Void>() {
			@Override
			public void onSuccess(Void data) {
				onInitComplete();
			}

			@Override
			public void onFailure() {
				notifyFailed("failed to init flavour managers", null);
			}
		});
	}

	private void onInitComplete() {
		if (Logger.isLoggable(8)) {
			Logger.logMethod();
		}
		logLoadTime(startTime, "total time to first load");
		// READY is set before listeners are notified, so isReady returns true inside onReady; the
		// prefs flag is written last.
		setState(State.READY);
		notifyReady();
		Prefs.getInstance().putBoolean(PREF_APPLICATION_INITIALIZING_COMPLETED, true);
	}

	private void logLoadTime(long startTime, String stage) {
		// Once a full start-up has been recorded, timings are no longer tracked.
		if (!initCompleted) {
			Analytics.getInstance().trackTiming("first load",
					System.currentTimeMillis() - startTime, stage);
		}
	}

	private void logError(String message, LoadFailure loadFailure) {
		// With no failure object, the event has a null detail.
		String detail = loadFailure != null ? loadFailure.getMessage() : null;
		Analytics.getInstance().trackEvent("errors", message, detail);
	}


	/**
	 * Version codes are stored as floats, and the default of -1 means nothing has been stored yet,
	 * which is treated as a first install.
	 */
	public static void checkVersionChange() {
		float previousVersion = Prefs.getInstance().getFloat("com.obvanex.gameo.PREF_PREVIOUS_VERSION_CODE", -1);
		float currentVersion = AppManager.getVersionCode(MainApplication.getAppContext());
		String previousVersionName = Prefs.getInstance().getString("com.obvanex.gameo.PREF_PREVIOUS_VERSION_NAME",
				"");
		String currentVersionName = AppManager.getVersionName(MainApplication.getAppContext());
		// Only a higher version code triggers the update. An equal or lower code leaves prefs
		// untouched and tracks nothing.
		if (currentVersion > previousVersion) {
			boolean firstInstall = previousVersion == -1;
			// The first argument is true for an upgrade and false for a first install.
			FlavourDefaults.applyDisplayOptions(!firstInstall, previousVersion, currentVersion);
			String message;
			if (firstInstall) {
				message = MessageFormat.format("none -> {0} ({1})", currentVersion, currentVersionName);
			} else {
				message = MessageFormat.format("{0} ({1}) -> {2} ({3})", previousVersion, previousVersionName,
						currentVersion, currentVersionName);
			}
			Analytics.getInstance().trackEvent("user", "version change", message);
			Prefs.getInstance().putFloat("com.obvanex.gameo.PREF_PREVIOUS_VERSION_CODE", currentVersion);
			Prefs.getInstance().putString("com.obvanex.gameo.PREF_PREVIOUS_VERSION_NAME", currentVersionName);
		}
	}

}
