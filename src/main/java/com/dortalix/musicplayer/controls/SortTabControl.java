/*
 * Lays out five tab buttons in one equal-width row and switches the main list's view when one is
 * tapped. setup builds, styles, adds and labels the buttons, then selects the first; each click
 * listener calls into MainActivity.instance and then highlights its own tab through selectTab.
 * onLayout sets the children's bounds directly from this view's width.
 */
package com.dortalix.musicplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortalix.musicplayer.MainActivity;
import com.dortalix.musicplayer.R;
import com.dortalix.musicplayer.adapter.DisplayMode;

public class SortTabControl extends ViewGroup {
    /**
     * Points at the most recently constructed control, since setup overwrites it on each
     * construction.
     */
    public static SortTabControl instance;

    /**
     * Array order fixes both the left-to-right position and the index selectTab uses: 0 songs, 1
     * album, 2 artist, 3 playlists, 4 folders.
     */
    Button[] tabButtons;

    Button songsButton;
    Button albumButton;
    Button artistButton;
    Button playlistButton;
    Button foldersButton;

    public SortTabControl(Context context, AttributeSet attrs){
        super(context,attrs);
        setup(context);
    }

    void setup(Context context) {
        instance = this;

        tabButtons = new Button[5];

        songsButton = new Button(context);
        albumButton = new Button(context);
        artistButton = new Button(context);
        playlistButton = new Button(context);
        foldersButton = new Button(context);

        tabButtons[0] = songsButton;
        tabButtons[1] = albumButton;
        tabButtons[2] = artistButton;
        tabButtons[3] = playlistButton;
        tabButtons[4] = foldersButton;

        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setBackgroundResource(R.drawable.sort_button);
            tabButtons[i].setTextColor(Color.WHITE);
            tabButtons[i].setTextSize(13);
            addView(tabButtons[i]);
        }

        songsButton.setText(context.getString(R.string.songs));
        albumButton.setText(context.getString(R.string.album));
        playlistButton.setText(context.getString(R.string.playlists));
        artistButton.setText(context.getString(R.string.artist));
        foldersButton.setText(context.getString(R.string.folders));

        // Only the highlight is set at start; no display mode is sent to MainActivity here.
        selectTab(0);

        songsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity.instance must already exist when a tab is tapped; the mode is set,
                // then applied, then the tab highlighted, and the album, artist and playlist tabs
                // follow the same order.
                MainActivity.instance.setListMode(DisplayMode.SONGS);
                MainActivity.instance.applyDisplayMode(DisplayMode.SONGS);
                selectTab(0);
            }
        });

        albumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.setListMode(DisplayMode.ALBUM);
                MainActivity.instance.applyDisplayMode(DisplayMode.ALBUM);
                selectTab(1);
            }
        });

        artistButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.setListMode(DisplayMode.ARTIST);
                MainActivity.instance.applyDisplayMode(DisplayMode.ARTIST);
                selectTab(2);
            }
        });

        playlistButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.setListMode(DisplayMode.PLAYLIST);
                MainActivity.instance.applyDisplayMode(DisplayMode.PLAYLIST);
                selectTab(3);
            }
        });

        foldersButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other tabs, folders sets no display mode and only makes the list
                // visible.
                MainActivity.instance.setListVisible(true);
                selectTab(4);
            }
        });

    }

    /**
     * Marks only the given index as selected and clears the rest; an index outside 0 to 4 clears
     * all of them.
     */
    public void selectTab(int tab){
        for (int i = 0; i < tabButtons.length; i++) {
            if (i != tab){
                tabButtons[i].setSelected(false);
            } else {
                tabButtons[i].setSelected(true);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        // Children are placed only when this view's size or position changed; otherwise their
        // earlier bounds stay.
        if (!changed) return;

        // Split the available width evenly between the tabs
        int width = (right - left) / tabButtons.length;
        int height = bottom - top;

        for (int i = 0; i < tabButtons.length; i++) {
            // Integer division drops the remainder: 503 px across five tabs gives 100 px each,
            // leaving 3 px empty at the right edge.
            tabButtons[i].layout(i * width,0, (i + 1) * width,height);
        }

    }
}
