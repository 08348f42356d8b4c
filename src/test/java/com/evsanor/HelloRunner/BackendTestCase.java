/*
 * Sets up Robolectric tests that drive the app against a local backend. Before each test it starts
 * the backend on a port it picks, routes the JVM's HTTP and HTTPS through it, clears the app's
 * global device id and location, and gives the app's chat service to bindService. The helpers then
 * do what the app's own screens would: they call its service classes to register, log in, make old
 * accounts, groups, events and runs, and they feed it simulated GPS fixes. App work runs on
 * background threads and posts back to the main looper, so the helpers switch between waiting in
 * real time and idling that looper. A static list keeps the screens built, so nextScreen and
 * startApp can walk the app's screen flow and destroy screens that finish.
 */
package com.evsanor.HelloRunner;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import com.evsanor.HelloRunner.ASmack.AService;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.activity.LoadActivity;
import com.evsanor.HelloRunner.location.LocationService;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.FileUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.wel.GuideActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Starts the backend stand-in and points the app's HTTP at it through the proxy setting. */
public abstract class BackendTestCase {

	/**
	 * Holds a new backend for each test: it is set in startBackend and stopped in stopBackend.
	 */
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// The port is not fixed here: it is read back through port() and httpsPort() below to fill
		// the proxy settings.
		backend = Backend.start(0);
		// a fresh app process: no device id or place left by an earlier test
		AppConfig.deviceId = "";
		AppConfig.locationVO = new com.evsanor.HelloRunner.model.LocationVO();
		// These JVM-wide properties are read by the platform's default proxy selection, so
		// connections made without an explicit proxy go to the backend.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// https (Qiniu's uc.qbox.me) goes to the stand-in's tunnel, whose certificate this JVM trusts
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.httpsPort()));
		// The default SSL context reads these trust-store properties when it is first created, so
		// they must be set before any TLS connection is opened in this JVM.
		System.setProperty("javax.net.ssl.trustStore", Backend.trustStore());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	@After
	public void stopBackend() {
		// The proxy properties stay set after the stop, and the next test's startBackend
		// overwrites them with its own ports.
		backend.stop();
	}

	/** Runs the main looper, its clock going on as the real one does, until the app's background work makes the condition true. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 60 seconds of wall-clock time, not looper time, because the work being
		// waited on runs on real threads.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Each pass moves the main looper clock 20 ms and runs what is due, then sleeps 20 ms
			// so background threads can progress. The two clocks therefore advance at about the
			// same rate.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Registers a phone user as MobilePhoneRegisterActivity does (user/reg): the app then holds that user's session. */
	protected static void register(String mobile, String password, String nickName) {
		RegisterVO registerVO = new RegisterVO();
		registerVO.mobile = mobile;
		// The password is sent only as its MD5 hash, the same way the login helper sends it, so a
		// later login with the same plain password matches.
		registerVO.passwordHash = StringUtil.MD5Encrypt(password);
		registerVO.nickName = nickName;
		registerVO.locationVO = com.evsanor.HelloRunner.util.AppConfig.locationVO;
		// The call runs synchronously, and a false result fails the test at this point.
		assertTrue(RegisterService.register(registerVO));
	}

	/**
	 * Makes an old (WCF) account as the old registration wizard does (RegisterActivity ... PerfectInfoActivity:
	 * its calls, a head picture, the local account tables, the wizard's default height and weight for the sex),
	 * then has the app start again: LoadActivity loads it into AppConfig.accounts. The last one made is the one
	 * signed in on this device. Returns the account as made (its ID from Account/Create).
	 */
	protected static Accounts oldAccount(String mobile, String nickName, String sex, String birthday) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AccountsService service = new AccountsService();
		// The checks follow the wizard's order: phone lookup, captcha, name lookup, picture
		// upload. Both lookups must give false through resultAnalyze.
		assertFalse(service.resultAnalyze(service.GetAccountByMobile(mobile), context, false, "GetAccountByMobileResult"));
		service.SendCaptchaToMobile(mobile);
		assertFalse(service.resultAnalyze(service.GetAccountByAccountName(nickName), context, false, "GetAccountByAccountNameResult"));
		File head = new File(context.getCacheDir(), "head" + mobile + ".png");
		// The 8×8 PNG serves as the head picture that the wizard would upload.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(head));
		String uploaded = service.UploadFile(head, head.getName(), 1)[0];

		Accounts accounts = new Accounts();
		accounts.AccountName = accounts.Nickname = nickName;
		accounts.Mobile = accounts.WebChatUserID = mobile;
		accounts.Password = "secret1";
		// Keeps only the text after the last backslash and removes ":true". For example
		// "x\\y\\head.png:true" becomes "head.png". With no backslash, lastIndexOf gives -1, so
		// the whole string is kept.
		accounts.HeadPortrait = uploaded.substring(uploaded.lastIndexOf('\\') + 1).replace(":true", "");
		accounts.Birthday = birthday;
		accounts.Gender = sex;
		// Only the exact string "男" gets 180 and 75. Any other sex, "女" for example, gets 170 and
		// 50.
		accounts.Height = "男".equals(sex) ? "180" : "170";
		accounts.Weight = "男".equals(sex) ? "75" : "50";
		accounts.Declaration = "陪跑，随时随地想约就约！";
		// All three timestamps share one value taken from a single call.
		accounts.RegisterTime = accounts.CreateTime = accounts.UpdateTime = DateUtil.getHyphenDate1();
		String created = service.Create(StringUtil.reflect(accounts));
		// The ID comes from CreateAccountResult.AccountsData[0].ID in the reply. A reply without
		// that path throws JSONException and fails the test.
		accounts.ID = new JSONObject(created).getJSONObject("CreateAccountResult").getJSONArray("AccountsData")
				.getJSONObject(0).getString("ID");

		PersonalInfos personal = new PersonalInfos();
		personal.AccountId = accounts.ID;
		personal.Birthday = birthday;
		personal.Gender = sex;
		personal.Height = accounts.Height;
		personal.Weight = accounts.Weight;
		personal.Declaration = accounts.Declaration;
		service.SQLliteCreate(context, accounts);
		new PersonalInfosService().SQLliteCreate(context, personal);
		// The picture is copied under the HeadPortrait name, so the app finds it locally by that
		// name.
		FileUtil.copyFile(head.getPath(), FileUtil.filePath(context) + "/" + accounts.HeadPortrait);
		// The Above table keeps a single row: if a row exists it is updated, otherwise one is
		// created. This is why the last account made becomes the one signed in.
		if (service.SQLliteQueryAllAbove(context).moveToNext()) {
			service.SQLliteUpdateAbove(context, accounts.ID);
		} else {
			service.SQLliteCreateAbove(context, accounts.ID);
		}

		// The globals are emptied before LoadActivity runs, so after setup they hold only what it
		// loaded from the tables.
		AppConfig.accounts = new Accounts();
		AppConfig.personalInfos = new PersonalInfos();
		Robolectric.buildActivity(LoadActivity.class).setup();
		return accounts;
	}

	/**
	 * The host binds the app's chat service (AService) as a device does, so screens that bind it get it; a test
	 * whose screen binds another service binds that one for its own intent.
	 */
	@Before
	public void hostBindsChatService() {
		// The service is created directly, and the binder from its onBind becomes the one that
		// bindService delivers for this component. JUnit sets no order among the @Before methods
		// of one class, so this may run before or after startBackend.
		AService service = Robolectric.buildService(AService.class).create().get();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), AService.class), service.onBind(null));
	}

	/** Logs in with phone and password as the login screen does (user/login): the app then holds that user's session. */
	protected static void login(String mobile, String password) {
		com.evsanor.HelloRunner.model.LoginVO loginVO = new com.evsanor.HelloRunner.model.LoginVO();
		loginVO.mobile = mobile;
		// Uses the same MD5 hashing as register.
		loginVO.passwordHash = StringUtil.MD5Encrypt(password);
		loginVO.locationVO = com.evsanor.HelloRunner.util.AppConfig.locationVO;
		assertTrue(RegisterService.login(loginVO));
	}

	/** A GPS fix at the point, as the device reports it. */
	protected static void moveTo(double lat, double lag) {
		// Accuracy is set to 5 m and the time to now, so the fix is both precise and current.
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lag);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Delivers the listener callbacks that the simulated fix posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/** The current user creates a run group at the point with the app's RunGroup/creat call; returns its id. */
	protected static long createRunGroup(String name, double lat, double lag) throws Exception {
		com.evsanor.HelloRunner.model.RunGroup runGroup = new com.evsanor.HelloRunner.model.RunGroup();
		runGroup.name = name;
		runGroup.introduction = name + "的介绍";
		runGroup.regTime = "2026-01-05 08:00:00";
		runGroup.logo = ""; // the app's form always sends a logo and a schedule
		runGroup.runDateTable = "";
		runGroup.location = new com.evsanor.HelloRunner.model.Location();
		runGroup.location.lat = String.valueOf(lat);
		runGroup.location.lag = String.valueOf(lag);
		runGroup.location.area = "徐汇";
		// A one-element array lets the anonymous handler store the result, and the lambda below
		// reads it.
		final Object[] id = new Object[1];
		// The no-argument Handler uses the looper of the test thread, which is the main looper.
		// handleMessage therefore runs only while waitFor idles that looper.
		new com.evsanor.HelloRunner.service.RunGroupServices().CreateRunGroup(runGroup, new android.os.Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only a reply whose what is 1000 stores its obj as the id. Any other reply stores
				// a String, and the Long cast below then fails the test.
				id[0] = msg.what == 1000 ? msg.obj : "failed " + msg.what;
			}
		});
		waitFor(() -> id[0] != null);
		return (Long) id[0];
	}

	/** Posts an event (activity/creat, as the app's form does) by the user now logged in, starting at startMs; its id. */
	protected static long postEvent(String title, int type, long startMs, String lat, String lag, int peopleNum, int fee) {
		// The current user's userId serves as both the publisher and the caller.
		return postEvent(title, type, startMs, lat, lag, peopleNum, fee, AppConfig.userContract.userId);
	}

	/** The same, published by the given publisher (a run-group event, type 2, by its group's id). */
	protected static long postEvent(String title, int type, long startMs, String lat, String lag, int peopleNum, int fee, String publisher) {
		// The format works to the minute in the default time zone. For startMs at 10:00, sign-up
		// ends at 09:00, the start is 10:00 and the end is 12:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		com.evsanor.HelloRunner.model.Activity activity = new com.evsanor.HelloRunner.model.Activity();
		activity.title = title;
		activity.activityType = type;
		activity.signEndDate = format.format(new Date(startMs - 3600000));
		activity.startTime = format.format(new Date(startMs));
		activity.endTime = format.format(new Date(startMs + 7200000));
		activity.peopleNum = peopleNum;
		activity.totalFee = fee;
		// A fee of 0 gives "N", and any positive fee gives "Y".
		activity.isPay = fee > 0 ? "Y" : "N";
		activity.gatherAddress = title + "集合点";
		activity.location = new Location();
		activity.location.lat = lat;
		activity.location.lag = lag;
		activity.location.Road = title + "路";
		activity.publisher = publisher;
		// The id comes back as a string. A non-numeric reply makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(new ActivityServices().CreateActivity(AppConfig.userContract.userId, activity));
	}

	/** Opens the main screen, taps a row of its side menu and starts the screen that row opens. */
	protected static <T extends android.app.Activity> T clickSideMenu(int row, Class<T> opens) throws Exception {
		Thread.sleep(500); // the menu ignores a tap within 500 ms of the last one
		com.evsanor.HelloRunner.activity.MainActivity main = org.robolectric.Robolectric
				.buildActivity(com.evsanor.HelloRunner.activity.MainActivity.class).setup().get();
		// The side menu's ListView sits in the sliding fragment's view under R.id.list.
		android.widget.ListView menu = (android.widget.ListView) main.slidingListFragment.getView().findViewById(R.id.list);
		// getChildAt counts visible children, so the row matches the list position only while the
		// list is unscrolled, as it is right after setup.
		menu.performItemClick(menu.getChildAt(row), row, row);
		android.content.Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		// The test fails if the row opened a screen other than the one expected.
		org.junit.Assert.assertEquals(opens.getName(), intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(opens, intent).setup().get();
	}

	/** Waits until the app's OkHttp calls have answered, then runs what they posted to the main looper (a moment ahead on its clock). */
	protected static void waitForCalls() throws Exception {
		ShadowLooper.idleMainLooper();
		// The first idle lets main-looper code enqueue its requests. This wait then polls the
		// shared OkHttp dispatcher until no call is running.
		waitFor(() -> com.evsanor.HelloRunner.CatchExcep.mOkHttpClient.getDispatcher().getRunningCallCount() == 0);
		// The 200 ms step runs callbacks the responses posted with a short delay, not only those
		// due now.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Lets the given seconds pass on the main looper's clock. */
	protected static void idle(long seconds) {
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Location permitted and GPS switched on, as on a phone. */
	protected static void gpsOn() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// Granting both location permissions lets the app's runtime permission checks pass.
		org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		// After this, isProviderEnabled answers true for GPS.
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
	}

	/** A GPS fix the given metres north of a start point (with the city the fix is in), then the given seconds pass. */
	protected static void fix(double metresNorth, long seconds) throws Exception {
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		// Divides metres by 111195 to get degrees of latitude. For example, 1000 m north gives
		// 39.9 + 0.008993 ≈ 39.908993.
		location.setLatitude(39.9 + metresNorth / 111195);
		location.setLongitude(116.4);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		// The elapsed-realtime stamp comes from Robolectric's SystemClock, so it agrees with the
		// main looper's clock and not with the wall clock.
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		android.os.Bundle extras = new android.os.Bundle();
		extras.putString("city", "北京市");
		location.setExtras(extras);
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(location);
		// Waits for the requests the fix started, lets the time pass, then waits for requests that
		// the passing time triggered.
		waitForCalls();
		idle(seconds);
		waitForCalls();
	}

	/**
	 * Posts a run as RecordingActivity does (run/start, then run/end with its nodes): a node each 100 m northward, secondsPer100
	 * seconds apart, a kilometre node at each whole km. Returns the run as the app then holds it, with its server id.
	 */
	protected static com.evsanor.HelloRunner.model.Running postRun(String startTime, int hundreds, int secondsPer100) throws Exception {
		com.evsanor.HelloRunner.model.Running running = new com.evsanor.HelloRunner.model.Running();
		// userId is held as a string, so it is parsed here and throws if it is not numeric.
		running.runnerId = Long.parseLong(com.evsanor.HelloRunner.util.AppConfig.userContract.userId);
		running.startTime = startTime;
		final Object[] id = new Object[1];
		// One handler serves both startRun and endRuning. The second reply overwrites id[0], but
		// runningId has already been read by then.
		android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				id[0] = msg.obj;
			}
		};
		new com.evsanor.HelloRunner.service.RunService().startRun(running, handler);
		waitFor(() -> id[0] != null);
		running.runningId = (Long) id[0];
		running.runningVO = new java.util.ArrayList<>();
		com.evsanor.HelloRunner.util.TimeUtil time = new com.evsanor.HelloRunner.util.TimeUtil();
		// The loop is inclusive, so it makes hundreds+1 nodes. With hundreds = 25 there are 26
		// nodes, i = 0..25.
		for (int i = 0; i <= hundreds; i++) {
			com.evsanor.HelloRunner.model.RunningVO node = new com.evsanor.HelloRunner.model.RunningVO();
			// Node i is i/10 km from the start. For example, i = 25 gives 2.5.
			node.kilometer = i / 10f;
			node.duration = time.showTimeCount((long) i * secondsPer100);
			// Each step moves the latitude by 100 m, using the same 111195 m-per-degree factor as
			// fix.
			node.lat = String.valueOf(39.9 + i * 100 / 111195.0);
			node.lag = "116.4";
			node.color = "-145090";
			// Kilometre nodes fall at i = 10, 20 and so on. The start node at i = 0 is never one.
			node.kilometerNode = i > 0 && i % 10 == 0;
			node.runningId = running.runningId;
			running.runningVO.add(node);
		}
		running.kilometerCount = hundreds / 10f;
		// Rounds to two decimals. With 2.5 km: 60 × 2.5 × 1.036 = 155.4, ×100 = 15540, rounded and
		// then /100 = 155.4.
		running.calorieCount = Math.round(60 * running.kilometerCount * 1.036f * 100) / 100f;
		running.durationCount = time.showTimeCount((long) hundreds * secondsPer100);
		// secondsPer100 × 10 / 60 gives minutes per kilometre. For example, 30 s per 100 m gives
		// 5.0.
		running.highRunningPace = running.lowRunningPace = String.valueOf(secondsPer100 / 6f);
		running.endTime = startTime;
		running.state = 1;
		new com.evsanor.HelloRunner.service.RunService().endRuning(running, handler);
		// Waits for the end call to finish rather than for its handler message.
		waitForCalls();
		return running;
	}

	/**
	 * An old account (see oldAccount) whose phone is at the point: the location service that LoadActivity starts
	 * takes a GPS fix there and hands it to the stand-in (User/UpdateUserLocation).
	 */
	protected static Accounts oldAccountAt(String mobile, String nickName, String sex, String birthday, double lat,
			double lng) throws Exception {
		Accounts accounts = oldAccount(mobile, nickName, sex, birthday);
		// LoadActivity must have asked for LocationService. Starting a service in Robolectric only
		// records the intent, so the service is built and created here.
		assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream().anyMatch(
				started -> started.getComponent().getClassName().equals(LocationService.class.getName())));
		org.robolectric.android.controller.ServiceController<LocationService> service =
				Robolectric.buildService(LocationService.class).create();
		gpsOn();
		moveTo(lat, lng);
		// Asks the backend on every poll until it holds a location for this account ID.
		waitFor(() -> new com.evsanor.HelloRunner.service.UserLocationService().GetUserLocationByAccountKey(accounts.ID) != null);
		// Destroying the service stops it before the next helper or test.
		service.destroy();
		return accounts;
	}

	/**
	 * Static, so it spans calls within a test. startApp empties it, open adds to it, and
	 * nextScreen removes screens that have finished.
	 */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** The next screen the app starts, firing the alarm it set if it started none; closed screens are destroyed. */
	protected static Activity nextScreen(Activity current) throws Exception {
		// Three seconds on the looper clock let the screens' delayed starts and finishes run.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Iterates over a copy, so removing from screens inside the loop is allowed.
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing()) {
				screen.pause().stop().destroy();
				screens.remove(screen);
			}
		}
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			assertTrue(current.getClass().getSimpleName() + " opened nothing", alarm != null);
			// The scheduled alarms are cleared before this one is sent, so a later call cannot
			// fire the same alarm again.
			alarms.getScheduledAlarms().clear();
			alarm.operation.send();
			// Delivers what sending the alarm posted, which can start the next screen.
			ShadowLooper.idleMainLooper();
			intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// asSubclass makes a component that is not an Activity fail here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return open(type, intent);
	}

	/** Starts a screen with the Intent the app built. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the screen through create, start and resume. A null intent is allowed here.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Starts the app from its launcher screen, through the guide, to the main screen. */
	protected static MainActivity startApp() throws Exception {
		// Drops controllers left from earlier calls without destroying them.
		screens.clear();
		Activity screen = open(LoadActivity.class, null);
		while (!(screen instanceof MainActivity)) {
			screen = nextScreen(screen);
			if (screen instanceof GuideActivity) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.guidePagerId);
				// Moves the pager to its last page before tapping the go-to-main button.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				screen.findViewById(R.id.goMainBtnId).performClick();
			}
		}
		return (MainActivity) screen;
	}

	/** Makes an old account (oldAccount) signed in on this device; the screens its start opened are let go. */
	protected static Accounts signedIn(String mobile, String nickName, String sex, String birthday) throws Exception {
		Accounts accounts = oldAccount(mobile, nickName, sex, birthday);
		// Lets LoadActivity's delayed start run first, then clears the started intents, so
		// nextScreen and startedScreen see only later screens.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return accounts;
	}

	/** An old account's run group (WCF CreateRunGroup, as the apply form sends it); its ID. */
	protected static String createOldRunGroup(Accounts leader, String name, int status) {
		com.evsanor.HelloRunner.model.RunGroup group = new com.evsanor.HelloRunner.model.RunGroup();
		group.AccountId = leader.ID;
		group.RunGroupName = name;
		group.Slogan = name + "的口号";
		group.Status = status;
		return new com.evsanor.HelloRunner.service.RunGroupService().CreateRunGroup(StringUtil.reflect(group));
	}

	/** An old account's run activity (WCF CreateRunActivity, as the map form sends it); its ID. */
	protected static String createRunActivity(Accounts by, String type, String groupId, String theme, String time, String limit) {
		com.evsanor.HelloRunner.model.RunActivity run = new com.evsanor.HelloRunner.model.RunActivity();
		run.AccountID = by.ID;
		run.ActivityChief = by.AccountName;
		run.ActivityTheme = theme;
		run.ActivityName = theme;
		run.ActivityAddress = theme + "集合点";
		run.ActivityTime = time;
		// Reserve1 carries the time a second time.
		run.Reserve1 = time;
		run.LimitPersonNum = limit;
		run.RunGroupID = groupId;
		run.Type = type;
		return com.evsanor.HelloRunner.service.RunActivityService.CreateRunActivity(StringUtil.reflect(run));
	}

	/** Builds the screen the app started last, with the intent the app gave it. */
	protected static Activity startedScreen() throws Exception {
		// Unlike nextScreen, this neither idles the looper nor falls back to an alarm, so the app
		// must already have started a screen.
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The phone's media store holds that one picture, as the photo pickers read it. */
	protected static void galleryHolds(File photo) {
		// Any query on the MediaStore authority is now answered by this provider.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new Gallery(photo.getPath()));
	}

	/** The phone's media store, holding one picture. */
	protected static class Gallery extends android.content.ContentProvider {
		/**
		 * The file path returned in every row.
		 */
		private final String path;

		public Gallery(String path) {
			this.path = path;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri, projection and selection, and always returns one row with the DATA
			// column set to the path.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{path});
			return cursor;
		}

		@Override
		public String getType(android.net.Uri uri) {
			// The write and type methods do nothing and report no rows.
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

}
