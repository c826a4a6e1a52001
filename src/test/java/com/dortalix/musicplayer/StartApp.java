/*
 * Lets the app run under Robolectric as a command-line program and describes what it shows. It
 * first indexes the audio files of an optional folder, then builds and shows MainActivity and
 * forces a full-screen layout pass. It draws the decor view into a bitmap saved as a PNG, then
 * prints one line per screen area by reading views and static state the activity set up. The scan
 * comes before the activity is built, so the indexed rows already exist when MainActivity starts.
 * texts() turns each view group into one printable line.
 */
package com.dortalix.musicplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.dortalix.musicplayer.controls.FxKnob;
import com.dortalix.musicplayer.library.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see the README): indexes the audio files of the folder given as -Dmusic,
 * starts MainActivity, saves its window as target/main-screen.png and prints what it shows.
 * Its name keeps plain "mvn test" from running it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.freshDevice();
        String folder = System.getProperty("music", "");
        // An empty or absent -Dmusic skips the scan and reports 0. scanFolder also gives 0 when
        // the path is not a directory it can list, because listFiles then returns null.
        int added = folder.isEmpty() ? 0
                : MediaProvider.scanFolder(AppTestSupport.context().getContentResolver(), new File(folder));
        System.out.println("Indexed " + added + " audio file(s) from '" + folder + "'");

        // setup() runs the create/start/resume sequence and visible() attaches the window, so the
        // decor view below belongs to a live, shown activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppTestSupport.settle();
        View window = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs at the display's pixel size, plus layout at (0,0), give the decor view the
        // whole screen, so the bitmap below covers exactly what is laid out. settle runs once more
        // before drawing.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        AppTestSupport.settle();
        // The class-level NATIVE graphics mode is what makes draw() rasterize real pixels into
        // this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there or FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("== " + activity.getTitle());
        System.out.println("Tabs: " + texts(activity.findViewById(R.id.sort_tabs)));
        System.out.println("Songs:");
        for (Song song : activity.mediaAdapter.getVisibleItems()) {
            System.out.println("  " + song.getTitle() + "  (" + song.getAlbum() + " - " + song.getArtist() + ")");
        }
        // Taking main_prev's parent means every text-bearing sibling in the transport row is
        // printed, not just that one button.
        System.out.println("Transport: " + texts(activity.findViewById(R.id.main_prev).getParent()));
        Spinner presets = activity.findViewById(R.id.preset_spinner);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < presets.getCount(); i++) {
            // The separator is skipped before the first item, so presets A, B and C print as "A,
            // B, C".
            names.append(i == 0 ? "" : ", ").append(presets.getItemAtPosition(i));
        }
        System.out.println("Presets: " + names + "  [selected: " + presets.getSelectedItem() + "]");
        System.out.println("Effect panel pages: " + texts(activity.findViewById(R.id.control_panel)));
        StringBuilder labels = new StringBuilder();
        // texts casts each knob to ViewGroup, so this loop needs FxKnob to be a ViewGroup. Line
        // breaks inside a knob's labels become spaces to keep one line per knob.
        for (FxKnob knob : ControlPanel.instance.knobs) {
            labels.append(labels.length() == 0 ? "" : ", ").append(texts(knob).replace("\n", " "));
        }
        System.out.println("Effects: " + labels);
        System.out.println("Compact panel tabs: " + texts(activity.findViewById(R.id.control_panel_s)));
        System.out.println("Promotion: " + ((Button) activity.findViewById(R.id.promo)).getText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an AlertDialog that is still showing is printed, since the text is read from its
        // android.R.id.message view.
        if (dialog != null && dialog.isShowing() && dialog instanceof AlertDialog) {
            System.out.println("Dialog on top: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }

    /** The words on the direct children of a view group. */
    static String texts(Object view) {
        StringBuilder text = new StringBuilder();
        // A view that is not a ViewGroup throws ClassCastException here. Only direct children are
        // read, so text nested deeper is not reached.
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                CharSequence words = ((TextView) group.getChildAt(i)).getText();
                // Children with empty text are skipped, so children "Songs", "" and "Albums" give
                // "Songs | Albums".
                if (words.length() > 0) {
                    text.append(text.length() == 0 ? "" : " | ").append(words);
                }
            }
        }
        return text.toString();
    }
}
