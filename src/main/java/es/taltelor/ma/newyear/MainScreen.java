/*
 * Shows one of 30 numbered drawables, imagech1 to imagech30, with next and previous buttons that
 * wrap around the ends and a share button that writes the current image to external storage as a
 * JPEG and sends it with ACTION_SEND. The current index is saved in SharedPreferences under
 * "actualChino", so the screen reopens on the last image seen. Banner, interstitial and analytics
 * come from Common, whose interstitial calls use the static ad that SplashScreen loads before
 * opening this screen.
 */
package es.taltelor.ma.newyear;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.InputStream;

public class MainScreen extends Activity {

	/**
	 * Upper bound of the 1-based index; a drawable must exist for every number from 1 to this.
	 */
	private static final int numImagenes = 30;
	private ImageView imagen = null;
	/**
	 * Index of the image on screen, kept in 1..numImagenes by the two step methods and used as the
	 * drawable name suffix.
	 */
	private int actual = 1;
	private Activity esta;
	private Common c;
	private boolean startapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		esta = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_screen);
		startapp = true;

		// cargarInterstitialOp shows an ad on entry only if one has finished loading and at least
		// 60 s have passed since the last one shown.
		c = new Common();
		Common.analytics(this);
		c.cargarBannerOp(this);
		c.cargarInterstitialOp(this);

		SharedPreferences settings = getSharedPreferences("actualChino",
				MODE_PRIVATE);
		// Defaults to 1 on first run, when nothing has been saved yet.
		actual = settings.getInt("actualChino", 1);
		Log.e("Enacefio", "Img Actual:" + actual);
		ImageView siguiente = (ImageView) this.findViewById(R.id.siguiente);
		ImageView anterior = (ImageView) this.findViewById(R.id.anterior);
		ImageView compartir = (ImageView) this.findViewById(R.id.compartir);
		imagen = (ImageView) this.findViewById(R.id.imageView1);

		siguiente.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aumentarActual();
				// The name is rebuilt after the index moves, e.g. actual 7 gives
				// "drawable/imagech7", which getIdentifier turns into a resource id.
				String uri = "drawable/imagech" + actual;

				int imageResource = getResources().getIdentifier(uri, null,
						getPackageName());

				imagen.setImageResource(imageResource);

			}
		});

		anterior.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reducirActual();
				String uri = "drawable/imagech" + actual;

				int imageResource = getResources().getIdentifier(uri, null,
						getPackageName());

				imagen.setImageResource(imageResource);

			}
		});

		compartir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSendIntent();

			}
		});

		// Shows the saved image before any button is pressed.
		String uri = "drawable/imagech" + actual;

		int imageResource = getResources().getIdentifier(uri, null,
				getPackageName());

		imagen.setImageResource(imageResource);

	}

	/**
	 * Stepping forward from 30 wraps to 1 and asks for an interstitial; the new index is written
	 * with commit, which blocks until it is stored.
	 */
	private void aumentarActual() {
		actual++;

		if (actual > numImagenes) {
			actual = 1;
			c.cargarInterstitialOp(this);
		}
		SharedPreferences settings = getSharedPreferences("actualChino",
				MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("actualChino", actual);
		editor.commit();
		// Among 1..30 only 25 is a multiple of 25, so this asks for an ad whenever image 25 is
		// reached from either side; Common still skips it inside the 60 s window.
		if (actual % 25 == 0) {
			startapp = false;
			c.cargarInterstitialOp(this);
		}
	}
	/**
	 * Stepping back from 1 wraps to 30 and asks for an interstitial, then saves and checks for
	 * image 25 as in aumentarActual.
	 */
	private void reducirActual() {
		actual--;

		if (actual < 1) {
			actual = numImagenes;
			c.cargarInterstitialOp(this);
		}
		SharedPreferences settings = getSharedPreferences("actualChino",
				MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("actualChino", actual);
		editor.commit();
		if (actual % 25 == 0) {
			startapp = false;
			c.cargarInterstitialOp(this);
		}
	}


	private void doSendIntent() {
		// One timestamp names both the written file and the shared URI, so they match, e.g.
		// "<millis>-7.jpeg".
		long nombreTemp = System.currentTimeMillis();

		try {

			String uri = "drawable/imagech" + actual;
			int imageRes = getResources().getIdentifier(uri, null,
					getPackageName());
			// The drawable's bytes are decoded into a bitmap and re-encoded as JPEG at quality 85.
			InputStream is = getResources().openRawResource(imageRes);

			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			FileOutputStream fos = new FileOutputStream(Environment
					.getExternalStorageDirectory().getPath()
					+ "/"+nombreTemp+"-"+actual+".jpeg");
			try {
				// Nothing is shared when the JPEG could not be written whole.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)) {
					return;
				}
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			return;
		}

		// The subject is the app name, the text is the compartir string followed by a quote and
		// the app name, and the stream is a file URI to the JPEG.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		sendIntent.putExtra(
				Intent.EXTRA_TEXT,
				getResources().getString(R.string.compartir) + " '"
						+ getResources().getString(R.string.app_name));
		Uri foto = Uri.parse("file://"
				+ Environment.getExternalStorageDirectory().getPath() + "/"
				+ nombreTemp+"-"+actual + ".jpeg");
		sendIntent.putExtra(Intent.EXTRA_STREAM, foto);
		startActivityForResult(sendIntent, 1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The drawable is looked up again against the resources of the new configuration.
		String uri = "drawable/imagech" + actual;

		int imageResource = getResources().getIdentifier(uri, null,
				getPackageName());

		imagen.setImageResource(imageResource);
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen and starts a new SplashScreen.
		finish();
		Intent intent = new Intent(this, SplashScreen.class);
		startActivity(intent);
	}
}
