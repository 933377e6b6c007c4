package es.taltelor.xiaomi.newyear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Entry screen that prepares shared ad and analytics state, then lets the user pick one of two
 * image viewers. inicializar creates Common's static interstitial and starts loading it, and the
 * viewers rely on it when they call cargarInterstitialOp. Each button opens its viewer and
 * finishes this activity, and the viewers reopen it on back.
 */
public class SplashScreen extends Activity {

	private Common c;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        // Has to come before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        c = new Common();
        c.inicializar(this);

        Common.analytics(SplashScreen.this);
        
        setContentView(R.layout.splash_screen);
        
        
       View startChino = findViewById(R.id.botonChino);
       startChino.setOnClickListener(new View.OnClickListener() {
   		
           @Override
           public void onClick(View v) {

           	
               Intent i = new Intent(SplashScreen.this, MainScreen.class);
           	SplashScreen.this.startActivity(i);
               //close this activity
               finish();
           	
               	}

   		});
        

       View startIngles = findViewById(R.id.botonIngles);
       startIngles.setOnClickListener(new View.OnClickListener() {
   		
           @Override
           public void onClick(View v) {

           	
               Intent i = new Intent(SplashScreen.this, MainScreenIngles.class);
           	SplashScreen.this.startActivity(i);
               //close this activity
               finish();
           	
               	}

   		});
		
    }
    
}
