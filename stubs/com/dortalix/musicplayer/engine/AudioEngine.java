/*
 * Stand-in for the player's native audio engine (a JNI library in the original, not rebuilt here:
 * it is a renderer and an audio device). MainActivity's static engine methods hand on to it. It
 * keeps the player's state honestly but makes no sound: the loaded file and its duration, playing
 * or paused, a position that advances with the clock times the speed while playing, seeking by
 * fraction, end of file, the effect values it was given and the speed that follows from the tempo
 * effects. Offline rendering and encoding copy the input file to the output and report progress.
 */
package com.dortalix.musicplayer.engine;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class AudioEngine {
    /** Effect numbers as the effect knobs send them. */
    public static final int FX_PITCH_TEMPO_SHIFT = 5;
    public static final int FX_TEMPO_SHIFT = 7;

    private static int sampleRate = 44100;
    private static String path;
    private static int durationMs;
    private static boolean playing;
    /** Position at the moment of the last state change, and when that was. */
    private static double basePositionMs;
    private static long baseTimeMs;
    private static final float[] fxValues = new float[21];
    private static final boolean[] fxMasterTempo = new boolean[21];
    private static volatile double progress;
    private static int encoderSampleRate;
    private static float renderedTempo;
    private static int renderedPitchCents;

    static {
        resetEffects();
    }

    private static void resetEffects() {
        fxValues[FX_PITCH_TEMPO_SHIFT] = 1;
        fxValues[FX_TEMPO_SHIFT] = 1;
    }

    public static synchronized void startAudio(int rate, int bufferFrames) {
        sampleRate = rate;
    }

    /** Loads a file; the player keeps its playing state and starts at the beginning. */
    public static synchronized void openFile(String file) {
        path = file;
        durationMs = readDurationMs(file);
        basePositionMs = 0;
        baseTimeMs = now();
    }

    public static synchronized String getPath() {
        return path;
    }

    /** 0 stops and rewinds, 1 pauses, 2 plays. */
    public static synchronized void onPlayPause(int state) {
        if (state == 0) {
            playing = false;
            basePositionMs = 0;
        } else if (state == 1) {
            basePositionMs = position();
            playing = false;
        } else if (state == 2 && path != null) {
            basePositionMs = position();
            playing = true;
        }
        baseTimeMs = now();
    }

    public static synchronized boolean isPlaying() {
        return playing && !isEndOfFile();
    }

    public static synchronized int getPositionMs() {
        return (int) position();
    }

    public static synchronized int getDurationMs() {
        return durationMs;
    }

    public static synchronized boolean isEndOfFile() {
        return path != null && durationMs > 0 && position() >= durationMs;
    }

    public static synchronized void seek(double fraction) {
        fraction = Math.max(0, Math.min(1, fraction));
        basePositionMs = fraction * durationMs;
        baseTimeMs = now();
    }

    /** Playback speed: the tempo knob times the pitch/tempo rate, unless master tempo keeps it. */
    public static synchronized float getSpeed() {
        float tempo = fxValues[FX_TEMPO_SHIFT] == 0 ? 1 : fxValues[FX_TEMPO_SHIFT];
        float rate = fxMasterTempo[FX_PITCH_TEMPO_SHIFT] ? 1 : fxValues[FX_PITCH_TEMPO_SHIFT];
        return tempo * rate;
    }

    public static synchronized void setFx(int fx, float value, float pitchCents, boolean masterTempo) {
        if (fx < 1 || fx >= fxValues.length) {
            return;
        }
        // the position so far was played at the old speed
        basePositionMs = position();
        baseTimeMs = now();
        fxValues[fx] = value;
        fxMasterTempo[fx] = masterTempo;
    }

    public static synchronized float getFxValue(int fx) {
        return fxValues[fx];
    }

    /** Renders inFile to outWav (a copy here) and returns the output's sample rate. */
    public static int timeStretch(String inFile, String outWav, float tempo, int pitchCents) {
        synchronized (AudioEngine.class) {
            renderedTempo = tempo;
            renderedPitchCents = pitchCents;
        }
        copy(inFile, outWav);
        int rate = readWavSampleRate(inFile);
        return rate > 0 ? rate : sampleRate;
    }

    public static synchronized float getRenderedTempo() {
        return renderedTempo;
    }

    public static synchronized int getRenderedPitchCents() {
        return renderedPitchCents;
    }

    public static synchronized void initEncoder(int channels, int rate, int kbps, int mode, int quality) {
        encoderSampleRate = rate;
    }

    public static synchronized int getEncoderSampleRate() {
        return encoderSampleRate;
    }

    public static void encode(String wavIn, String mp3Out) {
        copy(wavIn, mp3Out);
    }

    public static double getProgress() {
        return progress;
    }

    public static synchronized void cleanup() {
        playing = false;
        path = null;
        durationMs = 0;
        basePositionMs = 0;
        java.util.Arrays.fill(fxValues, 0);
        java.util.Arrays.fill(fxMasterTempo, false);
        resetEffects();
    }

    private static long now() {
        return SystemClock.uptimeMillis();
    }

    private static double position() {
        double position = basePositionMs;
        if (playing) {
            position += (now() - baseTimeMs) * getSpeed();
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    private static int readDurationMs(String file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                return Integer.parseInt(duration);
            }
        } catch (RuntimeException e) {
            // not a file the platform can read: try the WAV header
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
        return readWavDurationMs(file);
    }

    /** Duration from a RIFF/WAVE header: the data chunk's size over the byte rate; 0 otherwise. */
    public static int readWavDurationMs(String file) {
        long[] header = readWavHeader(file);
        return header == null || header[1] == 0 ? 0 : (int) (header[2] * 1000 / header[1]);
    }

    static int readWavSampleRate(String file) {
        long[] header = readWavHeader(file);
        return header == null ? 0 : (int) header[0];
    }

    /** {sample rate, byte rate, data size} of a WAV file, or null. */
    private static long[] readWavHeader(String file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return null;
            }
            in.skipBytes(4);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return null;
            }
            long rate = 0;
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    in.skipBytes(4);
                    rate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.seek(in.getFilePointer() + size - 12);
                } else if ("data".equals(chunk)) {
                    return new long[]{rate, byteRate, Math.min(size, in.length() - in.getFilePointer())};
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            // unreadable: no header
        }
        return null;
    }

    private static void copy(String from, String to) {
        progress = 0;
        File source = new File(from);
        long total = Math.max(1, source.length());
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                progress = (double) done / total;
            }
        } catch (IOException e) {
            // the output stays incomplete, as a failed render would leave it
        }
        progress = 1;
    }
}
