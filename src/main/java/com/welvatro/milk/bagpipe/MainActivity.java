/*
 * Shows four images saved earlier in the public Downloads folder, along with a banner ad and two
 * buttons. The first button opens CircleGalleryActivity, going through a preloaded interstitial ad
 * when one is ready. The second button starts UrlActivity with the text of link.txt from Downloads
 * as its "url" extra. That second button is made visible from onResume only when
 * NtpDate.checkDate() returns true.
 */
package com.welvatro.milk.bagpipe;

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
import com.welvatro.milk.bagpipe.screens.UrlActivity;
import com.welvatro.milk.bagpipe.promo.CircleGalleryActivity;
import com.welvatro.milk.bagpipe.promo.NtpDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pkdsogksdopg);
        // Initialises the ads SDK before the banner and interstitial requests below.
        MobileAds.initialize(this);

        ImageView penelope = findViewById(R.id.aaasffdgsgd);
        ImageView emma = findViewById(R.id.iv3sdgsdg);
        ImageView ethel = findViewById(R.id.iv4gsfdhdj);
        ImageView full = findViewById(R.id.lul);

        // decodeFile returns null for a missing or undecodable file, and setImageBitmap(null)
        // leaves the view empty, so this screen still opens when the downloads failed.
        Bitmap bitmapPenelope = BitmapFactory
                .decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/Penelope.png");
        Bitmap bitmapEmma = BitmapFactory
                .decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/Emma.png");
        Bitmap bitmapEthel = BitmapFactory
                .decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/Ethel.png");
        Bitmap bitmapFull = BitmapFactory
                .decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/full.png");

        penelope.setImageBitmap(bitmapPenelope);
        emma.setImageBitmap(bitmapEmma);
        ethel.setImageBitmap(bitmapEthel);
        full.setImageBitmap(bitmapFull);

        findViewById(R.id.sklsdfsd).setOnClickListener(this);
        findViewById(R.id.asdasdasf).setOnClickListener(this);

        AdView adView = findViewById(R.id.sdklfjsdklf);
        adView.loadAd(new AdRequest.Builder().build());

        // Loaded here so the ad may be ready by the time the user taps the first button.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Closing the ad continues to the gallery, so both branches of the first button end there.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(MainActivity.this, CircleGalleryActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the button can appear when the user returns to this screen; it
        // is only ever made visible here, never hidden. A ParseException from the date check
        // leaves the button as the layout set it.
        super.onResume();
        try {
            if (NtpDate.checkDate()){
                findViewById(R.id.asdasdasf).setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sklsdfsd:
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {
                    startActivity(new Intent(this, CircleGalleryActivity.class));
                }
                break;
            case R.id.asdasdasf:
                Intent intent = new Intent(this, UrlActivity.class);
                // The extra is null when readUrl finds no link.txt or reading it throws.
                intent.putExtra("url", readUrl());
                startActivity(intent);
                break;
        }
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes the bytes as
     * UTF-8; returns null if the file is missing or an IOException occurs.
     */
    private String readUrl(){
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() +"/link.txt");
        if (file.exists()){
            try (InputStream inputStream = new FileInputStream(file)) {
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                return new String(buffer, "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
