package es.taltelor.ma.newyear;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds ad and analytics state in static fields, so every activity shares one tracker, one
 * interstitial and one show timer. The ad unit ids are instance fields.
 */
public class Common
{
	public static Activity activity;

	public static FrameLayout root;
	public static AdView adView;
	public static InterstitialAd interstitial;

	/**
	 * Time in ms of the last interstitial shown. Starting at 0 means the first time check in
	 * cargarInterstitialOp always passes.
	 */
	static long ultimoInterstitial = 0;
	/**
	 * Minimum gap between interstitials: 60000 ms, which is one minute.
	 */
	public static final int TIEMPO_ENTRE_INTERSTITIALS = 60000;


	/*
	 * Google Analytics
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	static String codigoGA = "UA-XXXXXXXX-X";
	public static boolean inicializado = false;
	public static Activity contextoThread;
	boolean interston = false;
	boolean ismenu = false;
	String bannerAdmob = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
	String interstitialAdmob = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
	LinearLayout bannerWrapper;

	/*
	 * @description	Seguimos con Analytics
	 */
	public static void analytics(Activity ctx)
	{
// Crear el seguimiento
		analytics = GoogleAnalytics.getInstance(ctx);
		// Hits are queued on the device and sent every 1800 seconds (30 minutes).
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker(codigoGA); // Seguimiento
// Con esta función enviaremos todas las excepciones de la aplicación a GA.
		tracker.enableExceptionReporting(true);
// Enviar a GA las Id de publicidad del usuario.
		tracker.enableAdvertisingIdCollection(true);
// Enviar información de paneles y sub-paneles de la aplicación a GA.
		tracker.enableAutoActivityTracking(true);
	}

	/*
	 * @description	Enviamos eventos a GA con este método (categoría, acción y valor)
	 */
	public static void eventoAnalytics(String categoria, String accion,long valor)
	{
		// Precondition: analytics() must have run first, because tracker is assigned only there.
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(categoria)
				.setAction(accion)
				.setValue(valor)
				.build());
	}

	/*
	 * Metodo para inicializar y cargar el interstitial principal
	 */
	public void inicializar(Activity ctx)
	{
		// This replaces the shared static interstitial for every activity. cargarInterstitialOp
		// needs this method to have run first.
		interstitial = new InterstitialAd(ctx);
		interstitial.setAdUnitId(interstitialAdmob);

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}
	/*
	 * Metodo para mostrar el interstitial principal si ha pasado el tiempo minimo,
	 * y cargar el siguiente
	 */
	public void cargarInterstitialOp(Activity ctx)
	{
		// Inside the one-minute window, or while the ad is still loading, the call does nothing at
		// all, and no new ad is loaded.
		if (interstitial.isLoaded() && (System.currentTimeMillis() - ultimoInterstitial) >= TIEMPO_ENTRE_INTERSTITIALS){
			interstitial.show();
			// The timestamp is taken after show(), so the gap is counted from the moment of
			// display.
			ultimoInterstitial = System.currentTimeMillis();

			// Loads a fresh interstitial for the next allowed show.
			inicializar(ctx);
		}
	}

	/*
	 * Metodo para cargar el banner principal
	 */
	public void cargarBannerOp(Activity ctx)
	{
		Common.root = (FrameLayout) ctx.findViewById(android.R.id.content);
		adView = new AdView(ctx);
		adView.setAdUnitId(bannerAdmob);
		adView.setAdSize(AdSize.SMART_BANNER);
		// Anchors the banner bottom-centre inside the content frame, on top of the activity's own
		// layout.
		adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		Common.root = (FrameLayout) ctx.findViewById(android.R.id.content);
		Common.root.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public void cargarMoraApps(Activity ctx){

	}

	public void cargarAppDay(Activity ctx){

	}
}
