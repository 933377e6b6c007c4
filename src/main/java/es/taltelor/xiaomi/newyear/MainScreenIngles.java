/*
 * Shows one of 30 drawables named imageen1 to imageen30, stepping forward or back with wrap-around
 * on two buttons and sharing the current one as a JPEG. The index actual comes from the
 * "actualIngles" preferences in onCreate and is saved after every step, so the last viewed image
 * is restored on the next launch. A Common instance places the bottom banner. Interstitial
 * attempts happen on create, on each wrap-around and on reaching 25, and Common ignores them
 * unless an ad is loaded and a minute has passed since the last show.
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

public class MainScreenIngles extends Activity {

    private ImageView imagen = null;
    private int actual = 1;
    /**
     * Upper bound of actual; valid values run from 1 to 30, matching the numeric suffix of the
     * drawables.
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
        // analytics sets up the static tracker before any event can be sent. cargarInterstitialOp
        // depends on the static interstitial that SplashScreen built with inicializar before
        // starting this screen.
        Common.analytics(this);
        c.cargarBannerOp(this);
        c.cargarInterstitialOp(this);
        SharedPreferences prefs = getSharedPreferences("actualIngles", MODE_PRIVATE);
        // Falls back to 1 on first run, when the key is absent.
        actual =  prefs.getInt("actualIngles", 1);
        Log.e("Enacefio", "Img Actual:"+actual);

        ImageView siguiente = (ImageView)findViewById(R.id.siguiente);
        ImageView anterior = (ImageView)findViewById(R.id.anterior);
        ImageView compartir = (ImageView) findViewById(R.id.compartir);

        imagen = (ImageView)findViewById(R.id.imageView1);

        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aumentarActual();
                String fileName = "drawable/imageen"+actual;
                // Looks up a name such as drawable/imageen7 at run time, since the number is only
                // known after the step.
                int imageResource = getResources().getIdentifier(fileName, null, getPackageName());
                imagen.setImageResource(imageResource);
            }
        });

        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reducirActual();
                String fileName = "drawable/imageen"+actual;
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

        String fileName = "drawable/imageen"+actual;
        int imageResource = getResources().getIdentifier(fileName, null, getPackageName());
        imagen.setImageResource(imageResource);
    }

    /**
     * Example: from 30 the increment gives 31, which wraps to 1 and attempts an interstitial. From
     * 24 it reaches 25, the one multiple of 25 in range, which attempts one as well.
     */
    private void aumentarActual() {
        actual++;
        if(actual > numImagenes) {
            actual = 1;
            c.cargarInterstitialOp(this);
        }
        SharedPreferences settings =
                this.getSharedPreferences("actualIngles",
                        Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.putInt("actualIngles", actual);
        // commit writes synchronously, so the new index is stored before the caller updates the
        // image.
        prefsPrivateEditor.commit();
        if(actual%25 == 0) {
            startapp=false;
            c.cargarInterstitialOp(this);
        }
    }

    /**
     * Counterpart of aumentarActual. From 1 the decrement gives 0, which wraps to 30 and attempts
     * an interstitial. 30 is not a multiple of 25, so the second check fires only when moving from
     * 26 down to 25.
     */
    private void reducirActual() {
        actual--;
        if(actual < 1) {
            actual = numImagenes;
            c.cargarInterstitialOp(this);
        }
        SharedPreferences settings =
                this.getSharedPreferences("actualIngles",
                        Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor prefsPrivateEditor = settings.edit();
        prefsPrivateEditor.putInt("actualIngles", actual);
        prefsPrivateEditor.commit();

        if(actual%25 == 0) {
            startapp=false;
            c.cargarInterstitialOp(this);
        }


    }

    private void doSendIntent(){
        Bitmap bitmap;
        // Captured once, so the file written and the URI shared use the same name, for example
        // <millis>-7.jpeg at the external storage root.
        long nombreTemp = System.currentTimeMillis();
        try{
            String fileNameI = "drawable/imageen"+actual;
            int imageResourceI = getResources().getIdentifier(fileNameI, null, getPackageName());

            InputStream is = getResources().openRawResource(imageResourceI);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/"+nombreTemp+"-"+actual+".jpeg");
            try{
                // Encodes the raw drawable as JPEG at quality 85. On a false result or any
                // exception the method returns without sharing, and the finally block always
                // closes the stream.
                if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)){
                    return;
                }
            }finally{
                fos.close();
            }
        }catch(Exception e){
            return;
        }

        // This runs only when the file was written whole.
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
        // Re-applies the current image after a configuration change handled by this activity.
        String fileName = "drawable/imageen"+actual;
        int imageResource = getResources().getIdentifier(fileName, null, getPackageName());
        imagen.setImageResource(imageResource);

    }


    @Override
    public void onBackPressed(){
        // Back returns to SplashScreen rather than leaving. This screen is finished here, and
        // SplashScreen finished itself when it launched this one.
        finish();
        Intent intent = new Intent(this, SplashScreen.class);
        startActivity(intent);
    }




}
