/*
 * Launches whatever activity the manifest names as MAIN/LAUNCHER, dumps every visible text to
 * standard output and saves a PNG of the window, then checks that the launcher is ListelerActivity
 * on a fresh install. The screenshot and text dump are written before any assertion, so they exist
 * even when a check fails. Native graphics mode is what lets decor.draw produce real pixels for
 * the PNG.
 */
package com.telvivo.alisverislistesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does: the package's launch intent opens the MAIN/LAUNCHER
 * activity. Prints the texts on screen and writes a picture of the window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensListsScreenOfFreshInstall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's MAIN/LAUNCHER filter; if none is declared
        // this is null and the next line throws NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate and resume, and idling the main looper then runs
        // anything those posted, so views and layout are settled before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Texts on screen:\n" + texts);

        // The decor view has its size only after setup's layout; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/screen-" + launcher.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());

        assertEquals(ListelerActivity.class, launcher);
        Toolbar toolbar = activity.findViewById(R.id.toolbarListeler);
        assertEquals(context.getString(R.string.MyLists), toolbar.getTitle().toString());
        TextView welcome = activity.findViewById(R.id.textViewListelerWelcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals(context.getString(R.string.textViewListelerWelcome), welcome.getText().toString());
        // A fresh install must already have created the database file and seeded at least one
        // category, without any user action.
        assertTrue(context.getDatabasePath("alisverisVeriTabani.sqlite").exists());
        assertTrue(new UrunlerDAO(context).getAllKategori(new Veritabani(context)).size() > 0);
    }

    /**
     * Walks the tree depth-first in child order; a view that is GONE or INVISIBLE is skipped along
     * with all its descendants, and empty texts add no line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
