/*
 * Installs a Visualizer source that reads PCM from the ClockedAudioTrack on the same session and
 * computes the waveform and FFT on each call. The listener's rate sets periodMs. Enabling posts a
 * main-looper runnable that triggers a capture every periodMs, and disabling or release removes
 * it.
 */
package stubs;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stand-in for the device's audio effect engine, registered for every Robolectric run in
 * robolectric.properties. Robolectric's Visualizer reports no capture sizes or rate and captures
 * nothing by itself. This one reports a device's capture sizes (128 to 1024) and maximum rate
 * (20 Hz) and, while enabled, captures at the rate asked for: the waveform and the FFT, in the
 * Visualizer's byte layout, of the PCM that the audio track on its session is playing now.
 */
@Implements(Visualizer.class)
public class CapturingVisualizer extends ShadowVisualizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int audioSession;
    private long periodMs;
    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            triggerDataCapture();
            handler.postDelayed(this, periodMs);
        }
    };

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }

    @Implementation
    protected int native_setup(Object visualizer, int audioSession, int[] id, Parcel attributionSource) {
        this.audioSession = audioSession;
        setSource(new VisualizerSource() {
            @Override
            public int getSamplingRate() {
                ClockedAudioTrack track = ClockedAudioTrack.onSession(CapturingVisualizer.this.audioSession);
                return track == null ? 44100000 : track.sampleRate() * 1000;
            }

            @Override
            public int getWaveForm(byte[] waveform) {
                short[] pcm = playingNow(waveform.length);
                for (int i = 0; i < pcm.length; i++) {
                    // Unsigned 8-bit samples, 128 for silence.
                    waveform[i] = (byte) ((pcm[i] >> 8) + 128);
                }
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                int n = fft.length;
                short[] pcm = playingNow(n);
                // cos and sin of -2 pi m / n, for each m below n.
                double[] cos = new double[n];
                double[] sin = new double[n];
                for (int m = 0; m < n; m++) {
                    cos[m] = Math.cos(-2 * Math.PI * m / n);
                    sin[m] = Math.sin(-2 * Math.PI * m / n);
                }
                double[] re = new double[n / 2 + 1];
                double[] im = new double[n / 2 + 1];
                for (int k = 0; k <= n / 2; k++) {
                    for (int i = 0; i < n; i++) {
                        int m = (int) ((long) k * i % n);
                        re[k] += (pcm[i] >> 8) * cos[m];
                        im[k] += (pcm[i] >> 8) * sin[m];
                    }
                }
                // DC and Nyquist real parts first, then (real, imaginary) of each bin between.
                fft[0] = scale(re[0], n);
                fft[1] = scale(re[n / 2], n);
                for (int k = 1; k < n / 2; k++) {
                    fft[2 * k] = scale(re[k], n);
                    fft[2 * k + 1] = scale(im[k], n);
                }
                return Visualizer.SUCCESS;
            }
        });
        return Visualizer.SUCCESS;
    }

    @Override
    @Implementation
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
        // The rate is in milliHertz.
        periodMs = rate > 0 ? 1000000L / rate : 0;
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }

    @Override
    @Implementation
    protected int native_setEnabled(boolean enabled) {
        handler.removeCallbacks(capture);
        if (enabled && periodMs > 0) {
            handler.postDelayed(capture, periodMs);
        }
        return super.native_setEnabled(enabled);
    }

    @Override
    @Implementation
    protected void native_release() {
        handler.removeCallbacks(capture);
        super.native_release();
    }

    private short[] playingNow(int count) {
        ClockedAudioTrack track = ClockedAudioTrack.onSession(audioSession);
        return track == null ? new short[count] : track.playingNow(count);
    }

    private static byte scale(double value, int n) {
        return (byte) Math.max(-128, Math.min(127, Math.round(value * 2 / n)));
    }
}
