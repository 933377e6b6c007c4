/*
 * Starts the shared interstitial load and analytics, then opens MainScreen or MainScreenIngles
 * from its two buttons and finishes itself, so pressing back in those screens starts a new
 * SplashScreen.
 */
package es.taltelor.ma.newyear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class SplashScreen extends Activity {
	private Common c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		c = new Common();
		// Must run before either image screen opens, since their interstitial calls use the static
		// ad created here.
		c.inicializar(this);
		Common.analytics(this);

		setContentView(R.layout.splash_screen);
		View startChino = findViewById(R.id.botonChino);
		startChino.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SplashScreen.this, MainScreen.class);
				startActivity(i);
				// Finishing here keeps only one SplashScreen, as the image screens start a new one
				// on back.
				finish();

			}
		});
		View startIngles = findViewById(R.id.botonIngles);
		startIngles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SplashScreen.this, MainScreenIngles.class);
				startActivity(i);
				finish();

			}
		});
	}

}
