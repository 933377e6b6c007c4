/*
 * Robolectric tests that run every case once per store build, naming the build's classes by
 * package string and loading them by reflection. `open` starts SplashScreen, taps a set button and
 * builds whichever viewer the splash asked for, so most tests begin with it. Viewer state is
 * checked through the image resource name, SharedPreferences, and the static fields of Common read
 * through `common`. ShadowInterstitialAd.loaded is a static flag, so a test that needs a loaded
 * interstitial sets it before building a screen.
 */
package es.taltelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.internal.zzf;

import es.taltelor.ma.newyear.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The app's screens, ads, sharing and analytics, run through each store build from its SplashScreen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = JobsTest.ShadowInterstitialAd.class)
public class JobsTest {

	/** No ad server answers here: a test says whether the interstitial has loaded. */
	@Implements(InterstitialAd.class)
	public static class ShadowInterstitialAd {
		/**
		 * Returned by isLoaded in place of a real ad load.
		 */
		static boolean loaded;

		@Implementation
		protected boolean isLoaded() {
			return loaded;
		}
	}

	/**
	 * Two builds are listed, so every test runs twice, labelled by its package name.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> packages() {
		return Arrays.asList(new Object[][] {{"es.taltelor.ma.newyear"}, {"es.taltelor.xiaomi.newyear"}});
	}

	/**
	 * Package prefix for SplashScreen, MainScreen, MainScreenIngles and Common; resource ids still
	 * come from the one imported R class.
	 */
	private final String pkg;

	public JobsTest(String pkg) {
		this.pkg = pkg;
	}

	@Before
	public void grantNetwork() {
		// Google Analytics disables itself without these; Robolectric grants no manifest permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
	}

	/**
	 * The cast is unchecked; Class.forName throws if the build has no class of that name.
	 */
	@SuppressWarnings("unchecked")
	private Class<? extends Activity> screen(String name) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(pkg + "." + name);
	}

	/**
	 * Common's fields are static and not public, so callers pass null as the instance after
	 * setAccessible opens them.
	 */
	private Field common(String name) throws Exception {
		Field field = Class.forName(pkg + ".Common").getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Starts SplashScreen, taps the button and opens the viewer that it asked for. */
	private ActivityController<? extends Activity> open(int button) throws ClassNotFoundException {
		// setup drives the activity through create, start and resume, so its buttons exist before
		// the click.
		Activity splash = Robolectric.buildActivity(screen("SplashScreen")).setup().get();
		splash.findViewById(button).performClick();
		// The splash closes itself, which is why the viewer must start it again on back (see
		// backReopensSplash).
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The viewer is built from the started intent, so its extras reach it; the controller is
		// returned so a test can change configuration.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup();
	}

	/**
	 * Maps the drawable back to its resource id and then to its entry name, such as "imagech3".
	 */
	private static String shown(Activity viewer) {
		ImageView image = viewer.findViewById(R.id.imageView1);
		return viewer.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	private static void tap(Activity viewer, int button, int times) {
		for (int i = 0; i < times; i++) {
			viewer.findViewById(button).performClick();
		}
	}

	/**
	 * Preference file and key share one name; the default 1 is the first image when nothing has
	 * been saved.
	 */
	private static int saved(String set) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(set, Context.MODE_PRIVATE).getInt(set, 1);
	}

	private static void save(String set, int image) {
		// commit writes synchronously, so the next opened viewer already reads the value.
		RuntimeEnvironment.getApplication().getSharedPreferences(set, Context.MODE_PRIVATE).edit().putInt(set, image).commit();
	}

	@Test
	public void startOpensChineseViewer() throws Exception {
		Activity viewer = open(R.id.botonChino).get();
		assertEquals(screen("MainScreen"), viewer.getClass());
		assertEquals("imagech1", shown(viewer));
		FrameLayout content = viewer.findViewById(android.R.id.content);
		// The banner must be the last child added to the content frame.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void chinesePagingWrapsAndIsRemembered() throws Exception {
		Activity viewer = open(R.id.botonChino).get();
		// Back from image 1 wraps to 30, forward from 30 wraps to 1, two more steps reach 3, and
		// reopening shows the saved 3.
		tap(viewer, R.id.anterior, 1);
		assertEquals("imagech30", shown(viewer));
		tap(viewer, R.id.siguiente, 1);
		assertEquals("imagech1", shown(viewer));
		tap(viewer, R.id.siguiente, 2);
		assertEquals("imagech3", shown(viewer));
		assertEquals(3, saved("actualChino"));
		assertEquals("imagech3", shown(open(R.id.botonChino).get()));
	}

	@Test
	public void englishPagingKeepsItsOwnPosition() throws Exception {
		// Each set has its own key: paging the English set from 4 to 3 must leave the Chinese 9
		// alone.
		save("actualChino", 9);
		save("actualIngles", 4);
		Activity viewer = open(R.id.botonIngles).get();
		assertEquals(screen("MainScreenIngles"), viewer.getClass());
		assertEquals("imageen4", shown(viewer));
		tap(viewer, R.id.anterior, 1);
		assertEquals("imageen3", shown(viewer));
		assertEquals(3, saved("actualIngles"));
		assertEquals(9, saved("actualChino"));
	}

	@Test
	public void interstitialShowsOnOpenAndAtImage25AtMostOncePerMinute() throws Exception {
		// A new object in Common.interstitial is what this test counts as an ad shown and the next
		// one prepared.
		Field last = common("ultimoInterstitial");
		Field interstitial = common("interstitial");
		ShadowInterstitialAd.loaded = false;
		Activity viewer = open(R.id.botonIngles).get();
		// Backdating the last show by 60000 ms makes a minute appear to have passed.
		last.setLong(null, last.getLong(null) - 60000);
		Object prepared = interstitial.get(null);
		// With nothing loaded, opening a screen must keep the prepared ad; once loaded is true,
		// the next opening replaces it.
		Robolectric.buildActivity(screen("MainScreen")).setup();
		assertSame(prepared, interstitial.get(null));
		ShadowInterstitialAd.loaded = true;
		Robolectric.buildActivity(screen("MainScreen")).setup();
		Object fresh = interstitial.get(null);
		assertNotSame(prepared, fresh);
		// Image 30 is within the minute of the last show and is not image 25, so nothing changes.
		tap(viewer, R.id.anterior, 1);
		assertEquals("imageen30", shown(viewer));
		assertSame(fresh, interstitial.get(null));
		last.setLong(null, last.getLong(null) - 60000);
		// After another backdate, four steps go 29 to 26 with no show; the fifth reaches 25 and
		// triggers one.
		tap(viewer, R.id.anterior, 4);
		assertSame(fresh, interstitial.get(null));
		tap(viewer, R.id.anterior, 1);
		assertEquals("imageen25", shown(viewer));
		assertNotSame(fresh, interstitial.get(null));
	}

	@Test
	public void shareSendsTheCurrentImageAsJpeg() throws Exception {
		Activity viewer = open(R.id.botonChino).get();
		tap(viewer, R.id.siguiente, 1);
		// After one step forward the current image is 2, hence the file name ending "-2.jpeg".
		tap(viewer, R.id.compartir, 1);
		ShadowActivity.IntentForResult sent = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(1, sent.requestCode);
		assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
		assertEquals("image/jpeg", sent.intent.getType());
		String name = viewer.getString(R.string.app_name);
		assertEquals(name, sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(viewer.getString(R.string.compartir) + " '" + name, sent.intent.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		assertTrue(stream.getPath().endsWith("-2.jpeg"));
		byte[] bytes = Files.readAllBytes(new File(stream.getPath()).toPath());
		// FF D8 FF is the start of every JPEG stream, so the shared file holds real JPEG data.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, Arrays.copyOf(bytes, 3));
		// Cleared so that the earlier share intent cannot be mistaken for a new one.
		shadowOf(viewer).clearNextStartedActivities();
		// External storage now points at a folder that does not exist, so writing fails and
		// neither viewer may start a share.
		ShadowEnvironment.setExternalStorageDirectory(new File(stream.getPath()).toPath().resolveSibling("unmounted"));
		for (int set : new int[] {R.id.botonChino, R.id.botonIngles}) {
			Activity unwritten = open(set).get();
			tap(unwritten, R.id.compartir, 1);
			assertNull(shadowOf(unwritten).getNextStartedActivity());
		}
	}

	@Test
	public void rotationShowsTheCurrentImageAgain() throws Exception {
		ActivityController<? extends Activity> controller = open(R.id.botonChino);
		Activity viewer = controller.get();
		tap(viewer, R.id.siguiente, 1);
		ImageView image = viewer.findViewById(R.id.imageView1);
		// Clearing the image first proves the configuration change draws it again rather than
		// keeping the old view.
		image.setImageDrawable(null);
		Configuration rotated = new Configuration(viewer.getResources().getConfiguration());
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Width and height are swapped to make a plausible landscape configuration.
		rotated.screenWidthDp = rotated.screenHeightDp;
		rotated.screenHeightDp = viewer.getResources().getConfiguration().screenWidthDp;
		controller.configurationChange(rotated);
		// The same instance means the viewer handles the change itself instead of being recreated.
		assertSame(viewer, controller.get());
		assertEquals("imagech2", shown(viewer));
	}

	@Test
	public void backReopensSplash() throws Exception {
		Activity viewer = open(R.id.botonIngles).get();
		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
		assertEquals(screen("SplashScreen").getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void analyticsEventIsStored() throws Exception {
		// SplashScreen is started before the event is sent.
		Robolectric.buildActivity(screen("SplashScreen")).setup();
		Class.forName(pkg + ".Common").getMethod("eventoAnalytics", String.class, String.class, long.class)
				.invoke(null, "cat", pkg, 7L);
		// GoogleAnalytics is one per JVM: its store is in the data folder of the Application it first got.
		File store = zzf.zzaa(RuntimeEnvironment.getApplication()).getContext().getDatabasePath("google_analytics_v4.db");
		List<String> wanted = Arrays.asList("ec=cat", "ea=" + pkg, "ev=7");
		boolean found = false;
		// Hits are written in the background, so this polls up to 100 times at 100 ms, running
		// main-looper tasks each time.
		for (int i = 0; i < 100 && !found; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			for (String hit : hits(store)) {
				// A hit string is &-separated parameters; one hit must hold category, action and
				// value together.
				found |= Arrays.asList(hit.split("&")).containsAll(wanted);
			}
		}
		assertTrue(found);
	}

	private static List<String> hits(File store) {
		List<String> all = new ArrayList<>();
		// Before the first hit the database may not exist yet, which counts as no hits.
		if (!store.exists()) {
			return all;
		}
		// Opened read-only; try-with-resources closes both the cursor and the database.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor hits = db.rawQuery("SELECT hit_string FROM hits2", null)) {
			while (hits.moveToNext()) {
				all.add(hits.getString(0));
			}
			return all;
		}
	}
}
