package com.dortalix.musicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.dortalix.musicplayer.adapter.DisplayMode;
import com.dortalix.musicplayer.adapter.MediaAdapter;
import com.dortalix.musicplayer.adapter.PlaylistAdapter;
import com.dortalix.musicplayer.controls.PlaybackControl;
import com.dortalix.musicplayer.controls.SortTabControl;
import com.dortalix.musicplayer.engine.AudioEngine;
import com.dortalix.musicplayer.library.MediaUtils;
import com.dortalix.musicplayer.library.PlaybackState;
import com.dortalix.musicplayer.library.Song;
import com.dortalix.musicplayer.service.SongService;
import com.raltatia.sdk.domain.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * The start screen: the library list with its sort tabs and search box, the transport controls,
 * both effect panels with the preset spinner and the render control, the social buttons and the
 * pro promotion. It owns the play queue and hands the engine calls on to the audio engine.
 */
public class MainActivity extends Activity {

    public static MainActivity instance;

    /**
     * The presets ControlPanel seeds on the first start; moving a knob while one of them other
     * than the user preset is selected switches to the user preset.
     */
    static final int STOCK_PRESETS = 9;
    static final int USER_PRESET = 1;

    ArrayList<Song> songs = new ArrayList<Song>();
    MediaAdapter mediaAdapter;
    PlaylistAdapter playlistAdapter;
    ListView listView;
    EditText searchBox;
    volatile String searchText = "";
    /** What the rows of mediaAdapter show now: SONGS once an album or artist is opened. */
    DisplayMode browseMode = DisplayMode.SONGS;
    /** The display mode of the selected tab. */
    DisplayMode tabMode = DisplayMode.SONGS;
    /** The playlist whose songs are listed, or -1. */
    long openPlaylistId = -1;
    Spinner presetSpinner;
    int presetIndex;
    View promoView;
    View playlistPanel;
    TextView playlistPanelName;
    Playlist panelPlaylist;
    TextView progressText;
    ProgressBar progressBar;
    Button playButton;
    Button pauseButton;
    AlertDialog termsDialog;
    SharedPreferences prefs;
    /** The list shows check boxes to choose songs for a playlist. */
    boolean selectionMode;

    // ----------------------------------------------------------------------------------------
    // The audio engine
    // ----------------------------------------------------------------------------------------

    public static void StartAudio(int sampleRate, int bufferFrames) {
        AudioEngine.startAudio(sampleRate, bufferFrames);
    }

    public static void OpenFile(String path) {
        AudioEngine.openFile(path);
    }

    /**
     * 0 stops and rewinds, 1 pauses, 2 plays.
     */
    public static void OnPlayPause(int state) {
        AudioEngine.onPlayPause(state);
    }

    public static boolean IsPlaying() {
        return AudioEngine.isPlaying();
    }

    public static int GetPositionMs() {
        return AudioEngine.getPositionMs();
    }

    public static int GetDurationMs() {
        return AudioEngine.getDurationMs();
    }

    public static boolean IsEndOfFile() {
        return AudioEngine.isEndOfFile();
    }

    /**
     * Seeks to a fraction 0..1 of the file.
     */
    public static void SeekPlayer(double fraction) {
        AudioEngine.seek(fraction);
    }

    public static float GetSpeed() {
        return AudioEngine.getSpeed();
    }

    public static void OnFxValue(int fx, float value, float pitchCents, boolean masterTempo) {
        AudioEngine.setFx(fx, value, pitchCents, masterTempo);
    }

    /**
     * Renders inPath to a WAV file with the tempo and pitch; returns the output's sample rate.
     */
    public static int OfflineTimeStretching(String inPath, String outWav, float tempo, int pitchCents) {
        return AudioEngine.timeStretch(inPath, outWav, tempo, pitchCents);
    }

    public static double GetProgress() {
        return AudioEngine.getProgress();
    }

    public static void InitEncoder(int channels, int sampleRate, int kbps, int mode, int quality) {
        AudioEngine.initEncoder(channels, sampleRate, kbps, mode, quality);
    }

    public static void EncodeFile(String wavIn, String mp3Out) {
        AudioEngine.encode(wavIn, mp3Out);
    }

    public static void Cleanup() {
        AudioEngine.cleanup();
    }

    // ----------------------------------------------------------------------------------------
    // Start
    // ----------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything reads it: the panels, BillingManager and the adapters all do.
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Appodeal.initialize(this, Appodeal.BANNER_BOTTOM);
        BillingManager billing = BillingManager.getInstance(this);
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.media_list);
        searchBox = findViewById(R.id.search_text);
        presetSpinner = findViewById(R.id.preset_spinner);
        promoView = findViewById(R.id.promo);
        playlistPanel = findViewById(R.id.playlist_panel);
        playlistPanelName = findViewById(R.id.playlist_panel_name);
        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progress_bar);
        playButton = findViewById(R.id.main_play);
        pauseButton = findViewById(R.id.main_pause);

        songs.addAll(MediaUtils.getAllSongs(this));
        mediaAdapter = new MediaAdapter(this, R.layout.list_item_media, songs);
        playlistAdapter = new PlaylistAdapter(this, R.layout.list_item_playlist, MediaUtils.getPlaylists(this).getPlaylists());
        listView.setAdapter(mediaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                applySearch();
            }
        });

        PlaybackState.notificationHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // position ms, duration ms, percent
                Integer[] progress = (Integer[]) msg.obj;
                progressText.setText(MediaUtils.formatDuration(progress[0]) + " / " + MediaUtils.formatDuration(progress[1]));
                progressBar.setProgress(progress[2]);
            }
        };

        setupButtons();
        setupPresetSpinner();
        // the preset the spinner restored is the one UPDATE and DELETE work on
        ControlPanel.instance.selectedPreset = ControlPanel.instance.presetList.get(presetIndex);
        setPromoVisible(!billing.refreshPurchased());
        updateButtons();

        // The service sets up its media session and handlers when it is created; songs play
        // through it later.
        startService(new Intent(this, SongService.class));

        if (!prefs.getBoolean("TERMS_OF_SERVICE_INITED", false)) {
            showTermsDialog();
        } else if (prefs.getBoolean("DATA_SDK_ENABLED", false) && prefs.getBoolean("DATA_SDK_SETTING_ENABLED", true)) {
            startDataSdks();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The choice that opened the playlist chooser or editor is over: only the songs ticked in
        // select mode stay checked.
        Iterator<Song> checked = mediaAdapter.getCheckedItems().iterator();
        while (checked.hasNext()) {
            if (!checked.next().isSelected()) {
                checked.remove();
            }
        }
        // PlayOrderActivity moves a song in the media store: show the playlist as it is now
        if (openPlaylistId != -1) {
            for (Playlist playlist : MediaUtils.getPlaylists(this).getPlaylists()) {
                if (playlist.getPlaylistId() == openPlaylistId) {
                    openPlaylist(playlist);
                }
            }
        }
    }

    void setupButtons() {
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLibrary();
            }
        });
        findViewById(R.id.select_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMode = !selectionMode;
                if (selectionMode) {
                    mediaAdapter.setSelectionMode(true);
                } else {
                    mediaAdapter.setAllSelected(false);
                    mediaAdapter.clearSelection();
                }
            }
        });
        findViewById(R.id.main_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackControl.playPrevious(MainActivity.this);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackControl.resume(MainActivity.this);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackControl.pause(MainActivity.this);
            }
        });
        findViewById(R.id.main_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackControl.stop(MainActivity.this);
            }
        });
        findViewById(R.id.main_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaybackControl.shuffle)
                    PlaybackControl.playRandom(MainActivity.this);
                else
                    PlaybackControl.playNext(MainActivity.this);
            }
        });
        findViewById(R.id.main_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AudioPlayerActivity.class));
            }
        });
        findViewById(R.id.preset_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PresetActivity.class));
            }
        });
        findViewById(R.id.preset_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlPanel.instance.updateSelectedPreset();
            }
        });
        findViewById(R.id.preset_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preset selected = ControlPanel.instance.getSelectedPreset();
                ControlPanel.instance.deleteSelectedPreset();
                if (selected != null && ControlPanel.instance.presetList.find(selected.getName()) == null) {
                    selectPreset(0);
                }
            }
        });
        findViewById(R.id.render_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderCurrentSong();
            }
        });
        promoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeClicked(false);
            }
        });
        findViewById(R.id.playlist_panel_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelPlaylist != null) {
                    // the playlist as the media store holds it now, moves and removals included
                    panelPlaylist.setTracks(MediaUtils.getPlaylistSongs(panelPlaylist.getPlaylistId()));
                    panelPlaylist.saveToFile();
                    Toast.makeText(MainActivity.this, panelPlaylist.getName(), Toast.LENGTH_SHORT).show();
                }
                togglePlaylistPanel(false);
            }
        });
        findViewById(R.id.playlist_panel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlaylistPanel(false);
            }
        });
    }

    // ----------------------------------------------------------------------------------------
    // The list
    // ----------------------------------------------------------------------------------------

    /**
     * Reads the library again; the list shows the selected tab's rows.
     */
    void refreshLibrary() {
        songs.clear();
        songs.addAll(MediaUtils.getAllSongs(this));
        loadPlaylists();
        setListMode(tabMode);
        applyDisplayMode(tabMode);
    }

    /**
     * The storage permission asked for at start: once granted, the library can be read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshLibrary();
        }
    }

    /**
     * A playlist row opens the playlist, an album or artist row lists its songs, and a song row
     * plays the song.
     */
    void onListItemClick(int position) {
        if (listView.getAdapter() == playlistAdapter) {
            openPlaylist(playlistAdapter.getItem(position));
            return;
        }
        ArrayList<Song> visible = mediaAdapter.getVisibleItems();
        if (position >= visible.size()) {
            return;
        }
        if (browseMode == DisplayMode.ALBUM) {
            mediaAdapter.filterByAlbum(visible.get(position).getAlbum());
        } else if (browseMode == DisplayMode.ARTIST) {
            mediaAdapter.filterByArtist(visible.get(position).getArtist());
        } else {
            playIndex(position);
            return;
        }
        browseMode = DisplayMode.SONGS;
        mediaAdapter.setMenuMode(DisplayMode.SONGS);
        applySearch();
    }

    /**
     * Plays row index of the list: the list as it stands becomes the play queue.
     */
    void playIndex(int index) {
        PlaybackControl.active = true;
        PlaybackState.isPaused = false;
        PlaybackState.currentIndex = index;
        if (PlaybackState.uiHandler != null) {
            PlaybackState.uiHandler.sendMessage(PlaybackState.uiHandler.obtainMessage());
        } else {
            startService(new Intent(this, SongService.class));
        }
    }

    void applySearch() {
        if (listView.getAdapter() == playlistAdapter) {
            playlistAdapter.getFilter().filter(searchText);
        } else {
            mediaAdapter.getFilter().filter(searchText);
        }
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * While the list shows songs, the rows it shows become the play queue; album, artist and
     * playlist rows leave the queue as it is. The text filter is applied again. It may run on
     * the player thread, so the list itself is filtered on the UI thread.
     */
    public void filterSongs(final String text) {
        if (browseMode == DisplayMode.SONGS) {
            PlaybackState.queue = new ArrayList<Song>(mediaAdapter.getVisibleItems());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaAdapter.getFilter().filter(text);
            }
        });
    }

    public void setListMode(DisplayMode mode) {
        listView.setAdapter(mode == DisplayMode.PLAYLIST ? playlistAdapter : mediaAdapter);
        listView.setVisibility(View.VISIBLE);
    }

    public void applyDisplayMode(DisplayMode mode) {
        tabMode = mode;
        browseMode = mode;
        openPlaylistId = -1;
        mediaAdapter.setDisplayMode(mode);
        mediaAdapter.setMenuMode(mode);
        applySearch();
    }

    /**
     * Shows or hides the list.
     */
    public void setListVisible(boolean visible) {
        listView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The checked songs, for a new playlist.
     */
    public ArrayList<Song> getSongs() {
        return mediaAdapter.getCheckedItems();
    }

    public void loadPlaylists() {
        playlistAdapter = new PlaylistAdapter(this, R.layout.list_item_playlist, MediaUtils.getPlaylists(this).getPlaylists());
        if (listView.getAdapter() != mediaAdapter) {
            listView.setAdapter(playlistAdapter);
        }
    }

    void openPlaylist(Playlist playlist) {
        openPlaylistId = playlist.getPlaylistId();
        browseMode = DisplayMode.SONGS;
        mediaAdapter.showPlaylist(playlist, false);
        mediaAdapter.setMenuMode(DisplayMode.PLAYLIST);
        listView.setAdapter(mediaAdapter);
    }

    /**
     * Opens the playlist chooser for the checked songs, or for the song whose menu was used.
     */
    public void openPlaylistScreen() {
        ArrayList<Song> checked = mediaAdapter.getCheckedItems();
        if (checked.isEmpty() && mediaAdapter.getSelectedItem() != null) {
            checked.add(mediaAdapter.getSelectedItem());
        }
        startActivity(new Intent(this, PlaylistActivity.class));
    }

    /**
     * Save as: PlaylistCreateActivity names a new playlist of this playlist's songs.
     */
    public void showPlaylistEditor(Playlist playlist, boolean saveAs) {
        ArrayList<Song> checked = mediaAdapter.getCheckedItems();
        checked.clear();
        for (Song track : playlist.getTracks()) {
            checked.add(librarySong(track));
        }
        startActivity(new Intent(this, PlaylistCreateActivity.class));
    }

    /**
     * The library's song with the track's file, or the track when the library has none: playlist
     * tracks carry their member id, and a new playlist needs the audio id.
     */
    Song librarySong(Song track) {
        for (Song song : songs) {
            if (song.getPath() != null && song.getPath().equals(track.getPath())) {
                return song;
            }
        }
        return track;
    }

    /**
     * Shows the panel that saves the playlist whose menu was used.
     */
    public void togglePlaylistPanel(boolean visible) {
        panelPlaylist = playlistAdapter.getSelectedPlaylist();
        playlistPanelName.setText(panelPlaylist == null ? "" : panelPlaylist.getName());
        playlistPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Plays a file, the rendered song: it joins the library list if it is not there, the list
     * shows all songs, and the file plays from there.
     */
    public void playSongPath(String path) {
        Song song = new Song();
        song.setPath(path);
        final Song target = librarySong(song);
        if (target == song) {
            String name = new File(path).getName();
            song.setTitle(name.substring(0, name.lastIndexOf('.')));
            song.setAlbum(MediaStore.UNKNOWN_STRING);
            song.setArtist(MediaStore.UNKNOWN_STRING);
            songs.add(song);
            MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        }
        setListMode(DisplayMode.SONGS);
        SortTabControl.instance.selectTab(0);
        searchBox.setText("");
        applyDisplayMode(DisplayMode.SONGS);
        mediaAdapter.getFilter().filter("", new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                playIndex(mediaAdapter.getVisibleItems().indexOf(target));
            }
        });
    }

    /**
     * Renders the current song, or else the first song listed, with the effect knobs.
     */
    void renderCurrentSong() {
        String source = SongService.getCurrentPath();
        if ((source == null || source.length() == 0) && !mediaAdapter.getVisibleItems().isEmpty()) {
            source = mediaAdapter.getVisibleItems().get(0).getPath();
        }
        if (source == null || source.length() == 0) {
            return;
        }
        String name = new File(source).getName();
        File folder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        String target = new File(folder, name.substring(0, name.lastIndexOf('.')) + "_fx.mp3").getPath();
        ControlPanel.instance.exportAudio(source, target, new Timer(), false);
    }

    // ----------------------------------------------------------------------------------------
    // Presets
    // ----------------------------------------------------------------------------------------

    /**
     * Fills the spinner with ControlPanel's presets. During the panel's first inflation the
     * spinner does not exist yet, and the call does nothing.
     */
    public void setupPresetSpinner() {
        if (presetSpinner == null || ControlPanel.instance == null) {
            return;
        }
        String[] names = ControlPanel.instance.getPresetNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setOnItemSelectedListener(null);
        presetSpinner.setAdapter(adapter);
        presetIndex = Math.min(prefs.getInt(ControlPanelS.instance.prefKey, 0), names.length - 1);
        presetSpinner.setSelection(presetIndex, false);
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != presetIndex) {
                    selectPreset(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The user chose a preset: every knob takes its value.
     */
    void selectPreset(int index) {
        setPresetSelection(index);
        ControlPanel.instance.applyPresetAt(index);
    }

    public void setPresetSelection(int index) {
        presetIndex = index;
        prefs.edit().putInt(ControlPanelS.instance.prefKey, index).apply();
        if (presetSpinner != null) {
            presetSpinner.setSelection(index, false);
        }
    }

    /**
     * A knob moved by the user while a stock preset is selected: the user preset takes the knob
     * values and is selected.
     */
    public void resetPresetIfNeeded() {
        if (presetSpinner == null || ControlPanel.instance == null) {
            return;
        }
        if (presetIndex != USER_PRESET && presetIndex < STOCK_PRESETS && ControlPanel.instance.getUserPreset() != null) {
            ControlPanel.instance.resetUserPreset();
            setPresetSelection(USER_PRESET);
            ControlPanel.instance.selectedPreset = ControlPanel.instance.getUserPreset();
        }
    }

    // ----------------------------------------------------------------------------------------
    // Playback state shown here and in the full-screen player
    // ----------------------------------------------------------------------------------------

    /**
     * A new song plays: the list's highlight, the player screen and the controls follow.
     */
    public static void refreshAll() {
        if (instance != null) {
            instance.mediaAdapter.notifyDataSetChanged();
        }
        if (AudioPlayerActivity.getInstance() != null) {
            AudioPlayerActivity.updateSongInfo();
        }
        updateControls();
    }

    /**
     * While PlaybackState.isPaused, play is offered, and pause otherwise.
     */
    public static void updateControls() {
        AudioPlayerActivity.scheduleButtonUpdate();
        if (instance != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.updateButtons();
                }
            });
        }
    }

    void updateButtons() {
        playButton.setEnabled(PlaybackState.isPaused);
        pauseButton.setEnabled(!PlaybackState.isPaused);
    }

    // ----------------------------------------------------------------------------------------
    // Links, terms, data SDK, ads and billing
    // ----------------------------------------------------------------------------------------

    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, url, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The store app's page of the package, or its web page when no store app is installed.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    void showTermsDialog() {
        termsDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.terms_title)
                .setMessage(R.string.terms_message)
                .setCancelable(false)
                .setPositiveButton(R.string.terms_read, null)
                .create();
        termsDialog.show();
        // the dialog stays until the terms are accepted in PrivacyActivity
        termsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
            }
        });
    }

    public void dismissTermsDialog() {
        if (termsDialog != null) {
            termsDialog.dismiss();
        }
    }

    public void startDataSdks() {
        b_2.start(this);
    }

    public void stopDataSdks() {
        b_2.stop();
    }

    public void setPromoVisible(boolean visible) {
        promoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the pro purchase; with confirm, after the user agrees.
     */
    public void onUpgradeClicked(boolean confirm) {
        if (!confirm) {
            BillingManager.getInstance(this).purchasePro();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_title)
                .setMessage(R.string.upgrade_message)
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BillingManager.getInstance(MainActivity.this).purchasePro();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
