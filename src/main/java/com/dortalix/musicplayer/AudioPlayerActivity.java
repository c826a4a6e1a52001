/*
 * Drives the player screen. onCreate stores this activity and a main-looper handler in static
 * fields, inflates the layout, then binds views and sets listeners, so static helpers such as
 * updateButtons and updateSongInfo work only after that. Button clicks call PlaybackControl, then
 * post a 10 ms delayed updateButtons that swaps the pause and resume buttons from
 * PlaybackState.isPaused. A handler placed in PlaybackState.playerHandler takes Integer arrays to
 * refresh the time labels and seek bar. onResume reloads song text and cover art from
 * PlaybackState.queue at currentIndex while SongService runs, then shows or hides the ad banner by
 * purchase state.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.dortalix.musicplayer.controls.PlaybackControl;
import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.PlaybackState;
import com.dortalix.musicplayer.service.SongService;

public class AudioPlayerActivity extends Activity
{
	private Button repeatButton;
	private Button shuffleButton;
	
	ProgressBar seekBar;
	TextView elapsedView;
	TextView durationView;
	
	// UI elements
	static Button previousButton;
	/**
	 * These views are static so the static methods can reach them; each bindViews call overwrites
	 * them with the views of the newest instance.
	 */
	static Button pauseButton;
	static Button nextButton;
	static Button resumeButton;
	static Button stopButton;
	static TextView titleView;
	static TextView albumView;
	static TextView artistView;
	static LinearLayout infoLayout;
	static Context appContext;
	static ImageView portraitArtView;
	static ImageView landscapeArtView;
	/**
	 * Set in onCreate; updateSongInfo reads resources through it, so it must not run before an
	 * instance has been created.
	 */
	static AudioPlayerActivity instance;
	/**
	 * Main-looper handler set in onCreate; scheduleButtonUpdate returns without doing anything
	 * while it is still null.
	 */
	static Handler uiHandler;
	  
	// toggles play-pause button visibility according to the playback state
	public static void updateButtons()
	{
		// The views are assigned in bindViews; before that, this call changes nothing.
		if (pauseButton != null && resumeButton != null)
		{
			// While paused, resumeButton is shown and pauseButton hidden; otherwise the reverse.
			if (PlaybackState.isPaused)
			{
				pauseButton.setVisibility(View.GONE);
				resumeButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.VISIBLE);
				resumeButton.setVisibility(View.GONE);
			}
		}
		
	} // updateButtons
	
	// scheduling play-pause button visibility toggle
	public static void scheduleButtonUpdate()
	{
		if (uiHandler == null)
			return;
		
		// Runs 10 ms later on the main looper, after the current call has returned, so isPaused
		// is read afterwards.
		uiHandler.postDelayed(new Runnable() 
	  	{
			@Override
			public void run()
			{
				updateButtons();
			}
	  	}, 10);
		
	} // scheduleButtonUpdate
	
	// returns the player instance
	public static AudioPlayerActivity getInstance() { return instance; }
	
	// Bind UI elements
	private void bindViews()
	{
		previousButton = findViewById(R.id.btnplay);
		pauseButton = findViewById(R.id.btnprev);
		nextButton = findViewById(R.id.btnpause);
		resumeButton = findViewById(R.id.btnnext);
		stopButton = findViewById(R.id.btnstop);
		repeatButton = findViewById(R.id.btnrepeat);
    	shuffleButton = findViewById(R.id.btnshuffle);
    	portraitArtView = findViewById(R.id.albumcover_portrait);
    	landscapeArtView = findViewById(R.id.albumcover_landscape);
		titleView = findViewById(R.id.tvtitle);
		infoLayout = findViewById(R.id.info_layout);
		artistView =findViewById(R.id.tvartist);
		albumView =findViewById(R.id.tvalbum);
		
		seekBar = findViewById(R.id.progressBar);		
		elapsedView = findViewById(R.id.tvelapsedtime);
		durationView = findViewById(R.id.tvduration);		
		
		// The title and artist labels are put in the selected state here; onConfigurationChanged
		// sets it on the title again after an orientation switch.
		titleView.setSelected(true);
		artistView.setSelected(true);
	} // bindViews

	private void initialize()
	{
		// Views must be bound before listeners are set and before seekBar is used below, otherwise
		// these calls reach null fields.
		bindViews();
		setupButtonListeners();
		
		seekBar.setIndeterminate(false);
		
		// Built with no looper argument, so it attaches to the calling thread's looper, the main
		// thread here because initialize runs from onCreate. Each message's obj must be an
		// Integer[] with at least three entries: elapsed time, duration, then bar progress.
		PlaybackState.playerHandler = new Handler()
		{
		    @Override
		    public void handleMessage(Message msg)
		    {
		    	Integer[] data = (Integer[])msg.obj;
		    	    
		        elapsedView.setText(MediaUtils.formatDuration(data[0]));
		        durationView.setText(MediaUtils.formatDuration(data[1]));
		        // The progress value is applied as given, measured against the bar's maximum.
		        seekBar.setProgress(data[2]);
		    }
		};
		
		seekBar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The touch listener is installed only when the bar is first clicked; from then on
				// every touch seeks, and each later click replaces it with a new listener.
				seekBar.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v2, MotionEvent event)
					{
						// Seek the player to the touched position
						MainActivity.SeekPlayer(event.getX(0) / v2.getWidth());
						return false;
					} // onTouch
				}); // onTouch
			} // onClickListener
		}); // onClickListener
	}	
    	
    private void setupButtonListeners()
	{	
		// resume button
		resumeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// With no current song path, the resume call and the button update are both
				// skipped.
				String currentPath = SongService.getCurrentPath();
				if (currentPath == null || currentPath.length() == 0)
				{
					return;
				}
				
				PlaybackControl.resume(getApplicationContext());
				
				// schedule visibility change
			    uiHandler.postDelayed(new Runnable() 
			    {
					@Override
					public void run()
					{
						updateButtons();
					}
			    }, 10);
			} // onClick
	    }); // OnClickListener
		  
    	// pause button
		pauseButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PlaybackControl.pause(getApplicationContext());
			
				// schedule visibility change
				uiHandler.postDelayed(new Runnable() 
			  	{
					@Override
					public void run()
					{
						updateButtons();
					}
			  	}, 10);
			} // onClick
	    }); // OnClickListener
	  		  
    	// next button
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{  	  
			   	// In shuffle mode, next picks a random song instead of the following one; the
			   	// previous button below works the same way.
			   	if (!PlaybackControl.shuffle)
					PlaybackControl.playNext(getApplicationContext());
			   	else
			   		PlaybackControl.playRandom(getApplicationContext());
			    
				// schedule visibility change
			    uiHandler.postDelayed(new Runnable() 
			    {
					@Override
					public void run()
					{
						updateButtons();
					}
			    }, 10);
			} // onClick
	    }); // OnClickListener
		  
	  	// previous button
		previousButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{				
				if (!PlaybackControl.shuffle)
					PlaybackControl.playPrevious(getApplicationContext());
				else
					PlaybackControl.playRandom(getApplicationContext());
				
				// schedule visibility change
			    uiHandler.postDelayed(new Runnable() 
			    {
					@Override
					public void run()
					{
						updateButtons();
					}
			    }, 10);
			} // onClick
	    }); // OnClickListener
		  
    	// stop button
		stopButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PlaybackControl.stop(getApplicationContext());
				
				// schedule visibility change
			    uiHandler.postDelayed(new Runnable()
			    {
					@Override
					public void run()
					{
						updateButtons();
					}
			    }, 10);
			} // onClick
	    });
		
		repeatButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The boolean returned by toggleRepeat picks the background: true shows the
                // repeat-on image, false the off image.
                if (PlaybackControl.toggleRepeat(getApplicationContext()))
                	repeatButton.setBackgroundResource(R.drawable.btnrepeaton);
                else
                	repeatButton.setBackgroundResource(R.drawable.btnrepeatoff);
            } // onClick
        });
        
        shuffleButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same pattern as repeat: true from toggleShuffle shows the shuffle-on image.
                if (PlaybackControl.toggleShuffle(getApplicationContext()))
                	shuffleButton.setBackgroundResource(R.drawable.btnshuffleon);
                else
                	shuffleButton.setBackgroundResource(R.drawable.btnshuffleoff);
            } // onClick
        });
        
	} // setupButtonListeners
    
    // Updates song information on UI
    protected static void updateSongInfo()
    {
    	// Needs a created instance, because the resources come from getInstance().
    	Resources res = AudioPlayerActivity.getInstance().getResources();
    	 
    	// *** Update song title, artist, album field
        
        try
        {
        	// Every field comes from the queue entry at currentIndex. An exception here, such as
        	// an index out of range, is printed and leaves the previous text in place.
        	String songTitle = PlaybackState.queue.get(PlaybackState.currentIndex).getTitle();
        	String songArtist = PlaybackState.queue.get(PlaybackState.currentIndex).getArtist();
        	String songAlbum = PlaybackState.queue.get(PlaybackState.currentIndex).getAlbum();
        	String songYear = PlaybackState.queue.get(PlaybackState.currentIndex).getYear();
        	
        	titleView.setText(songTitle);      	
        	// Artist and album share one line, for example "Artist - Album".
        	artistView.setText(songArtist + " - " + songAlbum);
        	 
        	// albumView shows the year and is hidden when the year is null or empty.
        	if (songYear != null && songYear.length() > 0)
        	{
        		albumView.setVisibility(View.VISIBLE);
        		albumView.setText(songYear);
        	}
        	else
        	{
        		albumView.setVisibility(View.GONE);
        	}
        }
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
        
        // *** Update album cover image
        
        try
		{
        	 // This is a separate try block, so a failure in the text update above does not stop
        	 // the cover update. Both views get drawables wrapping the same bitmap; when no cover
        	 // is found, the default art is loaded once for each view.
        	 long albumID = PlaybackState.queue.get(PlaybackState.currentIndex).getAlbumId();
             Bitmap bm = MediaUtils.loadAlbumArt(appContext, albumID);
             
             if (bm != null)
             {             
            	 portraitArtView.setImageDrawable(new BitmapDrawable(res, bm));
            	 landscapeArtView.setImageDrawable(new BitmapDrawable(res, bm));
             }
             else
             {
	             portraitArtView.setImageDrawable(new BitmapDrawable(res, MediaUtils.loadDefaultArt(appContext)));
	             landscapeArtView.setImageDrawable(new BitmapDrawable(res, MediaUtils.loadDefaultArt(appContext)));
             }
        }
        catch (Exception e)
        {
              e.printStackTrace();
        }
       
    } // updateSongInfo
    
    @Override
	public void onConfigurationChanged(Configuration config)
    {
	    super.onConfigurationChanged(config);   
	  
	    // Only landscape and portrait are handled; any other orientation value leaves both art
	    // views as they were.
	    int orientation = config.orientation;
	  
	    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	portraitArtView.setVisibility(View.GONE);
	   		landscapeArtView.setVisibility(View.VISIBLE);
	   		titleView.setSelected(true);
	   	}
	   	else if (orientation == Configuration.ORIENTATION_PORTRAIT)
	   	{
	   		portraitArtView.setVisibility(View.VISIBLE);
	   		landscapeArtView.setVisibility(View.GONE);
	   		titleView.setSelected(true);
	   	}
	  
	} // onConfigurationChanged
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Lets the screen follow the device sensor, so both orientations, and the art-view
        // switching below, can occur.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        
        // instance and uiHandler are set before initialize, so the listeners and static helpers
        // find them already assigned.
        instance = this;
        uiHandler = new Handler(Looper.getMainLooper());
        
		// Initialize the interface
        setContentView(R.layout.layout_player);
        
        // appContext is the activity itself; it is used for loading album art and for the billing
        // check.
        appContext = this;
        
        // Controls
        initialize();
    } // onCreate
    
    @Override
    protected void onResume()
    {
        super.onResume();
 
        // Update song information when resuming to activity
        if (MediaUtils.isServiceRunning(SongService.class.getName(), getApplicationContext()))
        {
        	// Song info is refreshed only while SongService is running; updateButtons runs either
        	// way.
        	updateSongInfo();
        }
        
        updateButtons();
      
        // Without a purchase, the bottom Appodeal banner is shown. With a purchase, the banner
        // button view is hidden if the layout contains it.
        if (!BillingManager.getInstance(appContext).refreshPurchased())
        {
        	// Display bottom banner [ad]
	        Appodeal.show(this, Appodeal.BANNER_BOTTOM);
        }
        else
        {        	
        	Button smaatoButton = findViewById(R.id.smaato_banner);
        	if (smaatoButton != null)
        		smaatoButton.setVisibility(View.GONE);
        }
        
    } // onResume
	
} // AudioPlayerActivity
