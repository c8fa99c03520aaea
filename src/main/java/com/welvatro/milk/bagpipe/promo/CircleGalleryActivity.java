/*
 * Shows nine images read from the public Downloads folder and routes taps to two destinations.
 * onCreate wires up the views, the banner and one interstitial ad. onResume asks NtpDate for
 * network time and, once that time is past its threshold, reveals the asdasdasf view. Three of the
 * four clickable views share one path: show the interstitial if it has loaded, otherwise go
 * straight to MenuActivity. The ad's close callback also opens MenuActivity, so both routes end
 * there. The fourth view opens UrlActivity with the text of link.txt as the url extra.
 */
package com.welvatro.milk.bagpipe.promo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welvatro.milk.bagpipe.R;
import com.welvatro.milk.bagpipe.screens.MenuActivity;
import com.welvatro.milk.bagpipe.screens.UrlActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

public class CircleGalleryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created and loaded only once, in onCreate; onClick checks only isLoaded, so a tap before
     * loading finishes skips the ad.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdfllk);

        // Initialises the Mobile Ads SDK; the banner and interstitial requests later in this
        // method run after this call.
        MobileAds.initialize(this);

        ImageView ivImage1 = findViewById(R.id.circle1);
        ImageView ivImage2 = findViewById(R.id.circle2);
        ImageView ivImage3 = findViewById(R.id.circle3);

        ImageView ivImage4 = findViewById(R.id.aaasffdgsgd);

        ImageView ivImage5 = findViewById(R.id.circle5);
        ImageView ivImage6 = findViewById(R.id.circle6);
        ImageView ivImage7 = findViewById(R.id.circle7);
        ImageView ivImage8 = findViewById(R.id.circle8);
        ImageView ivImage9 = findViewById(R.id.circle9);

        // decodeFile returns null when a file is absent or cannot be decoded, and
        // setImageBitmap(null) then leaves that view without an image, so any of the nine files
        // may be missing.
        Bitmap myBitmap1 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle1.png");
        Bitmap myBitmap2 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle2.png");
        Bitmap myBitmap3 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle3.png");
        Bitmap myBitmap4 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle4.png");
        Bitmap myBitmap5 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle5.png");
        Bitmap myBitmap6 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle6.png");
        Bitmap myBitmap7 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle7.png");
        Bitmap myBitmap8 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle8.png");
        Bitmap myBitmap9 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/circle9.png");

        ivImage1.setImageBitmap(myBitmap1);
        ivImage2.setImageBitmap(myBitmap2);
        ivImage3.setImageBitmap(myBitmap3);
        ivImage4.setImageBitmap(myBitmap4);
        ivImage5.setImageBitmap(myBitmap5);
        ivImage6.setImageBitmap(myBitmap6);
        ivImage7.setImageBitmap(myBitmap7);
        ivImage8.setImageBitmap(myBitmap8);
        ivImage9.setImageBitmap(myBitmap9);

        // Only these four ids are handled in onClick; any other id falls through the switch and
        // does nothing.
        findViewById(R.id.sklsdfsd).setOnClickListener(this);
        findViewById(R.id.asdasdasf).setOnClickListener(this);
        findViewById(R.id.jsdlfjdlfskls).setOnClickListener(this);
        findViewById(R.id.sdfkljfsdklf).setOnClickListener(this);

        AdView mAdView = findViewById(R.id.sdklfjsdklf);
        mAdView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad opens MenuActivity, the same screen the no-ad branch in onClick opens
        // directly.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(CircleGalleryActivity.this, MenuActivity.class));
            }
        });
    }

 /**
  * Runs again on every resume, so coming back after the threshold passes reveals the view; this
  * code only ever sets it VISIBLE. checkDate waits on a network query, which holds the UI thread
  * for up to one 5000 ms timeout per server that does not answer.
  */
 @Override
    protected void onResume() {
        super.onResume();
        try {
            if(NtpDate.checkDate()) {
                findViewById(R.id.asdasdasf).setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sklsdfsd:

                // isLoaded is false while the request is pending or after it failed, so the tap
                // then navigates at once with no ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(this, MenuActivity.class));
                }
                break;
            case R.id.asdasdasf:
                Intent intent = new Intent(this, UrlActivity.class);
                // readUrl returns null when link.txt is missing or unreadable, and that null goes
                // into the extra unchanged.
                intent.putExtra("url", readUrl());
                startActivity(intent);
                break;

            case R.id.jsdlfjdlfskls:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(this, MenuActivity.class));
                }
                break;
            case R.id.sdfkljfsdklf:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(this, MenuActivity.class));
                }
                break;
        }
    }

    /**
     * Returns the raw bytes of Downloads/link.txt decoded as UTF-8 with no trimming. For example,
     * the bytes "abc" plus a line feed become a 4-character string ending in a newline.
     */
    private String readUrl() {
        File fileToRead = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/link.txt");
        if (fileToRead.exists()) {
            try (InputStream inputStream = new FileInputStream(fileToRead)) {
                // For a freshly opened file, available() reports its length; an empty file gives a
                // zero-length buffer and so an empty string.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                return new String(buffer, "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        } else return null;

    }
}
