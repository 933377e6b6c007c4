package es.taltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import es.taltelor.ma.newyear.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The jobs of ../shared/JOBS.md, run through each store build from its SplashScreen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class JobsTest {

	@Parameters(name = "{0}")
	public static List<Object[]> packages() {
		return Arrays.asList(new Object[][] {{"es.taltelor.ma.newyear"}, {"es.taltelor.xiaomi.newyear"}});
	}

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

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> screen(String name) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(pkg + "." + name);
	}

	/** Starts SplashScreen, taps the button and opens the viewer that it asked for. */
	private Activity open(int button) throws ClassNotFoundException {
		Activity splash = Robolectric.buildActivity(screen("SplashScreen")).setup().get();
		splash.findViewById(button).performClick();
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(screen(next.getComponent().getClassName().substring(pkg.length() + 1)), next)
				.setup().get();
	}

	private static String shown(Activity viewer) {
		ImageView image = viewer.findViewById(R.id.imageView1);
		return viewer.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void startOpensChineseViewer() throws Exception {
		Activity viewer = open(R.id.botonChino);
		assertEquals(screen("MainScreen"), viewer.getClass());
		assertEquals("imagech1", shown(viewer));
		FrameLayout content = viewer.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
	}
}
