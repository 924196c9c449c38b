package stubs;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's audio output, registered for every Robolectric run in
 * robolectric.properties. Robolectric's own AudioTrack takes every byte at once, so a file would
 * seem to end as soon as it is written. This one plays 16-bit PCM at the track's sample rate on
 * Robolectric's clock: the playback head moves on while the track plays, never past what was
 * written, and a write takes no more than the track's buffer has room for. It keeps the frames not
 * yet played, so that the Visualizer stand-in hears what is playing now.
 */
@Implements(AudioTrack.class)
public class ClockedAudioTrack extends ShadowAudioTrack {
    private static final Map<Integer, ClockedAudioTrack> BY_SESSION = new ConcurrentHashMap<>();

    @RealObject
    private AudioTrack track;
    private boolean playing;
    private long clockNanos;
    private double headFrames;
    private long writtenFrames;
    /** Chunks written and not wholly played, the first starting at frame firstFrame. */
    private final ArrayDeque<byte[]> unplayed = new ArrayDeque<>();
    private long firstFrame;

    /** The track that last took audio on that session, or null. */
    static ClockedAudioTrack onSession(int audioSessionId) {
        return BY_SESSION.get(audioSessionId);
    }

    @Implementation
    protected synchronized void native_start() {
        advance();
        playing = true;
    }

    @Implementation
    protected synchronized void native_pause() {
        advance();
        playing = false;
    }

    @Implementation
    protected synchronized void native_stop() {
        // As on a device, what was written still plays out after stop.
        advance();
    }

    /**
     * This stub discards queued audio and resets the head even while playing; Android's flush is a
     * no-op unless the track is stopped or paused.
     */
    @Override
    @Implementation
    protected synchronized void flush() {
        headFrames = writtenFrames = firstFrame = 0;
        unplayed.clear();
    }

    @Override
    @Implementation
    protected synchronized int native_write_native_bytes(ByteBuffer audioData, int position, int sizeInBytes, int format, boolean isBlocking) {
        advance();
        int frameSize = track.getFormat().getFrameSizeInBytes();
        long room = Math.max(0, track.getBufferSizeInFrames() - (writtenFrames - (long) headFrames));
        int bytes = (int) Math.min(sizeInBytes / frameSize, room) * frameSize;
        byte[] chunk = new byte[bytes];
        audioData.duplicate().position(position).get(chunk);
        unplayed.add(chunk);
        writtenFrames += bytes / frameSize;
        BY_SESSION.put(track.getAudioSessionId(), this);
        return bytes;
    }

    @Override
    @Implementation
    protected synchronized int getPlaybackHeadPosition() {
        advance();
        return (int) headFrames;
    }

    int sampleRate() {
        return track.getSampleRate();
    }

    /** The next count frames from the playback head, mixed to mono; zeros where nothing is written. */
    synchronized short[] playingNow(int count) {
        advance();
        int channels = track.getChannelCount();
        short[] mono = new short[count];
        long frame = firstFrame;
        long head = (long) headFrames;
        for (byte[] chunk : unplayed) {
            for (int at = 0; at + 2 * channels <= chunk.length; at += 2 * channels, frame++) {
                if (frame < head) {
                    continue;
                }
                if (frame >= head + count) {
                    return mono;
                }
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += (short) ((chunk[at + 2 * c] & 0xff) | (chunk[at + 2 * c + 1] << 8));
                }
                mono[(int) (frame - head)] = (short) (sum / channels);
            }
        }
        return mono;
    }

    private void advance() {
        long now = SystemClock.elapsedRealtimeNanos();
        if (playing) {
            headFrames = Math.min(writtenFrames, headFrames + (now - clockNanos) * track.getSampleRate() / 1e9);
        }
        clockNanos = now;
        int frameSize = track.getFormat().getFrameSizeInBytes();
        while (!unplayed.isEmpty() && firstFrame + unplayed.peek().length / frameSize <= headFrames) {
            firstFrame += unplayed.poll().length / frameSize;
        }
    }
}
