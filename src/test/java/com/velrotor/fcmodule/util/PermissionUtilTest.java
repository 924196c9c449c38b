/*
 * Each test makes an AppActivity, the activity that forwards results to PermissionUtil, and grants
 * permissions in advance through the application's shadow. It reads each request back from the
 * activity's shadow and answers it by calling onRequestPermissionsResult with chosen codes. The
 * listener appends "available text" to heard, so the entries follow the order of the answers.
 */
package com.velrotor.fcmodule.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import examples.PermissionExample.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** PermissionUtil called from an app's activity, which forwards the system's answer to it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private AppActivity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * An empty text still leaves the space, so a plain grant reads "true ".
     */
    private final PermissionUtil.OnPermissionListener listener = (available, text) -> heard.add(available + " " + text);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void microphoneAlreadyGrantedIsReportedWithoutARequest() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionUtil.getInstance().requestAudioPermission(activity, listener);
        // The permission is already granted, so nothing is asked and the listener hears true at
        // once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("true "), heard);
    }

    @Test
    public void microphoneRequestReportsTheUsersAnswer() {
        PermissionUtil.getInstance().requestAudioPermission(activity, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // PermissionUtil asks under code 2024; the last test shows that answers under any other
        // code are ignored.
        assertEquals(2024, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        activity.onRequestPermissionsResult(2024, request.requestedPermissions, new int[]{DENIED});
        // The denial granted nothing in the shadow, so asking again makes a new request, answered
        // here with the earlier permissions array.
        PermissionUtil.getInstance().requestAudioPermission(activity, listener);
        activity.onRequestPermissionsResult(2024, request.requestedPermissions, new int[]{GRANTED});
        assertEquals(List.of("false 麦克风权限被禁止啦！", "true "), heard);
    }

    @Test
    public void storageRequestAsksOnlyForWhatIsMissing() {
        // With write already granted, only read is asked.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtil.getInstance().requestAlbumPermission(activity, listener);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theFirstDenialNamesItsPermission() {
        PermissionUtil.getInstance().requestAlbumPermission(activity, listener);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The array from the first request is reused for all three answers. Each later call asks
        // again, because no answer grants anything in the shadow.
        activity.onRequestPermissionsResult(2024, asked, new int[]{GRANTED, DENIED});
        PermissionUtil.getInstance().requestAlbumPermission(activity, listener);
        activity.onRequestPermissionsResult(2024, asked, new int[]{DENIED, DENIED});
        PermissionUtil.getInstance().requestAlbumPermission(activity, listener);
        activity.onRequestPermissionsResult(2024, asked, new int[]{GRANTED, GRANTED});
        // Each message names the first denied permission in asked: index 1 in the first answer and
        // index 0 in the second, so the two messages differ. Only when both permissions are
        // granted is true heard.
        assertEquals(List.of("false 存储卡读权限被禁止啦！", "false 存储卡写权限被禁止啦！", "true "), heard);
    }

    @Test
    public void anotherRequestCodeOrAnEmptyResultReachesNoListener() {
        PermissionUtil.getInstance().requestAudioPermission(activity, listener);
        // Code 7 is not PermissionUtil's, so that answer is dropped. An empty answer under 2024 is
        // dropped too, so the listener from this request never hears anything.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{GRANTED});
        activity.onRequestPermissionsResult(2024, new String[0], new int[0]);
        assertEquals(List.of(), heard);
    }
}
