/*
 * Shows man.png and woman.png from the public Downloads folder and handles two taps. sklsdfsd
 * shows the interstitial if it has loaded, otherwise it opens PreviewActivity directly. The ad's
 * close callback also opens PreviewActivity, so both routes end there. asdasdasf opens UrlActivity
 * with link.txt's text as the url extra; onResume reveals it once NtpDate.checkDate reports
 * network time past its threshold.
 */
package com.welvatro.milk.bagpipe.screens;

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
import com.welvatro.milk.bagpipe.R;
import com.welvatro.milk.bagpipe.promo.PreviewActivity;
import com.welvatro.milk.bagpipe.promo.NtpDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built and loaded only in onCreate; onClick checks only isLoaded, so taps made before loading
     * finishes skip the ad.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgjglksgsop);

        ImageView ivMen = findViewById(R.id.afdsgdfhdre);
        ImageView ivWoman = findViewById(R.id.fdsfsdgd);

        // Each decode returns null when its file is absent or cannot be decoded, which leaves that
        // image view empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/man.png");
        Bitmap myBitmap1 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/woman.png");

        ivMen.setImageBitmap(myBitmap);
        ivWoman.setImageBitmap(myBitmap1);

        AdView mAdView = findViewById(R.id.sdklfjsdklf);
        mAdView.loadAd(new AdRequest.Builder().build());

        findViewById(R.id.asdasdasf).setOnClickListener(this);
        findViewById(R.id.sklsdfsd).setOnClickListener(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad leads to PreviewActivity, matching the no-ad branch in onClick.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(MenuActivity.this, PreviewActivity.class));
            }
        });
    }

    /**
     * Checked on every resume, and the view is only ever made VISIBLE here. The NTP wait inside
     * checkDate holds the UI thread until a server answers or all timeouts run out.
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

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(this, PreviewActivity.class));

                }
                break;

            case R.id.asdasdasf:


                Intent intent = new Intent(this, UrlActivity.class);
                // When link.txt is missing or unreadable, readUrl returns null, and that null is
                // passed through as the extra.
                intent.putExtra("url", readUrl());
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads Downloads/link.txt in one buffer sized by available() and decodes it as UTF-8 without
     * trimming. An empty file gives an empty string; a missing file or an I/O error gives null.
     */
    private String readUrl() {
        File fileToRead = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/link.txt");
        if (fileToRead.exists()) {
            try (InputStream inputStream = new FileInputStream(fileToRead)) {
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
