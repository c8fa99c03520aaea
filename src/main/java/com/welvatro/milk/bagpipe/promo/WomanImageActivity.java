/*
 * Shows woman.png from the public Downloads folder in three image views under a banner ad. Both
 * clickable views share one handler that ignores which was tapped. It asks NtpDate again and opens
 * UrlActivity, with link.txt's text as the url extra, only when network time is past its
 * threshold; before that, a tap does nothing. onResume separately reveals the asdasdasf view under
 * the same check.
 */
package com.welvatro.milk.bagpipe.promo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welvatro.milk.bagpipe.R;
import com.welvatro.milk.bagpipe.screens.UrlActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

public class WomanImageActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdfsdg);

        findViewById(R.id.sklsdfsd).setOnClickListener(this);
        findViewById(R.id.asdasdasf).setOnClickListener(this);

        // Decoded once, and the same Bitmap is set on all three views; when the file is absent it
        // is null and all three stay empty.
        Bitmap myBitmap1 = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/woman.png");
        ImageView ivImage = findViewById(R.id.aaasffdgsgd);
        ImageView ivImage2 = findViewById(R.id.sdfsdf);
        ImageView ivImage3 = findViewById(R.id.iv3sdgsdg);
        ivImage.setImageBitmap(myBitmap1);
        ivImage3.setImageBitmap(myBitmap1);
        ivImage2.setImageBitmap(myBitmap1);

        AdView mAdView = findViewById(R.id.sdklfjsdklf);
        mAdView.loadAd(new AdRequest.Builder().build());

    }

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

    /**
     * view is never inspected, so sklsdfsd and asdasdasf behave the same; each tap runs a fresh
     * NTP query on the UI thread before deciding.
     */
    @Override
    public void onClick(View view) {
        try {
            if(NtpDate.checkDate()) {
                Intent intent = new Intent(this, UrlActivity.class);
                intent.putExtra("url", readUrl());
                startActivity(intent);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns link.txt's raw UTF-8 contents without trimming, or null when the file is missing or
     * an I/O error occurs; a null goes into the extra as is.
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
