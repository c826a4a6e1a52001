/*
 * A slider-and-knob control for one audio effect parameter, drawn as a custom ViewGroup with a
 * label, an optional rotary knob, a vertical seek bar, a number picker and a reset button. Each
 * input path (knob, slider, picker, reset, prefs reload) maps its 0..100 position or raw value
 * into the configured min..max range, then funnels into updateDisplay, which sends the value to
 * MainActivity.OnFxValue and stores it in shared preferences under "music_player_" plus the
 * parameter name. configure must run before any input, because it sets the type, range and
 * preference key that every later step reads. The ignoreCallback flag keeps programmatic slider
 * moves from re-entering the slider handler.
 */
package com.dortalix.musicplayer.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortalix.musicplayer.ControlPanel;
import com.dortalix.musicplayer.EffectType;
import com.dortalix.musicplayer.HorizontalNumberPicker;
import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.NumberPickerListener;
import com.dortalix.musicplayer.R;
import com.dortalix.musicplayer.service.SongService;

public class FxKnob extends ViewGroup implements NumberPickerListener
{
	Context context;
    TextView label;
	Knob knob;
	VerticalSeekBar slider;
	String paramName;
	float defaultValue = 0;
	float minValue = 0;
	HorizontalNumberPicker numberPicker;
	View rightBorder,bottomBorder;
	/**
	 * Effect slot number passed to MainActivity.OnFxValue; configure sets it per effect type, and
	 * mode 1 addresses the ControlPanel seek bar at index-1.
	 */
	int index = 0;
	EffectType type;
	float value = 0,maxValue;
	private LinearLayout.LayoutParams layoutParams;
    /**
     * Position on the 0..100 scale shared by the knob and slider, recomputed from value in
     * updateDisplay.
     */
    float knobPosition;
    /**
     * Whole semitones for PITCH_TEMPO_SHIFT; callers and OnFxValue receive it times 100.
     */
    double pitch=0;
    boolean masterTempo=false,pendingPitchUpdate;
    ImageButton resetButton;
	/**
	 * Set just before a programmatic setProgress so the resulting slider callback is skipped;
	 * whichever handler consumes it clears it.
	 */
	boolean ignoreCallback=false;
	SharedPreferences prefs;
    /**
     * 0 shows the rotary knob and lays out with it; 1 has no knob and mirrors positions to the
     * ControlPanel seek bar.
     */
    int mode=0;

    @Override
    public void onRelease()
    {
    }

    public FxKnob(Context context) {
        super(context);
        mode=0;
        init(context);
    }
	public FxKnob(Context context,int mode) {
		super(context);
		this.mode=mode;
		init(context);
	}
	@Override
	public void onStep()
	{
		if(type==EffectType.PITCH_TEMPO_SHIFT)
		    pendingPitchUpdate=true;
	}
    @Override
    public void onValueChanged(float position)
    {
	    // Picker positions for PITCH_SHIFT are offset and scaled, e.g. position 0 gives 1200 and
	    // position 3 gives 1500; the result is then capped at maxValue.
	    if(type==EffectType.PITCH_SHIFT)
		    value=(float) (position*100+1200);
	    else
	        if(type==EffectType.PITCH_TEMPO_SHIFT)
	        {
		        value=position;
	        }
	        else
		        value=position;
	    try
	    {
		    if(value>maxValue)value=maxValue;
			// false makes updateDisplay also move the knob and slider to the new value.
			updateDisplay(false);
	    } catch(Exception e){}
    }
	void onSliderMoved(int progress)
	{
		// Linear map from 0..100 to the range, e.g. min 0.5, max 2, progress 50 gives 0.5 +
		// 1.5*0.5 = 1.25.
		knobPosition = progress;
		if(type!=EffectType.PITCH_SHIFT)
			value = minValue +((maxValue - minValue)* knobPosition/100.f);
		else
			value = minValue +((maxValue -  minValue)* knobPosition/100.f);
		updateDisplay(true);
		// Mode 1 has no knob, so the position is mirrored to the external ControlPanel seek bar
		// instead.
		if(mode==0)
			knob.setValue(progress);
		else
			ControlPanel.instance.setKnobSeekbarValue(index-1,progress);
		// A user move clears any active preset; a flagged move only consumes the flag.
		if(!ignoreCallback)
			MainActivity.instance.resetPresetIfNeeded();
		else
			ignoreCallback=false;
	}
	void init(final Context context) {
		this.context=context;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pitch=0;
		// Placeholder until configure loads the stored value.
		value=1;
		minValue=0;
        pendingPitchUpdate=false;
        masterTempo=false;
		label = new TextView(context);
		numberPicker=new HorizontalNumberPicker(context);
		numberPicker.setBackgroundColor(Color.TRANSPARENT);
		label.setTextSize(8);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        numberPicker.setNumPickerListener(this);
        numberPicker.setFocusable(false);
		knob = new Knob(context);
        // mode is read here, so it must be set before init; both constructors assign it first.
        if(mode==0)
        {
	        knob.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
	        knob.setGraduation(0);
	        knob.setKnob(5);
	        knob.setMax(100);
	        addView(knob);
	        knob.setKnobListener(new Knob.KnobListener()
	        {
		        @Override
		        public void onValueChanged(int value)
		        {
			        onKnobMoved();
		        }

		        @Override
		        public void onValueCommitted(int value)
		        {
			        onKnobMoved();
		        }
	        });
        }
		slider = new VerticalSeekBar(context);
		label.setGravity(Gravity.LEFT);
		rightBorder = new View(context);
		rightBorder.setBackgroundColor(Color.BLACK);
		bottomBorder = new View(context);
		bottomBorder.setBackgroundColor(Color.BLACK);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		setBackgroundColor(Color.argb(127, 50, 50, 50));
		label.setTextColor(Color.WHITE);
		slider.setMax(100);
		slider.setProgress(0);
		addView(label);
		addView(slider);
		addView(rightBorder);
		addView(bottomBorder);
        addView(numberPicker);
		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar,final int progress, boolean isUser)
			{
				// Slider changes made by syncSlider, setValue or updateDisplay arrive with the
				// flag set and are dropped here.
				if(!ignoreCallback)
				{
					onSliderMoved(progress);
				}
				else
					ignoreCallback=false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar p1)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar p1)
			{
				// Releasing the slider clears the pending step flag and re-applies the final
				// progress, so the last position is always sent.
				pendingPitchUpdate=false;
				onSliderMoved(slider.getProgress());
			}
		});
		resetButton=new ImageButton(context);
		resetButton.setImageResource(R.drawable.reset);
		resetButton.setBackgroundColor(Color.TRANSPARENT);
		resetButton.setScaleType(ImageView.ScaleType.FIT_XY);
		resetButton.setBackgroundResource(R.drawable.button_bg);
		resetButton.setPadding(4,4,4,4);
		resetButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
			    // setValue also sends and stores the value; the OnFxValue call below repeats the
			    // send with pitch forced to 0.
			    setValue(defaultValue);
		    	if(type== EffectType.PITCH_TEMPO_SHIFT)
		        {
		        	masterTempo=false;
		    	}
				pitch=0;
				if(MainActivity.instance!=null)
					MainActivity.OnFxValue(index,value,(float) (pitch*100),masterTempo);
			}
		});
		addView(resetButton);
	}

	public void restoreDefault()
	{
	    setValue(defaultValue);
		sendFxValue();
	}
	/**
	 * Must run before the control is used: it sets the range that every position conversion
	 * divides by, so min and max have to differ.
	 */
	public void configure(EffectType type, float defaultValue, float min, float max)
	{
		this.type=type;
		switch(type)
		{
			case EQ_BASS:paramName=context.getString(R.string.bass);index=1;break;
			case EQ_HI:paramName=context.getString(R.string.hi);index=3;break;
			case EQ_MID:paramName=context.getString(R.string.mid);index=2;break;
			case TEMPO_SHIFT:paramName=context.getString(R.string.tempo);index=7;break;
			case GATE:paramName=context.getString(R.string.gate);index=14;break;
			case PITCH_SHIFT:paramName=context.getString(R.string.pitch);index=6;break;
			case PITCH_TEMPO_SHIFT:paramName=context.getString(R.string.pitch_tempo);index=5;break;
			case FILTER:paramName=context.getString(R.string.filter);index=4;break;
			case FLANGER:paramName=context.getString(R.string.flanger);index=13;break;
			case REVERB:paramName=context.getString(R.string.reverb);index=9;break;
			case REVERB_DAMP:paramName=context.getString(R.string.dampening);index=11;break;
			case REVERB_WIDTH:paramName=context.getString(R.string.width);index=12;break;
			case ROOM_SIZE:paramName=context.getString(R.string.room_size);index=10;break;
			case KARAOKE:paramName="Karaoke";index=8;break;
			case WHOOSH:paramName=context.getString(R.string.whoosh);index=15;break;
			case WHOOSH_FREQUENCY:paramName=context.getString(R.string.whoosh_frequency);index=16;break;
			case ECHO_BEATS:paramName=context.getString(R.string.echo_beats);index=20;break;
			case ECHO_DECAY:paramName=context.getString(R.string.echo_decay);index=19;break;
			case ECHO_TEMPO:paramName=context.getString(R.string.echo_tempo);index=18;break;
			case ECHO_MIX:paramName=context.getString(R.string.echo_mix);index=17;break;
			default:paramName="";index=0;
		}
        this.defaultValue=defaultValue;
        this.minValue=min;
        this.maxValue=max;
        this.numberPicker.setParameterRange(type,min,max);
		// Loads the last stored value, falling back to the default when this parameter has never
		// been saved.
		value = prefs.getFloat("music_player_" + paramName, defaultValue);
		// Rebuilds the semitone count from the stored rate, e.g. 2.0 gives log2(2)*12 = 12.
		if(type==EffectType.PITCH_TEMPO_SHIFT)pitch=Math.round(Math.log(value) * 12 / Math.log(2));
		int val=1;
		if(mode==0)

		{
			val = (int) ((value-minValue)*100f / (maxValue - minValue));
			knob.setValue(val);
		}
		else
		{
			// In mode 1 without a ControlPanel the method stops here, leaving the slider unsynced
			// and the label unset.
			if(ControlPanel.instance==null)return;
			val=(int) ((value-minValue)*100f / (maxValue - minValue));
		}
		final int seek=val;
		// The slider is moved after layout through post, with callbacks suppressed inside
		// syncSlider.
		slider.post(new Runnable() {
			@Override
			public void run() {
				syncSlider(seek);
			}
		});
		label.setText(paramName);
	}
	public float getDefaultValue()
	{
		return defaultValue;
	}
	void onKnobMoved()
	{
		// Same linear range mapping as onSliderMoved, with the knob as the source.
		knobPosition = knob.getValue();
		if(type!=EffectType.PITCH_SHIFT)
			value = minValue +((maxValue- minValue)*knobPosition/100.f);
		else
			value = minValue +((maxValue -  minValue)*knobPosition/100.f);
        numberPicker.setValue(value);
		slider.post(new Runnable()
		{
			@Override
			public void run()
			{
				slider.setProgress((int) knobPosition);
			}
		});
        updateDisplay(true);
		if(!ignoreCallback)
            MainActivity.instance.resetPresetIfNeeded();
		else
            ignoreCallback=false;
	}
	public boolean getMasterTempo()
    {
        return masterTempo;
    }
    /**
     * Pitch in cents, 100 per semitone.
     */
    public double getPitch()
    {
        return pitch*100;
    }
	public int getSeekbarValue()
	{
		Log.v("Seekbar Index :",String.valueOf(index)+"Val="+String.valueOf(slider.getProgress()));
		return slider.getProgress();
	}
	public float getValue()
	{
		return value;
	}
	/**
	 * Sends the current state without storing or redrawing it.
	 */
	public void sendFxValue()
    {
        MainActivity.OnFxValue(index,value,(float) (pitch*100),masterTempo);
    }
	public void reloadFromPrefs()
	{
		// Re-reads the stored value and pushes it to the knob, slider and audio side;
		// updateDisplay then sends it again and writes it back.
		value = prefs.getFloat("music_player_" + paramName, defaultValue);
		int val=(int) ((value-minValue)*100f / (maxValue - minValue));
		if(mode==0)
		knob.setValue(val);
		final int seek=val;
		slider.post(new Runnable() {
			@Override
			public void run() {
				syncSlider(seek);
			}
		});
        MainActivity.OnFxValue(index,value,(float) (pitch*100),masterTempo);
        updateDisplay(true);
	}
	//update the display, send the fx value and store it (if postCall=false also sync knob and slider)
	void updateDisplay(boolean postCall)
	{
		if(type==EffectType.PITCH_TEMPO_SHIFT)
        {
            // snap the rate to whole semitones
            double newPitch=Math.log(value) * 12 / Math.log(2);
            // Example: value 1.5 gives log2(1.5)*12 ≈ 7.02, rounded to 7, and the rate becomes
            // 2^(7/12) ≈ 1.498.
            newPitch=Math.round(newPitch);
            pitch=newPitch;
            value=(float) (1 * Math.pow(2, pitch / 12));
	        this.knobPosition=((value - minValue)*100.f)/(maxValue - minValue);
            // Values are only sent while the playback service exists; the preference is stored
            // either way.
            if(SongService.instance!=null)
            MainActivity.OnFxValue(index,value,(float) (pitch*100),masterTempo);
            // With master tempo on, pitch is zeroed after sending, so the label shows 0.00.
            if(masterTempo)pitch=0;
            String pitchText="\t"+String.format("%.2f",pitch);
            label.setText(paramName + "\n"+"Pitch: "+pitchText);
            this.numberPicker.setValue(value);
        }
        else
            if(type==EffectType.PITCH_SHIFT)
            {
            	if(SongService.instance!=null)
            	MainActivity.OnFxValue(index,value,(float)(pitch*100),masterTempo);
	        	this.knobPosition=((value - minValue)*100.f)/(maxValue - minValue);
                this.numberPicker.setValue(value);
            }
            else
            {
            	if(SongService.instance!=null)
		        MainActivity.OnFxValue(index,value,(float) (pitch*100),masterTempo);
	        	this.knobPosition=((value- minValue)*100.f)/(maxValue - minValue);
                this.numberPicker.setValue(value);

            }
		if(!postCall)
		{
            // Marks the slider callback of the setProgress below as self-caused, so it is skipped
            // instead of looping back into onSliderMoved; an unchanged position gives no callback.
            ignoreCallback=true;
            if(mode==0)
		{if(knob.getValue()!=knobPosition)
			knob.setValue((int) knobPosition);
		}
		if(slider.getProgress()!=knobPosition)
            slider.setProgress((int) knobPosition);
		ignoreCallback=false;
		}
		// Each display update persists the value under the parameter-specific key, so restarts and
		// reloadFromPrefs restore it.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("music_player_" + paramName, value);
        editor.apply();
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		int height = b - t;
		int minsize;
		// Mode 1 lays out on every pass with the slider centred and the picker in the bottom
		// fifth; heights are measured from height-50.
		if(mode==1)
		{
			minsize=height-50;
			int knobSize=(minsize)/5;
			int sliderMargin=5;
			int middle=width/2;
			label.layout(30, -3, width-5,knobSize+sliderMargin);
			label.setWidth(width-5-30);
			slider.layout(middle-35,knobSize,middle+35,4*minsize/5-sliderMargin);
			rightBorder.layout(width-2, 0, width, minsize+50);
			bottomBorder.layout(0, minsize+48, width, minsize + 50);
			layoutParams.weight=1;
			layoutParams.gravity= Gravity.LEFT;
			slider.setLayoutParams(layoutParams);
			resetButton.layout(0, knobSize, knobSize*2/3, knobSize*5/3);
			int margin=width/20;
			numberPicker.layout(margin, minsize*4/5,width-margin,height);
		}
		else
		{
			// Mode 0 only re-lays out on size changes, and also re-syncs the knob and slider to
			// the stored value then.
			if (changed)
			{

				// Square knob area sized by the smaller of the width and the height less 50 pixels
				// reserved below.
				if(width<height-50)minsize=width;else minsize=height-50;
				knob.layout(width / 2 - minsize *7 / 20, minsize * 2 / 10,	width / 2 + minsize*5/20, minsize * 8 / 10);
				label.layout(minsize/4*7/4, 0, width-5, (int)((float)minsize/5));
				slider.layout(width-80, 5,width- 15, minsize -5);
				rightBorder.layout(width-4, 0, width, minsize+50);
				bottomBorder.layout(0, minsize+46, width, minsize + 50);
				slider.setMinimumWidth(35);
				slider.setMaxBarWidth(75);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight=1;
				params.gravity= Gravity.LEFT;
				slider.setLayoutParams(params);
				slider.setBackgroundColor(Color.DKGRAY);
				// Example: value 1.25 in range 0.5..2 gives (0.75*100)/1.5 = 50.
				final int seek=(int) ((value - minValue)*100.f / (maxValue - minValue));
				knob.setValue(seek);
				slider.post(new Runnable() {
					@Override
					public void run() {
						syncSlider(seek);
					}
				});
				resetButton.layout(0, 0,minsize/4, minsize/4);
				numberPicker.layout(width/5, minsize*4/5,width-width/5,height);

			}
		}
	}
    public void setMasterTempo(boolean masterTempo)
    {
        this.masterTempo = masterTempo;
    }
    /**
     * Moves the slider and the number picker to show the current value without taking a value
     * back from the slider.
     */
    void syncSlider(int seek)
    {
        numberPicker.setValue(value);
        ignoreCallback=true;
        slider.setProgress(seek);
        ignoreCallback=false;
    }
    /**
     * Moves the slider with callbacks enabled, so onSliderMoved runs and the value is recomputed
     * and sent.
     */
    public void setSeekbarValue(final int seek)
    {
    slider.post(new Runnable() {
            @Override
            public void run() {
                slider.setProgress(seek);
            }
        });
    }
	/**
	 * Applies a value from code: updateDisplay sends and stores it and computes knobPosition, then
	 * the slider and knob follow with the slider callback suppressed.
	 */
	public void setValue(float value)
	{
		ignoreCallback=true;
		this.value=value;
		updateDisplay(true);
		slider.setProgress((int) knobPosition);
		if(mode==0)
        knob.setValue((int) knobPosition);
		ignoreCallback=false;
	}
}
