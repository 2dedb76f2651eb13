/*
 * Stand-in for the MP3 recorder library (com.czt.mp3recorder 1.0.4, native LAME; the registry does
 * not serve it) and for the microphone it records from. start() opens the file given to the
 * constructor; stop() writes into it a valid MP3 of silence lasting the time between start and stop:
 * MPEG-1 Layer III frames, 44.1 kHz mono, 128 kbit/s (header FF FB 90 C4), whose side info and main
 * data are all zero, which decoders play as silence. Time is read from SystemClock, as the app's
 * own recording timer is.
 */
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    private static final int BIT_RATE = 128000;
    /** MPEG-1 Layer III, no CRC / 128 kbit/s, 44.1 kHz, no padding / mono, original. */
    private static final byte[] HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4};
    /** 144 * bitrate / sample rate, rounded down (no padding byte). */
    private static final int FRAME_SIZE = 144 * BIT_RATE / SAMPLE_RATE;

    private final File recordFile;
    private OutputStream out;
    private long startedAt;
    private boolean recording;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        out = new BufferedOutputStream(new FileOutputStream(recordFile));
        startedAt = SystemClock.elapsedRealtime();
        recording = true;
    }

    /**
     * The whole file is written here, as zeroed silent frames; the library instead encodes
     * microphone sound while recording.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        long millis = Math.max(0, SystemClock.elapsedRealtime() - startedAt);
        long frames = Math.max(1, (millis * SAMPLE_RATE + 1000L * SAMPLES_PER_FRAME - 1) / (1000L * SAMPLES_PER_FRAME));
        byte[] frame = new byte[FRAME_SIZE];
        System.arraycopy(HEADER, 0, frame, 0, HEADER.length);
        try {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException ignored) {
            // the file stays as far as it got, like a recording cut short
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
            out = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
