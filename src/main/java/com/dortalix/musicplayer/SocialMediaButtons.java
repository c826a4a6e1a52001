/*
 * Lays out a horizontal strip of eight equal-width image buttons. They open social pages, the
 * website and the store listing, start a media rescan, and open settings. init fills the buttons
 * array in a fixed order, and setSelectedButton and onLayout both index that array. Most click
 * actions go through MainActivity.instance. The scan runs on a worker thread and uses scanHandler
 * to dismiss its progress dialog on the main thread.
 */
package com.dortalix.musicplayer;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dortalix.musicplayer.library.MediaUtils;

import java.io.File;

public class SocialMediaButtons extends ViewGroup {
	ImageButton facebookButton, twitterButton, instagramButton, youtubeButton, websiteButton, storeButton, scanButton, settingsButton;	
	Context context;
    Handler mainHandler;	
	Handler callbackHandler;	
	ProgressDialog progressDialog;
	int selectedIndex;
	ImageButton [] buttons;
	private Handler scanHandler;				
	
	
    public SocialMediaButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * Tries the profile URI with the intent limited to the Instagram package. If no activity
     * handles it, the same profile opens as a web URL. The fallback start is not caught.
     */
    public static void openInstagram(Context context) { 
   	 
        try {
        	 Uri uri = Uri.parse("http://instagram.com/_u/examplestudio");
        	 Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        	 instagramIntent.setPackage("com.instagram.android");

        	 context.startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {

        	  context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplestudio/")));
        }
    }
    
    /**
     * getPackageInfo throws when the app is not installed, and any exception switches to the
     * browser URL. Only the app intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openTwitter(Context context) {
    	String screenName = "examplestudio";
    	Intent intent;
    	try {
    	    // get the Twitter app if possible
    	    context.getPackageManager().getPackageInfo("com.twitter.android", 0);
    	    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + screenName));
    	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	} catch (Exception e) {
    	    // no Twitter app, revert to browser
    	    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + screenName));
    	}
    	context.startActivity(intent);
    }	
	
    /**
     * Builds one cancelable, indeterminate spinner dialog that every scan click reuses.
     */
    void init(Context context) {
		this.context = context;	
		selectedIndex = 0;
        scanHandler = new Handler(Looper.getMainLooper());
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.dialog_scanning); 
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);			
		facebookButton = new ImageButton(context);
		twitterButton = new ImageButton(context);
		instagramButton = new ImageButton(context);
		youtubeButton = new ImageButton(context);
		websiteButton = new ImageButton(context);
		storeButton = new ImageButton(context);
		scanButton = new ImageButton(context);
		settingsButton = new ImageButton(context);
        mainHandler = new Handler(Looper.getMainLooper());    
        callbackHandler = new Handler(Looper.getMainLooper());	 		
		// The array order sets both the left-to-right position and the index that
		// setSelectedButton uses, so index 0 is Facebook and index 7 is settings.
		buttons = new ImageButton[8];
		buttons[0] = facebookButton;
		buttons[1] = twitterButton;
		buttons[2] = instagramButton;
		buttons[3] = youtubeButton;
		buttons[4] = websiteButton;
		buttons[5] = storeButton;
		buttons[6] = scanButton;
		buttons[7] = settingsButton;
		// Each button gets the same background and 5 px padding and is added as a child in array
		// order.
		for (int i = 0; i < buttons.length; i ++) {
			buttons[i].setBackgroundResource(R.drawable.theme_button_large);
			buttons[i].setAdjustViewBounds(true);
			buttons[i].setPadding(5, 5, 5, 5);		
			addView(buttons[i]);
		}
        
		facebookButton.setImageResource(R.drawable.ic_facebook);
		twitterButton.setImageResource(R.drawable.ic_twitter);
		instagramButton.setImageResource(R.drawable.ic_instagram);	
		youtubeButton.setImageResource(R.drawable.ic_youtube);	
		websiteButton.setImageResource(R.drawable.ic_website);	
		storeButton.setImageResource(R.drawable.ic_info);
		scanButton.setImageResource(R.drawable.ic_theme_refresh);
		settingsButton.setImageResource(R.drawable.ic_settings);  		

		// Marks the first button as selected at startup.
		setSelectedButton(0);
		

		
        facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				openFacebook(context);
			}
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				openTwitter(context);
			}
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				openInstagram(context);
			}
        });  
        
        youtubeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Exceptions while starting the browser, such as no handler, are swallowed, so the
				// click then does nothing.
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse("https://www.youtube.com/c/ExampleStudio"));
					MainActivity.instance.startActivity(browserIntent);
				} catch (Exception e) {
				}					
			}
        }); 

        websiteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			
			public void onClick(View v) {					
				MainActivity.instance.openUrl("http://www.musicapp.example");
			}
        }); 

        storeButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {	
				MainActivity.openPlayStore(context, "com.dortalix.musicplayer");			
			}
        }); 
        
        scanButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {	
				try {
					// The dialog is shown on the UI thread before the worker starts. Both scans
					// share one try, so an exception in the /storage scan skips the external
					// storage scan.
					progressDialog.show();
					Thread thread = new Thread(new Runnable() {          		
						@Override
						public void run() {		
							try {
								MediaUtils.scanDirectory(MainActivity.instance, new File("/storage"));
								MediaUtils.scanDirectory(MainActivity.instance, Environment.getExternalStorageDirectory());
							} catch (Exception e) {
							} finally {
								// Dismissal is posted once both scans end, also when one throws.
								scanHandler.post(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
									}
								});
							}
						}}	
					);
					thread.start();
				} catch (Exception e) {

				}
			}
        });  
        
        settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			
			public void onClick(View v) {					
				MainActivity.instance.startActivity(new Intent(MainActivity.instance, SettingsActivity.class));
			}
        }); 			
		
	}
    

	

	
    /**
     * Reads the installed Facebook package to choose between two app URI forms by its versionCode.
     * A missing package opens the web page. Any other exception also tries the web page and
     * swallows its failure. A failure to launch the chosen app URI is swallowed too.
     */
    public void openFacebook(Context context) {
       final String appUrl = "fb://page/examplestudio";
       final String appNewUrl = "fb://facewebmodal/f?href=https://www.facebook.com/examplestudio";
       final String webUrl = "https://www.facebook.com/examplestudio";   

       PackageManager manager = context.getPackageManager();
       String url;
       try {   	
           // throws a NameNotFoundException if the app is not installed in your device
           PackageInfo info = manager.getPackageInfo("com.facebook.katana", 0);
           if (info.versionCode >= 3002850) { // newer versions of fb app
               url = appNewUrl;
           } else { //older versions of fb app
               url = appUrl;
           }
       } catch (PackageManager.NameNotFoundException e) {
           // NameNotFoundException has to be caught before the general Exception clause. This
           // branch's startActivity is not guarded.
           Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
           context.startActivity(browserIntent);
           return;
       } catch (Exception e) {
		   	  try {
				   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
				   context.startActivity(browserIntent);
		   	  } catch (Exception e2) {

		   	  }
		   	  return;
       }
       try {
    	   final Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
    	   facebookIntent.setData(Uri.parse(url));
    	   context.startActivity(facebookIntent);
       } catch (Exception e) {
       }
    }       
        
        

	/**
	 * Exactly the button at selectedIndex is marked selected and all others are cleared. An index
	 * outside 0..7 leaves all eight cleared.
	 */
	public void setSelectedButton(int selectedIndex) {
		for (int i = 0; i < buttons.length; i ++) {	
			if (i != selectedIndex) { 
				buttons[i].setSelected(false);
			} else {
				buttons[i].setSelected(true);	
			}
		}		
	}

  

	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		// Children are placed only when this view's bounds change.
		if (!isChanged) return;
		int w=r-l;
		int h=b-t;
		// Integer division splits the width into eight columns. For w = 1000, d = 125 and the last
		// button spans 875..1000. For w = 1005, d is still 125 and 5 px are left empty on the
		// right.
		int d = w / buttons.length;
		for(int i=0;i < buttons.length; i ++) {
			ImageButton v = buttons[i];	
			v.layout(i * d, 0, (i + 1) * d, h);
		}
	}
	
	
}
