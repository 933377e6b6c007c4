/*
 * Shows one of 30 drawables named imagech1 to imagech30 full screen, stepping forward or back with
 * wrap-around on two buttons and sharing the current one as a JPEG. The index actual is read from
 * the "actualChino" preferences in onCreate and written back after every step, so the last viewed
 * image comes back on the next launch. A Common instance adds the bottom banner, and interstitial
 * attempts are made on create, on each wrap-around and on landing on 25. Common itself drops any
 * attempt made before an ad has loaded or within a minute of the last show.
 */
package es.taltelor.xiaomi.newyear;

import android.app.Activity;
import android.content.Context;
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

    private ImageView imagen = null;
    private int actual = 1;
    /**
     * Upper bound of actual; the valid range is 1 to 30, and each drawable name ends with that
     * number.
     */
    private final static int numImagenes = 30;
    private Common c;
    private Activity esta;
    private boolean startapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        esta = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_screen);
        startapp = true;

        c = new Common();
        // analytics creates the static tracker that event calls need. cargarInterstitialOp uses
        // the static interstitial that SplashScreen created through inicializar before it opened
        // this screen.
        Common.analytics(this);
        c.cargarBannerOp(this);
        c.cargarInterstitialOp(this);
        SharedPreferences prefs = getSharedPreferences("actualChino", MODE_PRIVATE);
        // Defaults to 1 when nothing has been saved yet.
        actual =  prefs.getInt("actualChino", 1);
        Log.e("Enacefio", "Img Actual:"+actual);

        ImageView siguiente = (ImageView)findViewById(R.id.siguiente);
        ImageView anterior = (ImageView)findViewById(R.id.anterior);
        ImageView compartir = (ImageView) findViewById(R.id.compartir);

        imagen = (ImageView)findViewById(R.id.imageView1);

        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aumentarActual();
                String fileName = "drawable/imagech"+actual;
                // Resolves a name such as drawable/imagech7 to its resource id at run time,
                // because the index is only known after the click.
                int imageResource = getResources().getIdentifier(fileName, null, getPackageName());
                imagen.setImageResource(imageResource);
            }
        });

        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reducirActual();
                String fileName = "drawable/imagech"+actual;
                int imageResource = getResources().getIdentifier(fileName, null, getPackageName());
                imagen.setImageResource(imageResource);
            }
        });

        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendIntent();
            }
        });

        String fileName = "drawable/imagech"+actual;
        int imageResource = getResources().getIdentifier(fileName, null, getPackageName());
        imagen.setImageResource(imageResource);
    }

    /**
     * Example: at 30 the increment gives 31, which wraps to 1 and triggers an interstitial
     * attempt. At 24 it gives 25, the only multiple of 25 in range, which triggers one too.
     */
    private void aumentarActual() {
        actual++;
        if(actual > numImagenes) {
            actual = 1;
            c.cargarInterstitialOp(this);
        }
        SharedPreferences settings =
                this.getSharedPreferences("actualChino",
                        Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.putInt("actualChino", actual);
        // commit writes synchronously, so the saved index is stored before the click handler
        // changes the image.
        prefsPrivateEditor.commit();
        if(actual%25 == 0) {
            startapp=false;
            c.cargarInterstitialOp(this);
        }
    }

    /**
     * Mirror of aumentarActual. Stepping back from 1 gives 0, which wraps to 30 with an
     * interstitial attempt. Since 30 is not a multiple of 25, only stepping back from 26 to 25
     * hits the second check.
     */
    private void reducirActual() {
        actual--;
        if(actual < 1) {
            actual = numImagenes;
            c.cargarInterstitialOp(this);
        }
        SharedPreferences settings =
                this.getSharedPreferences("actualChino",
                        Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.putInt("actualChino", actual);
        prefsPrivateEditor.commit();

        if(actual%25 == 0) {
            startapp=false;
            c.cargarInterstitialOp(this);
        }


    }

    private void doSendIntent(){
        Bitmap bitmap;
        // Taken once, so the written file and the shared URI name the same path, for example
        // <millis>-7.jpeg at the root of external storage.
        long nombreTemp = System.currentTimeMillis();
        try{
            String fileNameI = "drawable/imagech"+actual;
            int imageResourceI = getResources().getIdentifier(fileNameI, null, getPackageName());

            InputStream is = getResources().openRawResource(imageResourceI);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/"+nombreTemp+"-"+actual+".jpeg");
            try{
                // Re-encodes the raw drawable as JPEG at quality 85. A false result or any
                // exception ends the method with nothing shared, and the finally block closes the
                // stream either way.
                if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)){
                    return;
                }
            }finally{
                fos.close();
            }
        }catch(Exception e){
            return;
        }

        // This is reached only when the JPEG was written whole.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.compartir)+
                " '"+getResources().getString(R.string.app_name));
        Uri foto = Uri.parse("file://"+Environment.getExternalStorageDirectory().getPath()+"/"+nombreTemp+"-"+actual+".jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, foto);

        startActivityForResult(sendIntent,1);

    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the current image again after a configuration change that this activity handles
        // itself.
        String fileName = "drawable/imagech"+actual;
        int imageResource = getResources().getIdentifier(fileName, null, getPackageName());
        imagen.setImageResource(imageResource);

    }


    @Override
    public void onBackPressed(){
        // Back reopens SplashScreen instead of leaving the app. finish removes this screen, and
        // SplashScreen finished itself when it opened this one.
        finish();
        Intent intent = new Intent(this, SplashScreen.class);
        startActivity(intent);
    }




}
