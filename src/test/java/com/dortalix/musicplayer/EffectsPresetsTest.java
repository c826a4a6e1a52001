/*
 * Drives the main screen's effects panels under Robolectric and checks what reaches AudioEngine,
 * the preset bank and the render output. Each test starts from a fresh device seeded with three
 * songs and a started MainActivity. Restarts go through pause, stop, destroy, stopProgressTimer
 * and start, in that order, so a new activity and ControlPanel.instance are built over the stored
 * state. User input is simulated with slide, step, hold and drag, each ending in
 * AppTestSupport.settle so posted work runs before the assertions. Knobs are addressed by their
 * slot in ControlPanel.instance.knobs, using the slot constants.
 */
package com.dortalix.musicplayer;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalix.musicplayer.controls.FxKnob;
import com.dortalix.musicplayer.controls.Knob;
import com.dortalix.musicplayer.controls.VerticalSeekBar;
import com.dortalix.musicplayer.engine.AudioEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsPresetsTest {

    /**
     * Knob slots in ControlPanel.instance.knobs, not engine indices: the tests read the engine
     * through other numbers, for instance AudioEngine.getFxValue(7) after the TEMPO slot 6 moves.
     */
    static final int BASS = 0, MID = 1, FILTER = 3, PITCH_TEMPO = 4, PITCH = 5, TEMPO = 6, ECHO_TEMPO = 17, ECHO_BEATS = 19;

    /**
     * Replaced on every start(), so a test that restarts must read views again from the new
     * activity, as the preset test does with its spinner.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDevice();
        // The render test expects its output file to be named after Alpha Song, one of these three
        // songs.
        AppTestSupport.addThreeSongs();
        start();
    }

    @After
    public void tearDown() {
        // Runs after every test, and the tests also call it before each restart, so no progress
        // timer is left over from an earlier activity.
        AppTestSupport.stopProgressTimer();
    }

    void start() throws Exception {
        controller = AppTestSupport.startMain();
        activity = controller.get();
    }

    /**
     * Reads ControlPanel.instance on each call instead of caching it, so after start() it returns
     * the new panel's knob.
     */
    FxKnob knob(int slot) {
        return ControlPanel.instance.knobs[slot];
    }

    /**
     * Returns the direct child that is the (skip + 1)th instance of type; skip counts down only on
     * matching children, because && skips the decrement otherwise. Example: with five Buttons
     * among other views, skip 2 returns the third Button. Grandchildren are not searched, and no
     * match fails the test with an AssertionError naming the type.
     */
    static <T extends View> T child(ViewGroup group, Class<T> type, int skip) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i)) && skip-- == 0) {
                return type.cast(group.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The user drags a knob's slider to a position 0..100. */
    void slide(FxKnob knob, int position) throws Exception {
        // Positions map to values as the tests expect: Tempo at 25, 50, 75 and 100 gives 0.5, 1,
        // 1.5 and 2.
        child(knob, VerticalSeekBar.class, 0).setProgress(position);
        AppTestSupport.settle();
    }

    /** The user holds an arrow of a knob's number picker for one step. */
    void step(FxKnob knob, boolean up) throws Exception {
        hold(knob, up, MotionEvent.ACTION_UP);
    }

    /** An arrow held for one step, then released or its touch ended by the given action. */
    void hold(FxKnob knob, boolean up, int end) throws Exception {
        // The picker's first child is used as the down arrow and its second as the up arrow.
        HorizontalNumberPicker picker = child(knob, HorizontalNumberPicker.class, 0);
        View arrow = picker.getChildAt(up ? 1 : 0);
        long now = SystemClock.uptimeMillis();
        arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The 100 ms real sleep, followed by settle, gives the held arrow time to take its step
        // before the end event arrives; both events carry the same timestamps.
        Thread.sleep(100);
        AppTestSupport.settle();
        // end is ACTION_UP for a normal release, or ACTION_CANCEL when the test checks that a
        // cancelled touch stops the repeat.
        arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, end, 1, 1, 0));
        AppTestSupport.settle();
    }

    /**
     * Joins, in child order, the first text line of each visible knob's first TextView, for
     * example "Bass,Mid,Hi,Filter". Hidden knobs and non-knob children such as the page buttons
     * are skipped, so the result names only the current page.
     */
    String visibleLabels(ViewGroup panel) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            if (view instanceof FxKnob && view.getVisibility() == View.VISIBLE) {
                labels.append(labels.length() == 0 ? "" : ",")
                        .append(child((FxKnob) view, TextView.class, 0).getText().toString().split("\n")[0]);
            }
        }
        return labels.toString();
    }

    /**
     * Selects by spinner position, then settles so the selection is applied. Positions follow
     * getPresetNames: 0 is FX off, 1 is User preset and 2 is Bass.
     */
    void choosePreset(int index) throws Exception {
        ((Spinner) activity.findViewById(R.id.preset_spinner)).setSelection(index);
        AppTestSupport.settle();
    }

    @Test
    public void eachPanelPageShowsItsFourKnobs() throws Exception {
        // The full panel and its compact copy are switched page by page, and both must show the
        // same four labels.
        ViewGroup panel = activity.findViewById(R.id.control_panel);
        ViewGroup compact = activity.findViewById(R.id.control_panel_s);
        String[] pages = {"Bass,Mid,Hi,Filter", "Pitch+Tempo,Pitch,Tempo,Karaoke", "Reverb,Room size,Dampening,Width",
                "Flanger,Gate,Whoosh,Whoosh freq.", "Echo mix,Echo tempo,Echo decay,Echo beats"};
        for (int page = 0; page < 5; page++) {
            child(panel, android.widget.Button.class, page).performClick();
            child(compact, android.widget.Button.class, page).performClick();
            // Advances the main looper by 100 ms of clock time so each page switch is applied
            // before the labels are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(pages[page], visibleLabels(panel));
            assertEquals(pages[page], visibleLabels(compact));
        }
        // at start each compact slider shows its knob's value
        assertEquals(20, child((FxKnob) compact.getChildAt(5 + 1 + BASS), VerticalSeekBar.class, 0).getProgress());
        assertEquals(50, child((FxKnob) compact.getChildAt(5 + 1 + TEMPO), VerticalSeekBar.class, 0).getProgress());
    }

    /** Lays the view out away from its parent's corner; its children stay within it. */
    static void assertLaysOutInItsOwnCoordinates(ViewGroup view) {
        // Moving the view to (40, 30) inside its parent exposes children placed in the parent's
        // coordinates instead of their own. Each child's left, right and top must still fall
        // within this view's own 0..width frame. The check recurses into nested groups but not
        // into FxKnob, and bottoms are not checked.
        view.layout(40, 30, 40 + view.getWidth(), 30 + view.getHeight());
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            assertTrue(child.toString(), child.getLeft() >= 0 && child.getRight() <= view.getWidth());
            assertTrue(child.toString(), child.getTop() >= 0);
            if (child instanceof ViewGroup && !(child instanceof FxKnob)) {
                assertLaysOutInItsOwnCoordinates((ViewGroup) child);
            }
        }
    }

    @Test
    public void panelsTabsButtonsAndSettingsRowsLayOutInTheirOwnCoordinates() throws Exception {
        for (int id : new int[]{R.id.sort_tabs, R.id.control_panel, R.id.control_panel_s, R.id.social_buttons}) {
            assertLaysOutInItsOwnCoordinates(activity.findViewById(id));
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        ViewGroup rows = settings.findViewById(R.id.view_settings);
        rows.layout(40, 30, 40 + rows.getWidth(), 30 + rows.getHeight());
        // The settings rows get the same (40, 30) offset, and the first row must still sit at top
        // 0 of its container.
        assertEquals(0, rows.getChildAt(0).getTop());
        assertLaysOutInItsOwnCoordinates(rows);
    }

    @Test
    public void knobsSendTheirEffectToTheEngineAndKeepIt() throws Exception {
        // Position 75 gives 1.5, halfway between the default 1 at 50 and 2 at 100.
        slide(knob(TEMPO), 75);
        assertEquals(1.5f, AudioEngine.getFxValue(7), 0.001f);

        // the pitch/tempo knob snaps to whole semitones
        slide(knob(PITCH_TEMPO), 60);
        // Position 60 lands on three semitones, a ratio of 2^(3/12) ≈ 1.189; in the render test,
        // position 56 lands on two semitones.
        assertEquals(Math.pow(2, 3 / 12.0), AudioEngine.getFxValue(5), 0.001);

        // the pitch picker steps below the rest position, in semitones
        step(knob(PITCH), false);
        // One step down must leave the value below the rest value of 1200, but no more than 10
        // below it.
        assertTrue(AudioEngine.getFxValue(6) < 1200);
        assertTrue(AudioEngine.getFxValue(6) >= 1190);

        // stepping past the top of the range stays at the top
        slide(knob(FILTER), 100);
        step(knob(FILTER), true);
        // Filter at position 100 is already at 1.0, and the extra up step must not push it past
        // that.
        assertEquals(1.0f, AudioEngine.getFxValue(4), 0.0001f);

        // after an arrow the next slider change is taken
        step(knob(ECHO_TEMPO), true);
        slide(knob(ECHO_TEMPO), 50);
        // Slider position 50 reads 150 even right after a picker step; the reset test shows that
        // this engine value defaults to 100.
        assertEquals(150f, AudioEngine.getFxValue(18), 0.01f);

        // after a restart the knobs come back with their values; the others keep their defaults
        controller.pause().stop().destroy();
        AppTestSupport.stopProgressTimer();
        start();
        assertEquals(1.5f, knob(TEMPO).getValue(), 0.001f);
        // Echo beats and Bass were never moved, so they must read their default of 1.
        assertEquals(1f, knob(ECHO_BEATS).getValue(), 0.0001f);
        assertEquals(1f, knob(BASS).getValue(), 0.0001f);
    }

    /** The user drags a view of the scrolled screen from one height of it to another, 0..1. */
    void drag(View view, float from, float to) throws Exception {
        ScrollView scroll = activity.findViewById(R.id.controls_scroll);
        // Scrolls the controls ScrollView until the view is on screen, and keeps the offset it
        // used for the check at the end.
        int top = AppTestSupport.scrollToControl(activity, view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        float x = at[0] + view.getWidth() / 2f;
        // Sends five events 20 ms apart: DOWN at from, three MOVEs at min(i,3)/3 = 1/3, 2/3 and 1
        // of the way, then UP at to. Example: from 0.8 to 0.2 on a 300 px view gives y offsets of
        // 240, 180, 120, 60 and 60.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = at[1] + view.getHeight() * (from + (to - from) * Math.min(i, 3) / 3f);
            // Events go to the decor view, so the ScrollView sees the gesture first and must let
            // the control take it.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, x, y, 0));
        }
        AppTestSupport.settle();
        // The drag must not scroll the screen. The expected offset is the one scrollToControl set,
        // clamped to the largest scroll the content allows.
        assertEquals(Math.min(top, scroll.getChildAt(0).getHeight() - scroll.getHeight()), scroll.getScrollY());
    }

    @Test
    public void slidersAndKnobsFollowADragOnTheScrollingScreen() throws Exception {
        // Dragging the Bass slider upward across 60% of its height must end at 4 ± 0.1.
        drag(child(knob(BASS), VerticalSeekBar.class, 0), 0.8f, 0.2f);
        assertEquals(4f, knob(BASS).getValue(), 0.1f);
        drag(child(knob(MID), Knob.class, 0), 0.9f, 0.4f);
        assertTrue(knob(MID).getValue() > 2f);
    }

    @Test
    public void resetRestoresEveryDefault() throws Exception {
        ViewGroup compact = activity.findViewById(R.id.control_panel_s);
        // The compact panel's Tempo knob; moving it must also update the main panel's Tempo knob
        // and the engine.
        FxKnob compactTempo = (FxKnob) compact.getChildAt(5 + 1 + TEMPO);
        slide(compactTempo, 100);
        assertEquals(2f, AudioEngine.getFxValue(7), 0.001f);
        assertEquals(2f, knob(TEMPO).getValue(), 0.001f);

        // The compact panel's first ImageButton is used as the reset control.
        child(compact, android.widget.ImageButton.class, 0).performClick();
        AppTestSupport.settle();
        assertEquals(1f, compactTempo.getValue(), 0.0001f);
        assertEquals(1f, knob(TEMPO).getValue(), 0.0001f);
        assertEquals(1f, AudioEngine.getFxValue(7), 0.0001f);
        // An effect not moved in this test is also checked after reset and must read its default
        // of 100.
        assertEquals(100f, AudioEngine.getFxValue(18), 0.0001f);
    }

    @Test
    public void stockPresetsAreSeededAndChoosingOneSetsTheKnobs() throws Exception {
        Spinner spinner = activity.findViewById(R.id.preset_spinner);
        // A fresh device is seeded with nine stock presets, in the order listed.
        assertEquals(9, spinner.getCount());
        String[] names = ControlPanel.instance.getPresetNames();
        assertEquals("FX off,User preset,Bass,Reverb,Cathedral,Slow,Fast,Very fast,Very slow", String.join(",", names));
        PresetList bank = ControlPanel.instance.presetList;
        // The Pitch+Tempo values must be ordered Very slow < Slow < 1 < Fast.
        assertTrue(bank.find("Slow").getValue(PITCH_TEMPO) < 1);
        assertTrue(bank.find("Fast").getValue(PITCH_TEMPO) > 1);
        assertTrue(bank.find("Very slow").getValue(PITCH_TEMPO) < bank.find("Slow").getValue(PITCH_TEMPO));

        // Position 2 is the stock Bass preset, which sets the Bass knob to 2.
        choosePreset(2);
        assertEquals(2f, knob(BASS).getValue(), 0.0001f);
        assertEquals("Bass", ControlPanel.instance.getSelectedPreset().getName());

        // a knob moved by the user while a stock preset is selected: the user preset takes over
        slide(knob(TEMPO), 25);
        // The spinner moves to position 1, the user preset, which copies all knobs: the new Tempo
        // of 0.5 and the Bass of 2 taken from the Bass preset.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(0.5f, ControlPanel.instance.getUserPreset().getValue(TEMPO), 0.001f);
        assertEquals(2f, ControlPanel.instance.getUserPreset().getValue(BASS), 0.001f);

        // with the user preset deleted, a knob move keeps the preset that now stands second
        activity.findViewById(R.id.preset_delete).performClick();
        // With the user preset deleted, Bass now sits at position 1, so position 2 selects the
        // preset after it. The Tempo move must then leave the Tempo of Bass at 1.
        choosePreset(2);
        slide(knob(TEMPO), 75);
        assertEquals("Bass", ControlPanel.instance.presetList.get(1).getName());
        assertEquals(1f, ControlPanel.instance.presetList.get(1).getValue(TEMPO), 0.001f);
    }

    @Test
    public void aHeldArrowStopsWhenItsTouchIsCancelled() throws Exception {
        // Each arrow is tested in turn, with its touch ended by ACTION_CANCEL instead of
        // ACTION_UP.
        for (boolean up : new boolean[]{false, true}) {
            hold(knob(ECHO_TEMPO), up, MotionEvent.ACTION_CANCEL);
            float held = knob(ECHO_TEMPO).getValue();
            // Half a second of real time plus settle would let any repeat still pending change the
            // value, so the value must stay where it was right after the cancel.
            Thread.sleep(500);
            AppTestSupport.settle();
            assertEquals(held, knob(ECHO_TEMPO).getValue(), 0.0001f);
        }
    }

    @Test
    public void savingUpdatingAndDeletingPresets() throws Exception {
        slide(knob(TEMPO), 25);
        savePreset("Mine");
        Spinner spinner = activity.findViewById(R.id.preset_spinner);
        // Saving Mine grows the spinner from 9 to 10 entries and selects the new preset at the
        // end, position 9, with Tempo 0.5.
        assertEquals(10, spinner.getCount());
        assertEquals(9, spinner.getSelectedItemPosition());
        assertEquals(0.5f, ControlPanel.instance.presetList.find("Mine").getValue(TEMPO), 0.001f);

        // a name that exists is refused
        savePreset("Bass");
        assertEquals("Preset Name Exists", ShadowToast.getTextOfLatestToast());
        // The toast is checked and the bank must still hold 10 presets.
        assertEquals(10, ControlPanel.instance.presetList.size());

        // after a restart the restored preset is the one UPDATE and DELETE work on
        choosePreset(9);
        controller.pause().stop().destroy();
        AppTestSupport.stopProgressTimer();
        start();
        // The spinner belongs to the new activity, so it is looked up again after start().
        spinner = activity.findViewById(R.id.preset_spinner);
        slide(knob(TEMPO), 100);
        // Moving a knob while a saved user-made preset is selected keeps that preset selected, and
        // Update then writes Tempo 2 into Mine.
        assertEquals(9, spinner.getSelectedItemPosition());
        activity.findViewById(R.id.preset_update).performClick();
        assertEquals(2f, ControlPanel.instance.presetList.find("Mine").getValue(TEMPO), 0.001f);

        activity.findViewById(R.id.preset_delete).performClick();
        AppTestSupport.settle();
        // Deleting Mine brings the spinner back to 9 entries.
        assertNull(ControlPanel.instance.presetList.find("Mine"));
        assertEquals(9, spinner.getCount());

        // the default preset is never updated or deleted
        ControlPanel.instance.applyPresetAt(0);
        // Calls go straight to ControlPanel.instance with FX off selected. After the Bass knob is
        // set to 3, neither update nor delete may change FX off, so its Bass stays at 1.
        knob(BASS).setValue(3);
        ControlPanel.instance.updateSelectedPreset();
        ControlPanel.instance.deleteSelectedPreset();
        assertEquals(1f, ControlPanel.instance.presetList.find("FX off").getValue(BASS), 0.0001f);
    }

    void savePreset(String name) throws Exception {
        // The save dialog activity is built on its own; its result is read back through
        // ControlPanel.instance and the main activity's spinner.
        PresetActivity dialog = Robolectric.buildActivity(PresetActivity.class).setup().get();
        ((EditText) dialog.findViewById(R.id.NameEditText)).setText(name);
        dialog.findViewById(R.id.SaveButton).performClick();
        AppTestSupport.settle();
    }

    @Test
    public void renderingWritesTheSongWithTheKnobsEffectsAndPlaysIt() throws Exception {
        // The expected output is the song title plus "_fx.mp3" in the app's external Music folder.
        File output = new File(activity.getExternalFilesDir("Music"), "Alpha Song_fx.mp3");

        // every knob at its default: nothing to render
        activity.findViewById(R.id.render_button).performClick();
        // With all knobs at their defaults, 300 ms of real time plus settle must still produce no
        // file and no visible progress dialog.
        Thread.sleep(300);
        AppTestSupport.settle();
        assertFalse(output.exists());
        assertFalse(ControlPanel.instance.progressDialog.isShowing());

        slide(knob(TEMPO), 75);
        // Tempo at 75 gives 1.5 and Pitch at 75 gives 600 rendered cents.
        slide(knob(PITCH), 75);
        activity.findViewById(R.id.render_button).performClick();
        AppTestSupport.settle();
        // Waits until the engine's path is the output file, meaning the render has finished and
        // its result is loaded.
        AppTestSupport.settleUntil(() -> output.getPath().equals(AudioEngine.getPath()));
        assertTrue(output.exists());
        // The intermediate .wav must not remain next to the .mp3.
        assertFalse(new File(output.getPath().replace(".mp3", ".wav")).exists());
        assertEquals(1.5f, AudioEngine.getRenderedTempo(), 0.001f);
        assertEquals(600, AudioEngine.getRenderedPitchCents());
        assertEquals(8000, AudioEngine.getEncoderSampleRate());
        assertTrue(AudioEngine.isPlaying());
        // The progress dialog must have been shown during the render and dismissed afterwards.
        assertTrue(ShadowDialog.getShownDialogs().contains(ControlPanel.instance.progressDialog));
        assertFalse(ControlPanel.instance.progressDialog.isShowing());

        // two semitones up on Pitch+Tempo; after a restart the render still has them
        slide(knob(PITCH_TEMPO), 56);
        controller.pause().stop().destroy();
        AppTestSupport.stopProgressTimer();
        start();
        activity.findViewById(R.id.render_button).performClick();
        AppTestSupport.settleUntil(() -> AudioEngine.getRenderedPitchCents() == 200);
        assertEquals(Math.pow(2, 2 / 12.0), AudioEngine.getRenderedTempo(), 0.001);
    }
}
