package es.taltelor.xiaomi.newyear;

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
 * Clase para mostrar los anuncios de AdMob y enviar datos a Google Analytics.
 */
public class Common {

	/**
	 * Flag para saber si es un menu.
	 */
	boolean ismenu = false;

	/**
	 * Identificador de Reporting para GA.
	 */
	static String codigoGA = "YOUR_GA_TRACKING_ID";
	
    //Análisis
     public static Tracker tracker;
     
     /**
 	 * Actividad actual.
 	 */
    public static Activity activity;

    public static GoogleAnalytics analytics ;

    public static boolean inicializado = false;


    /**
	 * Para guardar el ultimo interstitial visto (se muestra como máximo uno por minuto)
	 */

    static long ultimoInterstitial = 0l;

	/**
	 * Tiempo en ms entre interstitials
	 */

    public final static int TIEMPO_ENTRE_INTERSTITIALS = 1000 * 60;

    LinearLayout  bannerWrapper;


	/**
	 * AdView de AdMob
	 */

    public static AdView adView;

	/**
	 * Interstitial de AdMob
	 */

    public static 	InterstitialAd interstitial;

    /**
     * FrameLayout donde encajar la vista de AdView de AdMob
     */

	public static FrameLayout root;

		boolean interston = false;

		public static Activity contextoThread;
		
		
		
		/**
		 * Each call replaces the static tracker, and eventoAnalytics needs this to have run at
		 * least once. Hits are sent in batches every 1800 s, i.e. every 30 minutes.
		 */
		public static void analytics(Activity ac){
	        analytics = GoogleAnalytics.getInstance(ac);
	        analytics.setLocalDispatchPeriod(1800);
	        tracker = analytics.newTracker(codigoGA);
	        tracker.enableExceptionReporting(true);
	        tracker.enableAdvertisingIdCollection(true);
	        tracker.enableAutoActivityTracking(true);
			}

	/**
	 * Función para enviar un evento de Google Analytics.
	 */

		public static void eventoAnalytics(String categoria, String accion, long valor) {
	        // Build and send an Event.
	        tracker.send(new HitBuilders.EventBuilder()
	                .setCategory(categoria)
	                .setAction(accion)
	                .setValue(valor)
	                .build());
		}
		
		
		//El identificador para AdMob banner
		   String bannerAdmob = "YOUR_BANNER_AD_UNIT_ID";

	    //El identificador para AdMob interstitial
		   String interstitialAdmob = "YOUR_INTERSTITIAL_AD_UNIT_ID";


		/**
		 * Función para crear el interstitial de AdMob y empezar a cargarlo.
		 *
		 */

		   public void inicializar(Activity ac){
	        //AdMob Interstitial
	        interstitial = new InterstitialAd(ac);
	        interstitial.setAdUnitId(interstitialAdmob);
	        AdRequest interstitialRequest = new AdRequest.Builder().build();
	        interstitial.loadAd(interstitialRequest);
			}

		   /**
			 * Sin implementación.
			 *
			 */

		   public void cargarAppDay(Activity ac){
		}
	   
	   
	   /**
		 * Sin implementación.
		 *
		 */

		   public void cargarMoraApps(Activity ac){
			
			}

		/**
		 *
		 * Función para cargar el el banner/display.
		 *
		 */

		public void cargarBannerOp(Activity ac) {
			//AdMob Banner
			root = (FrameLayout) ac.findViewById(android.R.id.content);

			// Each call adds another banner to the content root, and adView keeps only the latest
			// one.
			adView = new AdView(ac);

			adView.setAdUnitId(bannerAdmob);

			adView.setAdSize(AdSize.SMART_BANNER);

			// The banner sits bottom-centre over the content FrameLayout, so it can cover the
			// layout beneath it.
			adView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

			root = (FrameLayout) ac.findViewById(android.R.id.content);
			root.addView(adView);

			AdRequest request = new AdRequest.Builder()
					.build();

			adView.loadAd(request);

		}
		
		
		  /**
		 * Función para cargar el interstitial.
		 *
		 */

		   public void cargarInterstitialOp(final Activity ac){
		        // Only a loaded ad is shown. ultimoInterstitial starts at 0, so the first loaded
		        // ad always passes. After that a call passes only once 60000 ms have gone by since
		        // the last show. interstitial must already exist, created by inicializar.
		        if (interstitial.isLoaded() && (System.currentTimeMillis()  - ultimoInterstitial)   >= TIEMPO_ENTRE_INTERSTITIALS) {

			        	interstitial.show();
			       	ultimoInterstitial = System.currentTimeMillis();

			       	// The ad just shown is replaced by a fresh one that starts loading now, ready
			       	// for the next window.
			       	inicializar(ac);
			       	
				}
		   }
	}
