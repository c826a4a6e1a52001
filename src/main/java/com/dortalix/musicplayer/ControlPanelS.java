/*
 * Builds an effects control panel by hand in onLayout: a row of five tab buttons, twenty FxKnob
 * views, a label and a reset button. Choosing a tab through selectTab sets a window of four
 * consecutive knobs, and the layout pass places that window in one row and hides every other knob.
 * initView creates the children, selects tab 0 and gives each knob its effect type and range with
 * applyKnobRanges. It loads presets only after that, because seeded presets copy the knob
 * defaults. Presets are kept as a Gson-serialized PresetList in the default SharedPreferences
 * under "FxPresets", and the static instance field exposes the panel built last.
 */
package com.dortalix.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalix.musicplayer.controls.FxKnob;
import com.google.gson.Gson;

public class ControlPanelS extends ViewGroup {
    /**
     * Points at the panel whose initView ran most recently; each new panel replaces it.
     */
    public static ControlPanelS instance;
    ImageButton resetButton;
    Button [] tabButtons;
    Context context;
    Handler handler;
    int leftMargin;
    int panelBottom;
    int knobWidth;
    int knobHeight;
    int rowTop;
    int panelHeight;
    int knobAreaHeight;
    int knobAreaWidth;
    /**
     * Stays -1 until initView calls selectTab(0); afterwards it holds the last index passed to
     * selectTab, which is briefly 5 during a fifth-tab click.
     */
    int selectedTab = -1;
    int knobColumns = 4;
    /**
     * knobOffset and knobCount describe the visible knob window that onLayout reads; with the
     * initial count of 0 no knob would be placed or shown.
     */
    int knobOffset = 0;
    int knobCount = 0;
    Button firstTabButton;
    Button secondTabButton;
    Button thirdTabButton;
    Button fourthTabButton;
    Button fifthTabButton;
    SharedPreferences preferences;
    FxKnob [] knobs;
    TextView label;
    PresetList presetBank;
    Preset selectedPreset;
    /**
     * Starts at 0 in initView, the position of the seeded fx-off preset.
     */
    int selectedPresetIndex;
    int controlSize;
    String prefKey = "PrefFxPresetIndex";
    boolean hasUserSelect = false;

    public ControlPanelS(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    void initView(Context ctx) {
        instance = this;
        selectedPresetIndex = 0;
        setBackgroundResource(R.drawable.bkg);
        handler = new Handler(Looper.getMainLooper());
        context = ctx;
        tabButtons = new Button[5];
        label = new TextView(context);
        firstTabButton = new Button(context);
        secondTabButton = new Button(context);
        thirdTabButton = new Button(context);
        fourthTabButton = new Button(context);
        fifthTabButton = new Button(context);

        tabButtons[0] = firstTabButton;
        tabButtons[1] = secondTabButton;
        tabButtons[2] = thirdTabButton;
        tabButtons[3] = fourthTabButton;
        tabButtons[4] = fifthTabButton;
        // The buttons are added first and in array order, so tabButtons[k] is child k and is
        // placed in column k by onLayout.
        for(int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setBackgroundResource(R.drawable.btn_bkg);
            tabButtons[i].setTextColor(Color.WHITE);
            tabButtons[i].setTextSize(10);
            tabButtons[i].setTypeface(Typeface.DEFAULT_BOLD);
            tabButtons[i].setGravity(Gravity.CENTER);
            addView(tabButtons[i]);
        }
        firstTabButton.setText(ctx.getString(R.string.tab_eq));
        secondTabButton.setText(ctx.getString(R.string.tab_pitch));
        thirdTabButton.setText(ctx.getString(R.string.tab_reverb));
        fourthTabButton.setText(ctx.getString(R.string.tab_modulation));
        fifthTabButton.setText(ctx.getString(R.string.tab_echo));

        addView(label);
        label.setTextColor(Color.WHITE);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextSize(10);
        label.setGravity(Gravity.CENTER);
        resetButton = new ImageButton(context);
        resetButton.setImageResource(R.drawable.reset_48);
        resetButton.setBackgroundResource(R.drawable.reset_button_bg);
        resetButton.setScaleType(ImageView.ScaleType.FIT_XY);
        resetButton.setPadding(5, 5, 5, 5);
        // The decoded bitmap goes into a static field, so each panel built overwrites the one
        // shared by all instances.
        backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mixer_lines);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Twenty knobs, four per tab following the captions: 0-3 EQ, 4-7 pitch, 8-11 reverb, 12-15
        // modulation, 16-19 echo. A knob's index is also its slot in each Preset and in
        // ControlPanel.instance.knobs.
        knobs = new FxKnob[20];
        for(int i = 0; i < knobs.length; i++) {
            knobs[i] = new FxKnob(context, 1);
        }
        for(int i = 0; i < knobs.length; i++) {
            addView(knobs[i]);
        }
        addView(resetButton);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every knob is restored, including those hidden on other tabs, and the
                // ControlPanel knobs these mirror.
                for(int i = 0; i < knobs.length; i++) {
                    knobs[i].restoreDefault();
                    if(ControlPanel.instance != null) ControlPanel.instance.knobs[i].restoreDefault();
                }
                refresh();
            }
        });

        firstTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both calls only request a layout, which runs later on the main thread, so the
                // knobs are placed for tab 0 as the last call leaves it.
                selectTab(1);
                selectTab(0);
            }
        });

        secondTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });

        thirdTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
            }
        });

        fourthTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3);
            }
        });

        fifthTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 5 matches no tab branch, so that call keeps the current knob window and
                // deselects all buttons; selectTab(4) then sets the final state.
                selectTab(5);
                selectTab(4);
            }
        });
        // Without this call knobCount stays 0, and the first layout would place no knob and hide
        // all twenty.
        selectTab(0);
        applyKnobRanges();
        // Seeded presets copy each knob's getDefaultValue(), which applyKnobRanges has just set.
        loadPresets();
   }

   /**
    * Each configure call passes an effect type and three numbers, the first lying between the
    * other two, e.g. ECHO_TEMPO 100 within 60 to 240. The order here fixes which effect each tab
    * shows and which Preset slot holds it.
    */
   public void applyKnobRanges() {
        FxKnob eqBass = knobs[0];
        eqBass.configure(EffectType.EQ_BASS, 1.0f, 0.0f, 5.0f);
        FxKnob eqMid = knobs[1];
        eqMid.configure(EffectType.EQ_MID, 1.0f, 0.0f, 5.0f);
        FxKnob eqHi = knobs[2];
        eqHi.configure(EffectType.EQ_HI, 1.0f, 0.0f, 5.0f);
        FxKnob filter = knobs[3];
        filter.configure(EffectType.FILTER, 0.0f, 0.0f, 1.0f);
        FxKnob pitchTempo = knobs[4];
        pitchTempo.configure(EffectType.PITCH_TEMPO_SHIFT, 1.0f, 0.0f, 2.0f);
        FxKnob pitch = knobs[5];
        // PITCH_SHIFT runs 0 to 2400 with 1200 in the middle; HorizontalNumberPicker shows it as
        // (value − 1200) / 100, so 0, 1200 and 2400 read as −12, 0 and +12.
        pitch.configure(EffectType.PITCH_SHIFT, 1200.0f, 0.0f, 2400.0f);
        FxKnob tempo = knobs[6];
        tempo.configure(EffectType.TEMPO_SHIFT, 1.0f, 0.0f, 2.0f);
        FxKnob karaoke = knobs[7];
        karaoke.configure(EffectType.KARAOKE, 0.0f, 0.0f, 1.0f);
        FxKnob reverb = knobs[8];
        reverb.configure(EffectType.REVERB, 0.0f, 0.0f, 1.0f);
        FxKnob roomSize = knobs[9];
        roomSize.configure(EffectType.ROOM_SIZE, 0.8f, 0.0f, 1.0f);
        FxKnob damping = knobs[10];
        damping.configure(EffectType.REVERB_DAMP, 0.5f, 0.0f, 1.0f);
        FxKnob width = knobs[11];
        width.configure(EffectType.REVERB_WIDTH, 0.5f, 0.0f, 1.0f);
        FxKnob flanger = knobs[12];
        flanger.configure(EffectType.FLANGER, 0.0f, 0.0f, 1.0f);
        FxKnob gate = knobs[13];
        gate.configure(EffectType.GATE, 0.0f, 0.0f, 1.0f);
        FxKnob whoosh = knobs[14];
        whoosh.configure(EffectType.WHOOSH, 0.0f, 0.0f, 1.0f);
        FxKnob whooshFrequency = knobs[15];
        whooshFrequency.configure(EffectType.WHOOSH_FREQUENCY, 20.0f, 20.0f, 20000.0f);
        FxKnob echoMix = knobs[16];
        echoMix.configure(EffectType.ECHO_MIX, 0.0f, 0.0f, 1.0f);
        FxKnob echoTempo = knobs[17];
        echoTempo.configure(EffectType.ECHO_TEMPO, 100.0f, 60.0f, 240.0f);
        FxKnob echoDecay = knobs[18];
        echoDecay.configure(EffectType.ECHO_DECAY, 0.5f, 0.0f, 1.0f);
        FxKnob echoBeats = knobs[19];
        echoBeats.configure(EffectType.ECHO_BEATS, 1.0f, 0.125f, 2.0f);
    }

    /**
     * Reads the stored bank and, only when it holds no presets, seeds nine presets and saves them;
     * a non-empty stored bank is used as it is and not saved again.
     */
    void loadPresets() {
        final Gson gson = new Gson();
        String json = preferences.getString("FxPresets", "");
        presetBank = gson.fromJson(json, PresetList.class);
        // If parsing gives null, a fresh empty PresetList takes its place and is seeded below.
        if(presetBank == null) presetBank = new PresetList();
        String fxOffName = context.getString(R.string.fx_off);
        if(presetBank.size() == 0) {

            // Each seeded preset starts from every knob's default with all flags false, then
            // overrides a few slots; fx-off and the user preset keep the defaults unchanged.
            Preset bypass = new Preset();
            bypass.setName(fxOffName);
            for(int k = 0; k < knobs.length; k++) {
                bypass.setValue(k, knobs[k].getDefaultValue());
                bypass.setFlag(k, false);
            }
            presetBank.add(bypass); // position #0

            Preset userPreset = new Preset();
            userPreset.setName(context.getString(R.string.user_preset));
            for(int k = 0; k < knobs.length; k++) {
                userPreset.setValue(k, knobs[k].getDefaultValue());
                userPreset.setFlag(k, false);
            }
            presetBank.add(userPreset); // position #1

            Preset bass = new Preset();
            bass.setName("Bass");
            for(int k = 0; k < knobs.length; k++) {
                bass.setValue(k, knobs[k].getDefaultValue());
                bass.setFlag(k, false);
            }
            // Slot 0 is EQ bass, raised from its default 1.0 to 2.0.
            bass.setValue(0, 2.0f);
            presetBank.add(bass); // position #2

            Preset smallRoom = new Preset();
            smallRoom.setName(context.getString(R.string.small_room));
            for(int k = 0; k < knobs.length; k++) {
                smallRoom.setFlag(k, false);
                smallRoom.setValue(k, knobs[k].getDefaultValue());
            }
            // Small room sets bass 1.25, reverb (slot 8) 0.5 and room size (slot 9) 0.6; medium
            // room below uses 1.5, 0.6 and 0.8.
            smallRoom.setValue(0, 1.25f);
            smallRoom.setValue(8, 0.5f);
            smallRoom.setValue(9, 0.6f);
            presetBank.add(smallRoom); // position #3

            Preset mediumRoom = new Preset();
            mediumRoom.setName(context.getString(R.string.medium_room));
            for(int k = 0; k < knobs.length; k++) {
                mediumRoom.setFlag(k, false);
                mediumRoom.setValue(k, knobs[k].getDefaultValue());
            }
            mediumRoom.setValue(0, 1.50f);
            mediumRoom.setValue(8, 0.6f);
            mediumRoom.setValue(9, 0.8f);
            presetBank.add(mediumRoom); // position #4

            Preset fastPitchPreset = new Preset();
            fastPitchPreset.setName(context.getString(R.string.fast));
            for(int k = 0; k < knobs.length; k++) {
                fastPitchPreset.setFlag(k, false);
                fastPitchPreset.setValue(k, knobs[k].getDefaultValue());
            }
            // Slot 4 is PITCH_TEMPO_SHIFT with default 1.0; fast, slow, high pitch and low pitch
            // set it to 1.1, 0.9, 1.3 and 0.8.
            fastPitchPreset.setValue(4, 1.1f);
            presetBank.add(fastPitchPreset); // position #5

            Preset slowPreset = new Preset();
            slowPreset.setName(context.getString(R.string.slow));
            for(int k = 0; k < knobs.length; k++) {
                slowPreset.setFlag(k, false);
                slowPreset.setValue(k, knobs[k].getDefaultValue());
            }
            slowPreset.setValue(4, 0.9f);
            presetBank.add(slowPreset); // position #6

            Preset highPitchPreset = new Preset();
            highPitchPreset.setName(context.getString(R.string.high_pitch));
            for(int k = 0; k < knobs.length; k++) {
                highPitchPreset.setFlag(k, false);
                highPitchPreset.setValue(k, knobs[k].getDefaultValue());
            }
            highPitchPreset.setValue(4, 1.3f);
            presetBank.add(highPitchPreset); // position #7

            Preset lowPitchPreset = new Preset();
            lowPitchPreset.setName(context.getString(R.string.low_pitch));
            for(int k = 0; k < knobs.length; k++) {
                lowPitchPreset.setFlag(k, false);
                lowPitchPreset.setValue(k, knobs[k].getDefaultValue());
            }
            lowPitchPreset.setValue(4, 0.8f);

            presetBank.add(lowPitchPreset); // position #8

            savePresets();
        }
    }

    /**
     * Serializes the whole bank and replaces the "FxPresets" string; commit writes synchronously
     * on the calling thread.
     */
    void savePresets() {
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        editor.putString("FxPresets", gson.toJson(presetBank));
        editor.commit();
    }

    /**
     * Picks a knob tab. Tab n shows knobs n*4 to n*4+3, e.g. 2 shows 8-11. Any index outside
     * 0-4 leaves the knob window unchanged but still deselects
     * every button.
     */
    public void selectTab(int index) {
        selectedTab = index;
        if(index == 0) {
            knobOffset = 0;
            knobCount = 4;
        }
        else if(index == 1) {
            knobOffset = 4;
            knobCount = 4;
        }
        else if(index == 2) {
            knobOffset = 8;
            knobCount = 4;
        }
        else if(index == 3) {
            knobOffset = 12;
            knobCount = 4;
        }
        else if(index == 4) {
            knobOffset = 16;
            knobCount = 4;
        }
        for(int k = 0; k < tabButtons.length; k++) {
            if(k != index) tabButtons[k].setSelected(false);
            else tabButtons[k].setSelected(true);
        }
        // The new window only takes effect when onLayout next runs.
        requestLayout();
    }

    public void refresh() {
        // Re-running onLayout re-places the current window and re-applies knob visibility; the
        // reset listener calls this after restoring defaults.
        requestLayout();
    }

    String[] getPresetNames() {
	    // Null only if called before loadPresets has run in initView.
	    if(presetBank == null) return null;
        return presetBank.getNames();
    }

    public Preset getSelectedPreset() {
        return selectedPreset;
    }

    public int getSelectedPresetIndex() {
        return selectedPresetIndex;
    }

    public Preset getUserPreset() {
        // Looks the preset up by the current localized user-preset name, the same string
        // loadPresets used when seeding slot 1.
        return presetBank.find(context.getString(R.string.user_preset));
    }

    /**
     * Decoded in initView and shared by all instances.
     */
    static public Bitmap backgroundBitmap;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        // Each tab takes w/5 pixels minus a 3-pixel gap and a fixed height of 120; e.g. w = 1000
        // gives 200-pixel slots, with tab 2 spanning 400 to 597.
        int buttonWidth = w / tabButtons.length;
        rowTop = 0;
        for(int k = 0; k < tabButtons.length; k++) {
            tabButtons[k].layout((k * buttonWidth), rowTop, (((k + 1) * buttonWidth)) - 3, 120);
        }
        int h = b - t;
        panelBottom = h;
        controlSize = 80;
        leftMargin = 0;
        // The rightmost 80 pixels hold the label and reset button; the rest is split into four
        // knob columns, e.g. w = 1000 gives knobs 230 wide at x 0, 230, 460 and 690.
        knobAreaWidth = w - controlSize;
        panelHeight = h;
        knobAreaHeight = panelHeight;
        knobWidth = knobAreaWidth / 4;
        knobHeight = panelHeight;
        knobColumns = knobAreaWidth / knobWidth;
        if(h > knobAreaWidth) {
            knobAreaHeight = knobAreaWidth;
            knobAreaWidth = h;
            knobWidth = knobAreaHeight / 4;
            knobHeight = h;
        }
        knobColumns = 4;

        // Reset occupies the right column from h − 160 to h − 80, and the label sits directly
        // above it from h − 240 to h − 160; with h = 400 that is 240-320 and 160-240.
        resetButton.layout(w - (80), h - (2 * 80), w, h - (80));
        label.layout(w - controlSize, panelBottom - (3 * controlSize), w, panelBottom - (2 * controlSize));

        for(int k = 0; k < knobCount; k++) {
            int x = k % knobColumns;
            int y = k / knobColumns;
            FxKnob knob = knobs[knobOffset + k];

            // Knobs fill the height below the 120-pixel tab row down to the bottom edge.
            knob.layout(leftMargin + (x * knobWidth), rowTop + (120), leftMargin + ((x + 1) * knobWidth), panelBottom);

        }

        // Only the current four-knob window is shown after selectTab or refresh. Each knob's
        // visibility is set once, so a knob that keeps it asks for no further layout pass.
        for(int k = 0; k < knobs.length; k++) {
            knobs[k].setVisibility(k >= knobOffset && k < knobOffset + knobCount ? VISIBLE : GONE);
        }

        return;
    }

    void setHasUserSelect(boolean value) {
	    hasUserSelect = value;
    }
}
