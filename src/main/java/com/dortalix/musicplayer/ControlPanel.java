/*
 * Hosts twenty effect knobs and five tab buttons in a custom view group, showing one tab's four
 * knobs at a time in a two-column grid. Knob values and master-tempo flags are saved as named
 * presets in a JSON list in shared preferences. The list is seeded with default presets when it is
 * empty, and presets are applied back onto the knobs by name or by position. The panel also
 * renders the current settings offline. exportAudio can show a progress dialog polled by a timer,
 * then runs renderStretched, which time-stretches to a WAV, encodes an MP3, deletes the WAV and
 * starts playback, posting UI work to the main thread through handler.
 */
package com.dortalix.musicplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dortalix.musicplayer.controls.FxKnob;
import com.google.gson.Gson;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ControlPanel extends ViewGroup 
{
	/**
	 * Named handles used by configureKnobs and renderStretched; setup also places each one in
	 * knobs.
	 */
	FxKnob bassKnob,midKnob, highKnob, pitchTempoKnob, tempoKnob, 
	                pitchKnob, karaokeKnob, reverbKnob, roomSizeKnob,reverbDampKnob, 
	                reverbWidthKnob, flangerKnob, filterKnob, gateKnob;
	FxKnob echoMixKnob,echoTempoKnob,echoDecayKnob,echoBeatsKnob,whooshKnob,whooshFrequencyKnob;

	/**
	 * Tab buttons; button i selects page i in selectPage.
	 */
	Button[] buttons = new Button[5];
	/**
	 * Stays -1 until a page is chosen; the first onLayout then selects page 0.
	 */
	int selectedButton =-1;
	Context context;
	PresetList presetList;
	SharedPreferences preferences;
	/**
	 * Decoded from a drawable on every setup call and shared through the static field.
	 */
	public static Bitmap backgroundBitmap;
	/**
	 * Set near the end of setup, so it refers to the most recently built panel.
	 */
	public static ControlPanel instance;
	/**
	 * Bound to the main looper so the timer and render threads can post dialog and playback work
	 * onto the UI thread.
	 */
	Handler handler;
	ProgressDialog progressDialog;
	Preset selectedPreset;
	/**
	 * The geometry fields are computed in onLayout and read by layoutPageKnobs, so they hold real
	 * values only after the first layout pass.
	 */
	int left;
	int top;
	int columns;
	int buttonHeight;
	int buttonWidth;
	int gridHeight;
	int largerSide;
	int smallerSide;
	int halfWidth;
	int halfHeight;
	int width;
	/**
	 * Forwards to the knob at that slot in knobs, which uses the same index order as preset
	 * values.
	 */
	public void setKnobSeekbarValue(int knobIndex, int value)
	{
		knobs[knobIndex].setSeekbarValue(value);
	}
	/**
	 * Refuses a duplicate name with a toast and leaves the list unchanged. Otherwise it snapshots
	 * each knob's value and master-tempo flag at its array index, appends the preset and persists
	 * the whole list.
	 */
	public void savePreset(String name)
	{
		if(presetExists(name))
		{
			Toast toast = Toast.makeText(getContext(), "Preset Name Exists", Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		Preset preset = new Preset();
		preset.setName(name);
		for(int index=0;index<knobs.length;++index)
		{
			preset.setValue(index, knobs[index].getValue());
			preset.setFlag(index,knobs[index].getMasterTempo());
		}
		presetList.add(preset);
		savePresets();
	}
	public ControlPanel(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setup(context);
	}
	/**
	 * Returns 0 when knobs is not built yet, the index is past the end, or the slot is empty,
	 * instead of failing.
	 */
	public int getKnobSeekbarValue(int knobIndex)
	{
		if(knobs==null || knobIndex>= knobs.length )return 0;
		if(knobs[knobIndex]!=null)
			return knobs[knobIndex].getSeekbarValue();
		else
			return 0;
	}
	/**
	 * Knobs are created and configured before loadPresets runs, so seeding a fresh preset list
	 * reads knobs that are already configured.
	 */
	void setup(Context context)
	{
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.rendering);
		progressDialog.setMessage("Audio File");
		progressDialog.setIndeterminate(false);

		// Every tab button gets the same push-button background, text size and white text.
		for(int buttonIndex=0;buttonIndex<buttons.length;++buttonIndex)
		{
			buttons[buttonIndex] = new Button(this.context);
			buttons[buttonIndex].setBackgroundResource(R.drawable.pushbutton);
			buttons[buttonIndex].setTextSize(12);
			buttons[buttonIndex].setTextColor(Color.WHITE);
		}
		buttons[0].setText(this.context.getString(R.string.tab_eq));
		buttons[1].setText(this.context.getString(R.string.tab_pitch));
		buttons[2].setText(this.context.getString(R.string.tab_reverb));
		buttons[3].setText(this.context.getString(R.string.tab_modulation));
		buttons[4].setText(this.context.getString(R.string.tab_echo));
		buttons[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(0);
			}
		});
		buttons[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(1);
			}
		});
		buttons[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(2);
			}
		});
		buttons[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(3);
			}
		});
		buttons[4].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(4);
			}
		});

		backgroundBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.dark2);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Exactly twenty slots, each filled with one knob below.
		knobs = new FxKnob[20];
		bassKnob = new FxKnob(context);
		midKnob = new FxKnob(context);
		highKnob = new FxKnob(context);
		filterKnob = new FxKnob(context);
		pitchTempoKnob = new FxKnob(context);
		pitchKnob = new FxKnob(context);
		tempoKnob = new FxKnob(context);
		karaokeKnob = new FxKnob(context);
		reverbKnob = new FxKnob(context);
		roomSizeKnob = new FxKnob(context);
		reverbDampKnob = new FxKnob(context);
		reverbWidthKnob = new FxKnob(context);
		flangerKnob = new FxKnob(context);
		gateKnob = new FxKnob(context);
		whooshKnob = new FxKnob(context);
		whooshFrequencyKnob= new FxKnob(context);
		echoMixKnob = new FxKnob(context);
		echoTempoKnob = new FxKnob(context);
		echoDecayKnob = new FxKnob(context);
		echoBeatsKnob=new FxKnob(context);
		// Slots 0-3 form page 0, slots 4-7 page 1, and so on, matching the offsets in selectPage.
		knobs[0] = bassKnob;
		knobs[1] = midKnob;
		knobs[2] = highKnob;
		knobs[3] = filterKnob;
		knobs[4] = pitchTempoKnob;
		knobs[5] = pitchKnob;
		knobs[6] = tempoKnob;
		knobs[7] = karaokeKnob;
		knobs[8] = reverbKnob;
		knobs[9] = roomSizeKnob;
		knobs[10] = reverbDampKnob;
		knobs[11] = reverbWidthKnob;
		knobs[12] = flangerKnob;
		knobs[13] = gateKnob;
		knobs[14] = whooshKnob;
		knobs[15] = whooshFrequencyKnob;
		knobs[16] = echoMixKnob;
		knobs[17] = echoTempoKnob;
		knobs[18] = echoDecayKnob;
		knobs[19] = echoBeatsKnob;
		configureKnobs();

		// Knobs become children 0-19 and buttons children 20-24.
		for(int index=0;index<knobs.length;++index)
			addView(knobs[index]);
		// add buttons
		for(int index=0;index<buttons.length;++index)
			addView(buttons[index]);
		instance = this;
		loadPresets();
	}
	/**
	 * pitchKnob's middle value of 1200 is what renderStretched subtracts, so a knob set to 1500
	 * renders with a pitch of +300.
	 */
	public void configureKnobs() 
	{
		bassKnob.configure(EffectType.EQ_BASS,1, 0, 5);
		midKnob.configure(EffectType.EQ_MID,1, 0, 5);
		highKnob.configure(EffectType.EQ_HI,1, 0, 5);
		pitchTempoKnob.configure(EffectType.PITCH_TEMPO_SHIFT,1, 0, 2);
		pitchKnob.configure(EffectType.PITCH_SHIFT, 1200, 0, 2400);
		tempoKnob.configure(EffectType.TEMPO_SHIFT, 1, 0, 2);
		karaokeKnob. configure(EffectType.KARAOKE, 0, 0, 1);
		reverbKnob.configure(EffectType.REVERB, 0, 0, 1);
		roomSizeKnob.configure(EffectType.ROOM_SIZE, 0.8f, 0, 1);
		reverbDampKnob.configure(EffectType.REVERB_DAMP, 0.5f, 0, 1);
		reverbWidthKnob.configure(EffectType.REVERB_WIDTH, 0.5f, 0, 1);
		flangerKnob.configure(EffectType.FLANGER, 0,0,1);
		filterKnob.configure(EffectType.FILTER, 0.0f, 0, 1);
		gateKnob.configure(EffectType.GATE, 0.0f, 0, 1);
		whooshKnob.configure(EffectType.WHOOSH, 0.0f, 0, 1);
		whooshFrequencyKnob.configure(EffectType.WHOOSH_FREQUENCY, 20.0f, 20, 20000);
		echoMixKnob.configure(EffectType.ECHO_MIX, 0.0f, 0, 1);
		echoTempoKnob.configure(EffectType.ECHO_TEMPO, 100.0f, 60, 240);
		echoDecayKnob.configure(EffectType.ECHO_DECAY, 0.5f, 0, 1);
		echoBeatsKnob.configure(EffectType.ECHO_BEATS, 1.0f, 0.125f, 2);
	}
	public boolean presetExists(String name)
	{
	  return presetList.find(name)!=null;
	}
	/**
	 * Reads the JSON list stored under FxPresets. A missing key yields an empty string, which Gson
	 * parses to null, so a new empty list is made.
	 */
	void loadPresets()
	{
		Gson gson = new Gson();
		String text = preferences.getString("FxPresets", "");
		presetList= gson.fromJson(text, PresetList.class);
		if(presetList==null)presetList =new PresetList();
		String defaultName = context.getString(R.string.fx_off);
		// Seeding runs only when the loaded list is empty. Each seeded preset starts from every
		// knob's default value with flags off and changes at most three slots.
		if(presetList.size()==0)
		{
			Preset preset = new Preset();
			preset.setName(defaultName);
			for(int index=0;index<knobs.length;++index)
			{
				preset.setValue(index, knobs[index].getDefaultValue());
				preset.setFlag(index, false);
			}
			// The second preset seeded here is the one getUserPreset and resetUserPreset find by
			// name.
			presetList.add(preset);
			preset = new Preset();
			preset.setName(context.getString(R.string.user_preset));
			for(int index=0;index<knobs.length;++index)
			{
				preset.setValue(index, knobs[index].getDefaultValue());
				preset.setFlag(index, false);
			}
			presetList.add(preset);
			preset = new Preset();
			preset.setName("Bass");
			for(int index=0;index<knobs.length;++index)
			{
				preset.setValue(index, knobs[index].getDefaultValue());
				preset.setFlag(index, false);
			}
			// Slot 0 is bassKnob, so this preset raises bass to 2.
			preset.setValue(0, 2);
			presetList.add(preset);
			preset = new Preset();
			preset.setName(context.getString(R.string.reverb));
			for(int index=0;index<knobs.length;++index)
			{
				preset.setFlag(index, false);
				preset.setValue(index, knobs[index].getDefaultValue());
			}
			// Sets bass to 1.25, the reverb amount in slot 8 to 0.5 and the room size in slot 9 to
			// 0.6.
			preset.setValue(0, 1.25f);
			preset.setValue(8,0.5f);
			preset.setValue(9,0.6f);
			presetList.add(preset);
			preset = new Preset();
			preset.setName(context.getString(R.string.cathedral));
			for(int index=0;index<knobs.length;++index)
			{
				preset.setFlag(index, false);
				preset.setValue(index, knobs[index].getDefaultValue());
			}
			preset.setValue(0, 1.5f);
			preset.setValue(8,0.6f);
			preset.setValue(9,0.8f);
			presetList.add(preset);
			preset = new Preset();
			preset.setName(context.getString(R.string.slow));
			for(int index=0;index<knobs.length;++index)
			{
				preset.setFlag(index, false);
				preset.setValue(index, knobs[index].getDefaultValue());
			}
			// Slot 4 is pitchTempoKnob, and renderStretched uses any rate other than 1 from it as
			// the tempo, here 0.9.
			preset.setValue(4, 0.9f);
			presetList.add(preset);
			preset = new Preset();
			preset.setName(context.getString(R.string.fast));
			for(int index=0;index<knobs.length;++index)
			{
				preset.setFlag(index, false);
				preset.setValue(index, knobs[index].getDefaultValue());
			}
			preset.setValue(4, 1.1f);
			presetList.add(preset);
			preset = new Preset();
			preset.setName(context.getString(R.string.very_fast));
			for(int index=0;index<knobs.length;++index)
			{
				preset.setFlag(index, false);
				preset.setValue(index, knobs[index].getDefaultValue());
			}
			preset.setValue(4, 1.3f);
			presetList.add(preset);
			preset = new Preset();
			preset.setName(context.getString(R.string.very_slow));
			for(int index=0;index<knobs.length;++index)
			{
				preset.setFlag(index, false);
				preset.setValue(index, knobs[index].getDefaultValue());
			}
			preset.setValue(4, 0.8f);
			presetList.add(preset);
			// Persisting at once means later launches load these presets instead of seeding again.
			savePresets();
		}
	}
	/**
	 * A null source does nothing, and an existing file at the target path is deleted first. When
	 * not synchronous, the dialog is shown on the main thread and the timer polls
	 * MainActivity.GetProgress every 100 ms from time zero, scaling it to a percent (0.42 becomes
	 * 42). renderStretched then runs on a new thread and cancels the timer. When synchronous, the
	 * timer is left untouched and rendering blocks the caller.
	 */
	public  void exportAudio(final String sourceName, final String name, final Timer timer, final boolean synchronous)
	{
		if(sourceName==null)return;
		final String targetName = name;
		File file = new File(name);
		if(file.exists())	
		{
			file.delete();
		}
		if(!synchronous)
		{
			handler.post(new Runnable() {
				public void run() {
					progressDialog.show();
					progressDialog.setTitle(R.string.rendering);
					// The dialog names the WAV being rendered, so song.mp3 shows as song.wav.
					progressDialog.setMessage(sourceName.replace(".mp3",".wav"));
				}
			});
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					final double progress =  MainActivity.GetProgress();
					handler.post(new Runnable() {
						public void run() {
							progressDialog.setProgress((int) (progress * 100));
						}
					});
				}
			}, 0, 100);
		}
		if(synchronous) 
		{
			renderStretched(synchronous, timer, targetName, sourceName);
		}
		else
		{
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() 
				{
					renderStretched(synchronous, timer, targetName, sourceName);
				}
			});
			thread.start();
		}
	}
	/**
	 * Returns null before presets are loaded.
	 */
	String[] getPresetNames()
	{
		if(presetList==null)return null;
		return presetList.getNames();
	}
	public Preset getSelectedPreset()
	{
		return selectedPreset;
	}
	public Preset getUserPreset()
	{
		// Found by name, as ControlPanelS does: the user may have deleted it.
		return presetList.find(context.getString(R.string.user_preset));
	}
	/**
	 * Pitch is pitchKnob's value minus 1200, but a nonzero pitch from pitchTempoKnob replaces it.
	 * Tempo is tempoKnob's value unless pitchTempoKnob's rate differs from 1: a rate of 1.1
	 * renders at tempo 1.1 whatever tempoKnob shows. Otherwise a tempo of 0 becomes 1.
	 */
	public void renderStretched(final boolean synchronous,Timer timer,String toName,String fromName)
	{
		int pitch = (int)pitchKnob.getValue()-1200;
		float tempo = tempoKnob.getValue();
		float pitchTempoRate = pitchTempoKnob.getValue();
		int pitchTempoCents = (int)pitchTempoKnob.getPitch();
		if(pitchTempoCents!=0)pitch=pitchTempoCents;
		if(pitchTempoRate!=1)tempo=pitchTempoRate;
		else if(tempo==0)tempo=1;
		// nothing to render when every knob is at its default
		boolean changed = false;
		// Compares each knob with its default value, and the first difference ends the scan.
		for(int index=0;index<knobs.length;++index)
		{
			if(knobs[index].getValue()!=knobs[index].getDefaultValue()){changed =true;break;}
		}
		if(!changed)
		{
			// The progress polling and dialog that exportAudio started end here too.
			if(!synchronous)
			{
				timer.cancel();
				handler.post(new Runnable() {
					public void run() {
						progressDialog.hide();
					}
				});
			}
			return;
		}
		// Names chain through their extensions: out.mp3 gives out.wav for rendering and out.mp3
		// again for the encoded result.
		final String wavName = toName.replace(".mp3", ".wav");
		// The result is used as the encoder's sample rate.
		int sampleRate = MainActivity.OfflineTimeStretching(fromName,
				wavName, tempo, pitch);
		final String mp3Name = wavName.replace(".wav", ".mp3");
		handler.post(new Runnable() {
			public void run() {
				progressDialog.setTitle("MP3 Encode");
				progressDialog.setMessage(mp3Name);
			}
		});

		MainActivity.InitEncoder(2, sampleRate, 320, 1, 5);
		MainActivity.EncodeFile(wavName, mp3Name);
		// The intermediate WAV is removed once encoding returns, and any exception from the delete
		// is ignored.
		File file = new File(wavName);
		if(file.exists())
		{
			try
			{
				file.delete();
			}
			catch(Exception ex)
			{

			}
		}
		if(!synchronous)
		{
			timer.cancel();
		}
		// Playback of the new MP3 and hiding the dialog both happen on the main thread, in that
		// order, after the timer has been cancelled.
		handler.post(new Runnable() {
			public void run() {
				MainActivity.instance.playSongPath(mp3Name);
				if(!synchronous)
				{
					progressDialog.hide();
				}
			}
		});

	}
	/**
	 * The fx_off preset is never removed, and any other selected preset is dropped and the list
	 * saved. Nothing happens when no preset is selected.
	 */
	public void deleteSelectedPreset()
	{

		if(selectedPreset!=null)
		{
			if(context.getString(R.string.fx_off).equals(selectedPreset.getName()))
			{
				return;
			}
			else
			{
				presetList.remove(selectedPreset);
				savePresets();

			}
		}

	}
	/**
	 * Overwrites the selected preset with the knobs' current values and flags, then saves. It is
	 * skipped when nothing is selected or the selection is the fx_off preset.
	 */
	public void updateSelectedPreset()
	{

		if(selectedPreset==null)return;
		if(context.getString(R.string.fx_off).equals(selectedPreset.getName()))
			return;
		for(int index=0;index<knobs.length;++index)
		{
			float value = knobs[index].getValue();
			selectedPreset.setValue(index, value);
			selectedPreset.setFlag(index,knobs[index].getMasterTempo());
		}
		savePresets();
	}
	/**
	 * Writes the whole list as one JSON string under FxPresets with commit, which writes before
	 * returning. It then refreshes the preset spinner in MainActivity when that activity exists.
	 */
	void savePresets()
	{
		SharedPreferences.Editor editor = preferences.edit();

		Gson gson = new Gson();
		String json = gson.toJson(presetList);
		editor.putString("FxPresets",json);
		editor.commit();
		if(MainActivity.instance!=null)
		{
			MainActivity.instance.setupPresetSpinner();
		}
	}
	/**
	 * Copies the current knob values and flags into the user preset and saves; nothing happens if
	 * that preset is no longer in the list.
	 */
	public void resetUserPreset()
	{
		Preset preset = getUserPreset();
		if(preset==null)return;
		for(int index=0;index<knobs.length;++index)
		{
			preset.setValue(index, knobs[index].getValue());
			preset.setFlag(index, knobs[index].getMasterTempo());
		}
		savePresets();
		return;
	}
	int pageOffset = 0;
	int visibleCount = 4;
	/**
	 * Button i shows knobs 4*i to 4*i+3. Five buttons times four knobs covers all twenty knobs, so
	 * pageOffset + visibleCount must never exceed knobs.length.
	 */
	public void selectPage(int buttonIndex)
	{
		// An index outside 0-4 keeps the previous page's offset but still deselects every button.
		selectedButton = buttonIndex;
		if(buttonIndex==0)
		{
			pageOffset=0;
			visibleCount = 4;
		}
		else if(buttonIndex==1)
		{
			pageOffset=4;
			visibleCount = 4;
		}
		else if(buttonIndex==2)
		{
			pageOffset=8;
			visibleCount = 4;	
		}
		else if(buttonIndex==3)
		{
			pageOffset=12;
			visibleCount = 4;
		}
		else if(buttonIndex==4)
		{
			pageOffset=16;
			visibleCount = 4;
		}
		for(int index=0;index<buttons.length;++index)
		{
			if(index==buttonIndex)
				buttons[index].setSelected(true);
			else
				buttons[index].setSelected(false);
		}
		layoutPageKnobs();
	}
	/**
	 * Sets selectedPreset, so later update or delete calls act on the preset just applied. Each
	 * knob takes the stored value and master-tempo flag at its own index.
	 */
	public void applyPresetByName(String name)
	{
		selectedPreset = presetList.find(name);
		for(int index=0;index<knobs.length;++index)
		{
			knobs[index].setValue(selectedPreset.getValue(index));
			knobs[index].setMasterTempo(selectedPreset.getFlag(index));
		}
	}

	/**
	 * Works like applyPresetByName but picks the preset by its position in the list.
	 */
	public void applyPresetAt(int index)
	{
		selectedPreset = presetList.get(index);
		for(int loop=0;loop<knobs.length;++loop)
		{
			knobs[loop].setValue(selectedPreset.getValue(loop));
			knobs[loop].setMasterTempo(selectedPreset.getFlag(loop));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		// Geometry is recomputed only when this view's bounds have changed.
		if (!changed) {
			return;
		}
		// Children are placed in this panel's own coordinates.
		top = 10;
		int width = r - l;
		// Tab height copies the height of MainActivity's refresh button, so MainActivity.instance
		// must exist and be laid out.
		ImageButton btn = MainActivity.instance.findViewById(R.id.refresh);
		buttonHeight = btn.getHeight();
		this.width = width;
		int gridHeight = b - t - buttonHeight;
		this.gridHeight =gridHeight;
		// The width is split into five equal tabs, so a width of 1080 gives 216 pixels each.
		buttonWidth = width /5;
		left = 0;
		largerSide = width;
		smallerSide = gridHeight;
		halfWidth = width / 2;
		halfHeight = gridHeight/ 2;
		// With a width of 1080, halfWidth is 540 and columns is 2, so a page's four knobs fill a 2
		// by 2 grid of half-width, half-height cells.
		columns = width / halfWidth;
		if (gridHeight > width) {
			largerSide = gridHeight;
			smallerSide = width;
			halfWidth = width / 2;
			halfHeight = gridHeight / 2;
			columns = width / halfWidth;
		}
		for(int buttonIndex=0;buttonIndex<buttons.length;++buttonIndex)
			buttons[buttonIndex].layout(buttonIndex*buttonWidth,top,(buttonIndex +1) *buttonWidth,top+buttonHeight);		
		// The first layout picks page 0 when no tab has been chosen yet.
		if(selectedButton<0)
			selectPage(0);
		layoutPageKnobs();
	}
	/**
	 * Places the current page's knobs in grid cells below the tabs, then hides all twenty knobs
	 * and shows only that page's four.
	 */
	public void layoutPageKnobs()
	{
		for(int index = 0; index < visibleCount; ++index) 
		{
			int col = index % columns;
			int row = index / columns;
			// With pageOffset 8, index 3 maps to knob 11 in column 1, row 1.
			int knobIndex = index + pageOffset;
			knobs[knobIndex].layout(left + halfWidth * col, top+buttonHeight+ halfHeight * (row), left
					+ halfWidth * (col + 1), top+buttonHeight+ halfHeight * (row + 1));
		}
		for(int index=0;index<knobs.length;++index)
		{
			knobs[index].setVisibility(View.GONE);
		}
		for(int index=0;index<visibleCount;++index)
		{
			knobs[index+pageOffset].setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Filled in setup; its index order is the order in which preset values and flags are stored.
	 */
	FxKnob []  knobs;
	/**
	 * Sends every knob's value to the engine for the file just opened.
	 */
	public void updatePlayState()
	{
		for(int index=0;index<knobs.length;++index)
			knobs[index].sendFxValue();
	}
	/**
	 * Asks each knob, from the last slot to the first, to reload its state from preferences.
	 */
	public void releaseKnobs()
	{
		for(int loop=knobs.length-1;loop>=0;--loop)
		{
			knobs[loop].reloadFromPrefs();
		}
	}

}
