/*
 * Walks the promo screens in Robolectric, from MainActivity through CircleGalleryActivity,
 * MenuActivity and PreviewActivity to WomanImageActivity. For each screen it checks the pictures
 * against the PNG samples, checks that each next button goes through the interstitial to the
 * expected screen, and checks that each link button opens UrlActivity with LINK. Before each test
 * the samples are copied into Download/, where the screens are expected to find their pictures.
 */
package com.welvatro.milk.bagpipe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welvatro.milk.bagpipe.promo.CircleGalleryActivity;
import com.welvatro.milk.bagpipe.promo.PreviewActivity;
import com.welvatro.milk.bagpipe.promo.WomanImageActivity;
import com.welvatro.milk.bagpipe.screens.MenuActivity;
import com.welvatro.milk.bagpipe.screens.UrlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final File SAMPLES = new File("stubs/backendless/files");
    /**
     * Every link button is asserted to pass this address as the "url" extra.
     */
    private static final String LINK = "https://example.com/";

    @Before
    public void putContentInDownload() throws IOException {
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        // Files.copy without REPLACE_EXISTING throws if the file is already there, so this setup
        // relies on each test starting with an empty Download/.
        for (File sample : SAMPLES.listFiles()) {
            Files.copy(sample.toPath(), new File(download, sample.getName()).toPath());
        }
    }

    /**
     * picturesById alternates a view id and a sample name: (R.id.lul, "full") checks the ImageView
     * lul against stubs/backendless/files/full.png. Each drawable must be a BitmapDrawable, or the
     * cast throws.
     */
    private static <T extends Activity> T open(Class<T> screen, Object... picturesById) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        for (int i = 0; i < picturesById.length; i += 2) {
            ImageView view = activity.findViewById((Integer) picturesById[i]);
            String picture = SAMPLES + "/" + picturesById[i + 1] + ".png";
            assertTrue(picture, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(picture)));
        }
        return activity;
    }

    private static Intent assertStarted(Activity screen, Class<?> next) {
        // getNextStartedActivity consumes the intent it returns, so each started screen can be
        // checked only once.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // a next button, through the interstitial, loaded once the screen is up
    private static void assertNext(Activity screen, int button, Class<?> next) {
        // This idle delivers the stub interstitial's posted onAdLoaded before the click; the idle
        // after the click delivers the onAdClosed that show() posts. Only then is the next screen
        // expected, and the final null check makes sure one click started exactly one screen.
        shadowOf(getMainLooper()).idle();
        screen.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        assertStarted(screen, next);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static void assertLink(Activity screen, int button) {
        View link = screen.findViewById(button);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        assertEquals(LINK, assertStarted(screen, UrlActivity.class).getStringExtra("url"));
    }

    @Test
    public void mainActivityShowsItsPicturesAndGoesOnToTheGallery() {
        MainActivity main = open(MainActivity.class, R.id.aaasffdgsgd, "Penelope", R.id.iv3sdgsdg, "Emma",
                R.id.iv4gsfdhdj, "Ethel", R.id.lul, "full");
        assertNext(main, R.id.sklsdfsd, CircleGalleryActivity.class);
        // the interstitial is shown once: then straight on
        assertNext(main, R.id.sklsdfsd, CircleGalleryActivity.class);
        assertLink(main, R.id.asdasdasf);
    }

    @Test
    public void circleGalleryShowsNineSquareCirclesAndEachNextButtonOpensTheMenu() {
        CircleGalleryActivity gallery = open(CircleGalleryActivity.class, R.id.circle1, "circle1", R.id.circle2, "circle2",
                R.id.circle3, "circle3", R.id.aaasffdgsgd, "circle4", R.id.circle5, "circle5", R.id.circle6, "circle6",
                R.id.circle7, "circle7", R.id.circle8, "circle8", R.id.circle9, "circle9");
        View circle = gallery.findViewById(R.id.circle1);
        // A width above 48 shows the circles got a laid-out size, and equal sides show they are
        // square.
        assertTrue(circle.getWidth() > 48);
        assertEquals(circle.getWidth(), circle.getHeight());
        for (int next : new int[]{R.id.sklsdfsd, R.id.jsdlfjdlfskls, R.id.sdfkljfsdklf}) {
            // Each button gets a fresh gallery, so every click is a first click and goes through
            // the interstitial.
            assertNext(Robolectric.buildActivity(CircleGalleryActivity.class).setup().get(), next, MenuActivity.class);
        }
        assertLink(gallery, R.id.asdasdasf);
    }

    @Test
    public void menuGoesOnToThePreview() {
        MenuActivity menu = open(MenuActivity.class, R.id.afdsgdfhdre, "man", R.id.fdsfsdgd, "woman");
        assertNext(menu, R.id.sklsdfsd, PreviewActivity.class);
        assertLink(menu, R.id.asdasdasf);
    }

    @Test
    public void previewGoesOnToTheWoman() {
        PreviewActivity preview = open(PreviewActivity.class, R.id.fdsfsdgd, "preview");
        assertNext(preview, R.id.sklsdfsd, WomanImageActivity.class);
        assertLink(preview, R.id.asdasdasf);
    }

    @Test
    public void womanImageShowsTheWomanThriceAndBothButtonsOpenTheLink() {
        WomanImageActivity woman = open(WomanImageActivity.class, R.id.aaasffdgsgd, "woman", R.id.sdfsdf, "woman",
                R.id.iv3sdgsdg, "woman");
        // Here sklsdfsd, the next button on the other screens, is a second link.
        assertLink(woman, R.id.sklsdfsd);
        assertLink(woman, R.id.asdasdasf);
    }

    @Test
    public void urlActivityLoadsTheUrl() {
        Intent intent = new Intent().putExtra("url", LINK);
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
        // setContentView made the WebView the only child of the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(LINK, shadowOf(webView).getLastLoadedUrl());
    }
}
