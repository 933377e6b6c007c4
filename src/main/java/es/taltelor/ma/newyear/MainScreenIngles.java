/*
 * Shows one of 30 numbered drawables, imageen1 to imageen30, in the same layout as MainScreen,
 * with wrap-around next and previous buttons and a share button that writes the current image as a
 * JPEG to external storage and sends it with ACTION_SEND. Its index is saved under "actualIngles",
 * separate from MainScreen's, so each screen resumes on its own last image. Ads and analytics come
 * from Common, whose interstitial calls depend on the static ad SplashScreen loads first.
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

public class MainScreenIngles extends Activity {

	/**
	 * Highest image number; every imageen drawable from 1 to this must exist.
	 */
	private static final int numImagenes = 30;
	private ImageView imagen = null;
	/**
	 * Current 1-based index, kept in 1..numImagenes and appended to "drawable/imageen".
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

		// On entry the interstitial is shown only when loaded and at least 60 s have passed since
		// the last one.
		c = new Common();
		Common.analytics(this);
		c.cargarBannerOp(this);
		c.cargarInterstitialOp(this);

		SharedPreferences settings = getSharedPreferences("actualIngles",
				MODE_PRIVATE);
		// Falls back to 1 when no index has been stored yet.
		actual = settings.getInt("actualIngles", 1);
		Log.e("Enacefio", "Img Actual:" + actual);
		ImageView siguiente = (ImageView) this.findViewById(R.id.siguiente);
		ImageView anterior = (ImageView) this.findViewById(R.id.anterior);
		ImageView compartir = (ImageView) this.findViewById(R.id.compartir);
		imagen = (ImageView) this.findViewById(R.id.imageView1);

		siguiente.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aumentarActual();
				// e.g. actual 12 gives "drawable/imageen12", resolved to its resource id by
				// getIdentifier.
				String uri = "drawable/imageen" + actual;

				int imageResource = getResources().getIdentifier(uri, null,
						getPackageName());

				imagen.setImageResource(imageResource);

			}
		});

		anterior.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reducirActual();
				String uri = "drawable/imageen" + actual;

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

		// Displays the resumed image before any button is pressed.
		String uri = "drawable/imageen" + actual;

		int imageResource = getResources().getIdentifier(uri, null,
				getPackageName());

		imagen.setImageResource(imageResource);

	}

	/**
	 * From 30 forward the index wraps to 1 and an interstitial is requested; commit saves the
	 * index before the method goes on.
	 */
	private void aumentarActual() {
		actual++;

		if (actual > numImagenes) {
			actual = 1;
			c.cargarInterstitialOp(this);
		}
		SharedPreferences settings = getSharedPreferences("actualIngles",
				MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("actualIngles", actual);
		editor.commit();
		// Only 25 in 1..30 is a multiple of 25, so reaching image 25 either way requests an ad,
		// still subject to Common's 60 s gap.
		if (actual % 25 == 0) {
			startapp = false;
			c.cargarInterstitialOp(this);
		}
	}
	/**
	 * From 1 backward the index wraps to 30 with an ad request, then it is saved and checked for
	 * 25 like aumentarActual.
	 */
	private void reducirActual() {
		actual--;

		if (actual < 1) {
			actual = numImagenes;
			c.cargarInterstitialOp(this);
		}
		SharedPreferences settings = getSharedPreferences("actualIngles",
				MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("actualIngles", actual);
		editor.commit();
		if (actual % 25 == 0) {
			startapp = false;
			c.cargarInterstitialOp(this);
		}
	}


	private void doSendIntent() {
		// Captured once so the file written and the URI sent name the same file, e.g.
		// "<millis>-12.jpeg".
		long nombreTemp = System.currentTimeMillis();

		try {

			String uri = "drawable/imageen" + actual;
			int imageRes = getResources().getIdentifier(uri, null,
					getPackageName());
			// Raw drawable bytes become a bitmap, which is re-encoded as JPEG at quality 85.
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

		// Sends the app name as subject, the compartir string plus a quote and the app name as
		// text, and the file URI as stream.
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
		// Re-resolves the drawable for the current index under the new configuration.
		String uri = "drawable/imageen" + actual;

		int imageResource = getResources().getIdentifier(uri, null,
				getPackageName());

		imagen.setImageResource(imageResource);
	}

	@Override
	public void onBackPressed() {
		// Back ends this screen and starts a fresh SplashScreen.
		finish();
		Intent intent = new Intent(this, SplashScreen.class);
		startActivity(intent);
	}
}
