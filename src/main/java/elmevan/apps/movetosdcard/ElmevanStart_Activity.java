/*
 * Start screen that loads a native ad and wires five image buttons. The buttons share the app's
 * store link, open its store page, open a developer listing page, open a privacy page, or launch
 * MainActivity. Every button handler builds an Intent and calls startActivity. Only the rate
 * button goes through goToMarket, which catches the case where no app can open the market link.
 * The ad is released in onDestroy.
 */
package elmevan.apps.movetosdcard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import app.files.NativeAdLoadListener;

public class ElmevanStart_Activity extends Activity  {
    public NativeAd nativeAd;
    public ImageView shareButton,rateButton,startButton,moreButton,privacyButton;
    public NativeAdLayout adLayout;
    public LinearLayout adContainer;
    public static final int initialState = 0;
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_elmevan);


      // The load runs in the background and reports to a NativeAdLoadListener built with this
      // activity; onCreate carries on without waiting for it.
      nativeAd = new NativeAd(this,"YOUR_PLACEMENT_ID");
       NativeAdLoadListener listener=new NativeAdLoadListener(this);
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(listener)
                         .build());
       shareButton=(ImageView)findViewById(R.id.share_y);

       shareButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The shared text is a store listing URL built from this app's package name, so it
               // follows whatever package is installed.
               String message = "https://play.google.com/store/apps/details?id=" +getPackageName();
               Intent sendIntent = new Intent(Intent.ACTION_SEND);
               sendIntent.setType("text/plain");
               sendIntent.putExtra(Intent.EXTRA_TEXT, message);
               startActivity(Intent.createChooser(sendIntent, "Share via"));
           }
       });
       rateButton = (ImageView) findViewById(R.id.rate_y);
       rateButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // A store app opens the market: scheme if one is installed; when none can handle
               // it, goToMarket shows a toast instead.
               Uri uri = Uri.parse("market://details?id=" + getPackageName());
               goToMarket(uri);

           }
       });
       moreButton = (ImageView) findViewById(R.id.more_y);
       moreButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(Intent.ACTION_VIEW);
               intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
               startActivity(intent);
           }
       });
      privacyButton = (ImageView) findViewById(R.id.privacy_y);
      privacyButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(Uri.parse("https://developer.example/my-site"));
              startActivity(intent);
          }
      });
      startButton=findViewById(R.id.spalsh_start);
      startButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // This screen is not finished, so backing out of MainActivity returns here.
              Intent i = new Intent(ElmevanStart_Activity.this, MainActivity.class);
              startActivity(i);
          }
      });

   }
    private void goToMarket(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onDestroy() {
     super.onDestroy();
     // Releases the native ad that onCreate always assigns before anything can destroy this
     // activity.
     nativeAd.destroy();
    }
   }
