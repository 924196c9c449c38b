/*
 * Builds the runtime's objects around a Robolectric activity, then is driven through call and
 * pass. The instance's listener is set to record before the component exists, so every event it
 * fires is logged, and the component's host view goes into a page set as the content view. call
 * finds a @UniJSMethod by name, on the component first and then the module, and turns the one
 * argument string into each parameter's type. It runs the method on the caller's thread or, if
 * uiThread is false, on a joined worker. pass moves Robolectric's clock and drains loopers so that
 * player events arrive.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import cn.zalreza.mizzzee.baovideo8.BaoVideo8Component;
import cn.zalreza.mizzzee.baovideo8.BaoVideo8Module;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the uni-app runtime's part for the plug-in, on a Robolectric activity: it makes the page's
 * instance, the component and the module, puts the component's host view in the activity, calls
 * their @UniJSMethod methods by name with the arguments a page sends, and records (and prints) each
 * event and callback with the time it came at.
 */
public class PlayerHost {
    public final Activity activity;
    public final BaoVideo8Component component;
    public final StyledPlayerView hostView;
    public final BaoVideo8Module module = new BaoVideo8Module();
    /** Each event ({"event", "detail"}) and callback ({"callback", "data"}), with its time "t" in ms. */
    public final List<JSONObject> log = new ArrayList<>();
    /**
     * SystemClock here is Robolectric's, which moves only as pass lets time go by, so "t" counts
     * simulated milliseconds since construction, not real time.
     */
    private final long start = SystemClock.uptimeMillis();

    public PlayerHost(Activity activity) {
        this.activity = activity;
        UniSDKInstance instance = new UniSDKInstance(activity);
        // Only the detail entry of params is kept; a null params map would throw here.
        instance.setEventListener((type, params) -> record("event", type, "detail", params.get("detail")));
        // No container is passed. The base constructor keeps the instance, and through it
        // fireEvent reaches the listener set above.
        component = new BaoVideo8Component(instance, null, new AbsComponentData());
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // The host view is made here directly, because nothing else calls initComponentHostView;
        // the player is then reached through hostView.getPlayer().
        hostView = component.initComponentHostView(activity);
        page.addView(hostView);
        // Set as the content view so the host view is attached to the window, which the tests
        // check.
        activity.setContentView(page);
    }

    /** Runs one call as a page sends it, "method argument", or "wait MS" to let that much time pass. */
    public void call(String line) throws Exception {
        // At most two parts, so a JSON argument keeps its spaces. "seekTo 1000" gives seekTo and
        // 1000; "onPause" gives onPause and "".
        String[] parts = line.trim().split("\\s+", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        // wait is checked before any lookup, so a @UniJSMethod named wait can never be reached.
        if (parts[0].equals("wait")) {
            pass(Long.parseLong(argument));
            return;
        }
        Object target = component;
        // The component is searched first, so when both declare a name, the component's method
        // runs.
        Method method = find(component.getClass(), parts[0]);
        if (method == null) {
            target = module;
            method = find(module.getClass(), parts[0]);
        }
        if (method == null) {
            throw new IllegalArgumentException("no @UniJSMethod named " + parts[0]);
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        // One argument string feeds every non-callback parameter. An int parameter parses it, and
        // an empty string throws NumberFormatException. A JSONObject parameter parses it or gets
        // an empty object, and any other type gets the raw string. Each callback records its data
        // under the method's name.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == UniJSCallback.class) {
                String name = parts[0];
                args[i] = (UniJSCallback) data -> record("callback", name, "data", data);
            } else if (types[i] == int.class) {
                args[i] = Integer.parseInt(argument);
            } else if (types[i] == JSONObject.class) {
                args[i] = argument.isEmpty() ? new JSONObject() : JSON.parseObject(argument);
            } else {
                args[i] = argument;
            }
        }
        // Final copies for the worker lambda, since method and target are reassigned above.
        Method chosen = method;
        Object on = target;
        // UI-thread methods run on the test's own thread, which Robolectric treats as the main
        // thread. The others get a thread of their own, joined so call returns only when the
        // method has finished. Any failure, typically an InvocationTargetException wrapping the
        // method's own exception, is rethrown here.
        if (method.getAnnotation(UniJSMethod.class).uiThread()) {
            chosen.invoke(on, args);
        } else {
            Exception[] failure = new Exception[1];
            Thread worker = new Thread(() -> {
                try {
                    chosen.invoke(on, args);
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
            worker.start();
            worker.join();
            if (failure[0] != null) {
                throw failure[0];
            }
        }
    }

    /**
     * Lets ms of time pass in 10 ms steps, each run out on the main looper and on the player's.
     * While the player buffers, each step also gives its loading thread, which runs on the real
     * clock, 20 ms.
     */
    public void pass(long ms) throws InterruptedException {
        // Time passes in whole 10 ms steps, so 15 ms runs two steps and lets 20 ms pass; zero or
        // less runs none.
        for (long passed = 0; passed < ms; passed += 10) {
            if (hostView.getPlayer().getPlaybackState() == Player.STATE_BUFFERING) {
                // The thread sleeps in real time only while the player buffers, because the
                // loading thread needs wall-clock time that the simulated clock does not give.
                Thread.sleep(20);
            }
            // idleFor moves the main clock on 10 ms and runs whatever fell due on it.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            // Other loopers, such as the player's, are drained too, and loopers whose threads have
            // ended are skipped.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // A second idle delivers what those loopers posted back to the main thread during this
            // step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Method find(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Synchronized because entries come from worker threads as well as from the main one.
     */
    private synchronized void record(String kind, String name, String key, Object value) {
        // true makes the object keep insertion order, so each printed line reads t, then the kind,
        // then its value.
        JSONObject entry = new JSONObject(true);
        entry.put("t", SystemClock.uptimeMillis() - start);
        entry.put(kind, name);
        entry.put(key, value);
        log.add(entry);
        System.out.println(entry.toJSONString());
    }
}
