/*
 * Drives PlayerHost from the command line. It first prints the host view's player, controller flag
 * and attachment, then runs each entry of -Dcalls through call: "wait 500" lets time pass, and any
 * other entry names a method and its argument. Finally the component is destroyed and 1500 ms
 * pass, so whatever it still sends after destroy is printed too.
 */
package examples;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host example of the uni-app plug-in: runs the calls given in -Dcalls (separated by ";") on
 * the component and the module, prints every event and callback, then destroys the component.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerHostExample {
    @Test
    public void run() throws Exception {
        PlayerHost host = new PlayerHost(Robolectric.buildActivity(Activity.class).setup().get());
        System.out.println("host view: " + host.hostView.getClass().getSimpleName() + ", player "
                + host.hostView.getPlayer() + ", controller " + host.hostView.getUseController()
                + ", attached " + host.hostView.isAttachedToWindow());
        // An unset property gives one empty entry. Blank entries, such as those from ";;" or a
        // trailing ";", are skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.isBlank()) {
                System.out.println("> " + call.trim());
                host.call(call);
            }
        }
        System.out.println("> destroy");
        host.component.destroy();
        host.pass(1500);
    }
}
