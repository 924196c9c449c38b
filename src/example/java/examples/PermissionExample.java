/*
 * An activity subclass forwards the system's permission answer to the PermissionUtil singleton,
 * and the test drives one full round through it. Names from -Dgranted are granted in the
 * application's shadow, and the request goes out through PermissionUtil. The activity's shadow
 * then reports what was asked, and the answer words become grant codes that are replayed through
 * the activity's own onRequestPermissionsResult.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.velrotor.fcmodule.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The app's part for PermissionUtil: an activity asks for the microphone (-Drequest=audio) or
 * storage (-Drequest=album), with the permissions named in -Dgranted (for instance RECORD_AUDIO)
 * already granted, and hands the user's answer (-Danswer=grant,deny: one word for each permission
 * asked) to PermissionUtil as its own onRequestPermissionsResult does.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionExample {
    /** An app's activity, which forwards the system's answer to PermissionUtil. */
    public static class AppActivity extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The answer reaches PermissionUtil in these examples only through this call, on the
            // same singleton instance that made the request.
            PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Test
    public void run() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // When the property is unset it is "", which splits into one blank entry and grants
        // nothing. Each name gets the android.permission. prefix, so RECORD_AUDIO becomes
        // android.permission.RECORD_AUDIO, and stray spaces are trimmed.
        for (String name : System.getProperty("granted", "").split(",")) {
            if (!name.isBlank()) {
                shadowOf(activity.getApplication()).grantPermissions("android.permission." + name.trim());
            }
        }
        PermissionUtil.OnPermissionListener listener = (available, text) ->
                System.out.println("listener: (" + available + ", \"" + text + "\")");
        // Any value other than album, including none, asks for the microphone.
        if (System.getProperty("request", "audio").equals("album")) {
            PermissionUtil.getInstance().requestAlbumPermission(activity, listener);
        } else {
            PermissionUtil.getInstance().requestAudioPermission(activity, listener);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // No request is recorded when PermissionUtil asked for nothing, as when the microphone was
        // already granted, so there is no answer to give.
        if (request == null) {
            System.out.println("no request made");
            return;
        }
        System.out.println("requested " + Arrays.toString(request.requestedPermissions) + " with code " + request.requestCode);
        String[] answers = System.getProperty("answer", "grant").split(",");
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Answers pair with permissions by position, and the last answer repeats. With "grant"
            // and two permissions, index 1 reads answers[min(1, 0)] = answers[0], so both are
            // granted. Any word other than grant counts as a denial.
            boolean grant = answers[Math.min(i, answers.length - 1)].trim().equals("grant");
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) {
                // The grant is also applied to the application's shadow, so later permission
                // checks see it as they would after a real grant.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
            System.out.println("user: " + (grant ? "grant " : "deny ") + request.requestedPermissions[i]);
        }
        // Called directly, as the system would, with the shadow's own request code and permission
        // order.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
