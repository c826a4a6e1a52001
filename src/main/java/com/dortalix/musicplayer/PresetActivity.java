/*
 * Asks for a name, saves the current settings as a preset through ControlPanel.instance, selects
 * that preset in MainActivity's list and applies it.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class PresetActivity extends Activity {
	ImageButton saveButton;
	ImageButton cancelButton;
	EditText nameEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preset_save);
		nameEditText = findViewById(R.id.NameEditText);
		saveButton = findViewById(R.id.SaveButton);
		cancelButton = findViewById(R.id.CancelButton);	
		saveButton.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				String name = nameEditText.getText().toString();
				// Saving comes first so that the new name is already in getPresetNames when the
				// loop searches it. The first equal name sets the selection index. If no name
				// matches, the selection is left unchanged.
				ControlPanel.instance.savePreset(name);
				String[] presetNames = ControlPanel.instance.getPresetNames();
				for (int i = 0; i < presetNames.length; i ++) {
					if(name.equals(presetNames[i])) {
						MainActivity.instance.setPresetSelection(i);
						break;
					}
				}				
				// The preset is applied by name after the selection is moved to it.
				ControlPanel.instance.applyPresetByName(name);			
				finish();
			}
		});
		cancelButton.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				finish();
			}	
		});
	}
}
