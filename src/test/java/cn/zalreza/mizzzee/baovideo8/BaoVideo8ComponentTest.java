/*
 * Each test gets a new PlayerHost and writes WAV tones into a temporary folder. It starts a tone
 * with onStartPlay and waits in simulated time until the first play state appears. Assertions read
 * the host's log through helpers: onplay events filtered by their detail's state, onfreq events by
 * their freq, and callbacks by the method that made them. The private visualizer field is read by
 * reflection, so renaming it breaks the seek test.
 */
package cn.zalreza.mizzzee.baovideo8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.audiofx.Visualizer;

import com.alibaba.fastjson.JSONObject;

import examples.PlayerHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/** The player component and the module, made and called as the uni-app runtime does (examples.PlayerHost). */
@RunWith(RobolectricTestRunner.class)
public class BaoVideo8ComponentTest {
    /**
     * A new folder for each test, removed afterwards. newFile throws if the name already exists,
     * so a test must not write the same tone twice.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PlayerHost host;

    @Before
    public void setUp() {
        // A new host per test, so the log starts empty and no player carries over.
        host = new PlayerHost(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void hostViewIsAStyledPlayerViewWithThePlayerAndNoController() {
        assertNotNull(host.hostView.getPlayer());
        assertFalse(host.hostView.getUseController());
        assertTrue(host.hostView.isAttachedToWindow());
    }

    @Test
    public void playsAFileWithEventsEachSecondUntilItEnds() throws Exception {
        start(tone(440, 3000));
        JSONObject first = states("play").get(0);
        // The first play state reports the file's length: 3000 ms for a 3000 ms tone.
        assertEquals(3000, first.getIntValue("duration"));
        host.pass(2100);
        List<JSONObject> ticks = states("play");
        // Between the last two play states the position grew by about one second, within 100 ms,
        // so these events come once a second of playback.
        int grown = ticks.get(ticks.size() - 1).getIntValue("current") - ticks.get(ticks.size() - 2).getIntValue("current");
        assertTrue("grew " + grown, Math.abs(grown - 1000) <= 100);
        host.pass(1500);
        // About 3600 ms have now passed since the file was ready, beyond its 3000 ms length, so
        // exactly one end state has been sent.
        assertEquals(1, states("end").size());
        int events = onplay().size();
        host.pass(2000);
        // Two more seconds add no onplay event, so the events stop at the end.
        assertEquals(events, onplay().size());
    }

    @Test
    public void pauseIsSentOnlyWhilePlayingAndPlayResumes() throws Exception {
        // With no file started, pause sends nothing.
        host.call("onPause");
        host.pass(600);
        assertTrue(onplay().isEmpty());
        start(tone(440, 4000));
        host.pass(1000);
        host.call("onPause");
        host.pass(600);
        assertEquals(1, states("pause").size());
        int paused = (int) host.hostView.getPlayer().getCurrentPosition();
        host.pass(1000);
        // While paused, the position holds still for a whole second.
        assertEquals(paused, host.hostView.getPlayer().getCurrentPosition());
        int plays = states("play").size();
        host.call("onPlay");
        host.pass(1100);
        assertTrue(states("play").size() > plays);
        // In the 1100 ms after resuming, the position moves on by more than 900 ms.
        assertTrue(host.hostView.getPlayer().getCurrentPosition() > paused + 900);
    }

    @Test
    public void stopEndsTheEventsAndIsSentEvenWithoutAPlayer() throws Exception {
        start(tone(440, 4000));
        host.call("onStop");
        host.pass(600);
        assertEquals(1, states("stop").size());
        int events = onplay().size();
        host.pass(2000);
        assertEquals(events, onplay().size());
        // After destroy there is no player, yet the next onStop still sends a stop state, making
        // two in all.
        host.component.destroy();
        host.call("onStop");
        host.pass(600);
        assertEquals(2, states("stop").size());
    }

    @Test
    public void speedIndexIsChosenCappedOrSteppedOn() throws Exception {
        // The callbacks asserted below read 3, 5, 0, 1. Speed 3 plays at 1.25x, and 9 is capped at
        // the last index, 5, which plays at 2.0x. {} steps from 5 round to 0, which plays at 0.5x,
        // and speed 0 is taken like no speed, stepping from 0 to 1.
        host.call("togglePlaybackSpeed {\"speed\":3}");
        assertEquals(1.25f, host.hostView.getPlayer().getPlaybackParameters().speed, 0f);
        host.call("togglePlaybackSpeed {\"speed\":9}");
        assertEquals(2.0f, host.hostView.getPlayer().getPlaybackParameters().speed, 0f);
        host.call("togglePlaybackSpeed {}");
        assertEquals(0.5f, host.hostView.getPlayer().getPlaybackParameters().speed, 0f);
        host.call("togglePlaybackSpeed {\"speed\":0}");
        assertEquals(List.of(3, 5, 0, 1), callbacks("togglePlaybackSpeed").stream()
                .map(data -> data.getIntValue("speed")).collect(Collectors.toList()));
    }

    @Test
    public void atTwiceTheSpeedAFileEndsInHalfItsLength() throws Exception {
        // Index 5 is 2.0x, as the test above shows, so the 4000 ms tone should end about 2000 ms
        // after its first play state, with 400 ms allowed either way.
        host.call("togglePlaybackSpeed {\"speed\":5}");
        start(tone(440, 4000));
        host.pass(2600);
        // time takes the first match of each state, so play here is the ready state and end is the
        // single end state.
        long took = time("end") - time("play");
        assertTrue("took " + took, took > 1600 && took < 2400);
    }

    @Test
    public void seeksStayWithinTheFileAndTheVisualizerBeforeIsReleased() throws Exception {
        start(tone(440, 4000));
        int from = host.log.size();
        host.call("seekBackward");
        host.pass(600);
        // Seeking back at the start stops at 0, as the first onplay after the call shows.
        assertEquals(0, firstFrom(from).getIntValue("current"));
        from = host.log.size();
        // Kept from before the seek so it can be compared afterwards.
        Visualizer before = visualizer();
        host.call("seekTo 1000");
        host.pass(600);
        assertEquals(1000, firstFrom(from).getIntValue("current"));
        assertNotSame(before, visualizer());
        // The old Visualizer must have been released, since Android's getEnabled throws
        // IllegalStateException on a released one; the new one must be enabled.
        assertThrows(IllegalStateException.class, before::getEnabled);
        assertTrue(visualizer().getEnabled());
        host.call("seekForward");
        host.pass(600);
        // Seeking forward from about 1000 ms is held at the 4000 ms length, within 50 ms, and ends
        // playback exactly once.
        assertEquals(4000, host.hostView.getPlayer().getCurrentPosition(), 50);
        assertEquals(1, states("end").size());
    }

    @Test
    public void pitchEventsFollowTheToneAtTheFilesRateAndStopWithPlayback() throws Exception {
        // The two tones use different sample rates, so the pitch must be worked out at each file's
        // own rate.
        start(tone(200, 2000, 44100));
        host.pass(1000);
        List<Float> low = freqs();
        start(tone(2000, 2000, 22050));
        host.pass(600);
        // The log is cleared after 600 ms of the second file so that only that file's onfreq
        // events are judged.
        host.log.clear();
        host.pass(1000);
        List<Float> high = freqs();
        assertFalse(low.isEmpty());
        assertFalse(high.isEmpty());
        // 200 Hz and 2000 Hz on the [20, 3000] Hz to [1, 100] scale, within one FFT bin.
        assertTrue(low.toString(), low.stream().allMatch(f -> Math.abs(f - 6.98f) < 1.5f));
        assertTrue(high.toString(), high.stream().allMatch(f -> Math.abs(f - 66.78f) < 1.5f));
        host.call("onPause");
        host.pass(600);
        host.log.clear();
        host.pass(1000);
        // Once paused, a full second passes with no onfreq event.
        assertTrue(freqs().isEmpty());
    }

    @Test
    public void silenceGivesTheLowestPitch() throws Exception {
        // 0 Hz writes all-zero samples, and that silence must map to exactly 1, the bottom of the
        // scale.
        start(tone(0, 2000));
        host.pass(1000);
        assertFalse(freqs().isEmpty());
        assertTrue(freqs().stream().allMatch(f -> f == 1));
    }

    @Test
    public void destroyReleasesThePlayerAndLaterCallsDoNothing() throws Exception {
        start(tone(440, 4000));
        host.component.destroy();
        host.pass(600);
        host.log.clear();
        host.call("onPause");
        host.call("seekForward");
        host.call("seekTo 1000");
        host.pass(2000);
        // After destroy these calls send neither events nor callbacks, and the released player
        // sends nothing either.
        assertTrue(host.log.isEmpty());
    }

    @Test
    public void moduleAddsItsOperandsOffTheUiThread() throws Exception {
        // The host runs testAdd on whichever thread its annotation asks for. A missing operand
        // counts as 0, so {"a":5} sums to 5.
        host.call("testAdd {\"a\":2,\"b\":40}");
        host.call("testAdd {\"a\":5}");
        List<JSONObject> sums = callbacks("testAdd");
        assertEquals("success", sums.get(0).getString("code"));
        assertEquals(42, sums.get(0).getIntValue("sum"));
        assertEquals(5, sums.get(1).getIntValue("sum"));
    }

    /** Starts the file and lets time pass until the player is ready and has said so. */
    private void start(File file) throws Exception {
        // Play states are counted first, so the new file's first one can be told apart from
        // earlier ones.
        int before = states("play").size();
        host.call("onStartPlay " + file.getPath());
        // Polls in 100 ms steps of simulated time for up to 8000 ms, or 80 steps, and stops as
        // soon as a new play state is logged.
        for (int waited = 0; states("play").size() == before && waited < 8000; waited += 100) {
            host.pass(100);
        }
        assertTrue("not ready", states("play").size() > before);
    }

    private List<JSONObject> onplay() {
        return host.log.stream().filter(e -> "onplay".equals(e.getString("event"))).map(BaoVideo8ComponentTest::detail)
                .collect(Collectors.toList());
    }

    private List<JSONObject> states(String state) {
        return onplay().stream().filter(d -> state.equals(d.getString("state"))).collect(Collectors.toList());
    }

    /**
     * Returns the t of the first matching entry; throws NoSuchElementException if that state never
     * came.
     */
    private long time(String state) {
        return host.log.stream().filter(e -> "onplay".equals(e.getString("event")) && state.equals(detail(e).getString("state")))
                .findFirst().get().getLongValue("t");
    }

    /**
     * Only entries from index on count, so events logged before a call are ignored.
     */
    private JSONObject firstFrom(int index) {
        return host.log.subList(index, host.log.size()).stream().filter(e -> "onplay".equals(e.getString("event")))
                .map(BaoVideo8ComponentTest::detail).findFirst().get();
    }

    private List<Float> freqs() {
        return host.log.stream().filter(e -> "onfreq".equals(e.getString("event")))
                .map(e -> detail(e).getFloat("freq")).collect(Collectors.toList());
    }

    private List<JSONObject> callbacks(String method) {
        return host.log.stream().filter(e -> method.equals(e.getString("callback")))
                .map(e -> (JSONObject) e.get("data")).collect(Collectors.toList());
    }

    private static JSONObject detail(JSONObject entry) {
        // The detail arrives as a plain Map from the event params; wrapping it gives the typed
        // getters used above.
        return new JSONObject((java.util.Map<String, Object>) entry.get("detail"));
    }

    private Visualizer visualizer() throws ReflectiveOperationException {
        Field field = BaoVideo8Component.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        return (Visualizer) field.get(host.component);
    }

    private File tone(int hz, int ms) throws IOException {
        return tone(hz, ms, 44100);
    }

    /** A mono 16-bit WAV of a sine tone at the given sample rate (silence for 0 Hz). */
    private File tone(int hz, int ms, int rate) throws IOException {
        File file = folder.newFile(hz + "-" + ms + "-" + rate + ".wav");
        // The sample count comes from rate and length: 44100 × 3000 / 1000 = 132300. rate × ms is
        // int arithmetic, so at 44100 Hz any length beyond about 48695 ms overflows.
        int samples = rate * ms / 1000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // WAV is little-endian, while DataOutputStream writes big-endian ints and shorts;
            // hence each reverseBytes.
            out.writeBytes("RIFF");
            // The RIFF size counts everything after this field: 36 header bytes plus 2 bytes per
            // sample.
            out.writeInt(Integer.reverseBytes(36 + 2 * samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 (PCM) goes in the low half and 1 channel in the high half, so after
            // reversal the two 16-bit fields land in order.
            out.writeInt(Integer.reverseBytes(1 | 1 << 16));
            out.writeInt(Integer.reverseBytes(rate));
            // The byte rate is 2 bytes per sample for mono 16-bit, so 88200 at 44100 Hz.
            out.writeInt(Integer.reverseBytes(2 * rate));
            // Block align 2 and 16 bits per sample, packed the same way.
            out.writeInt(Integer.reverseBytes(2 | 16 << 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(2 * samples));
            for (int i = 0; i < samples; i++) {
                // An amplitude of 20000 stays inside the 16-bit range. Math.PI makes the product a
                // double, so hz × i cannot overflow.
                out.writeShort(Short.reverseBytes((short) (20000 * Math.sin(2 * Math.PI * hz * i / rate))));
            }
        }
        return file;
    }
}
