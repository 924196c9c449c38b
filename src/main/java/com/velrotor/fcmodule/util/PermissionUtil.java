/*
 * Asks Android for runtime permissions through one shared instance and reports the outcome to an
 * OnPermissionListener. If any needed permission is not yet granted, the request methods store the
 * caller's listener and ask the system under a fixed request code. The host activity must pass its
 * own permission result to onRequestPermissionsResult, which takes the stored listener, clears it
 * and reports success or the message for the first denied permission. When nothing is missing, the
 * listener is called at once with true and an empty message. Only one listener is held, so a
 * second request made before the first result arrives replaces it.
 */
package com.velrotor.fcmodule.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Creates the shared instance lazily on first use. The second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    private static PermissionUtil instance;

    private OnPermissionListener mPermissionListener;

    /**
     * The system returns this code with the result, and onRequestPermissionsResult ignores any
     * result that carries a different code.
     */
    private static final int PERMISSION_REQ_ID = 2024;

    private PermissionUtil() {
    }

    /**
     * 请求麦克风权限
     */
    public void requestAudioPermission(Activity activity, OnPermissionListener permissionListener) {
        // A null activity skips the check entirely and falls through to report success.
        if (activity != null) {
            List<String> permissionNeeded = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionNeeded.size() > 0) {
                // The listener is kept only when a system request is really made, because the
                // answer arrives later through onRequestPermissionsResult and not from this call.
                mPermissionListener = permissionListener;
                ActivityCompat.requestPermissions(activity, permissionNeeded.toArray(new String[]{}), PERMISSION_REQ_ID);
                return;
            }
        }
        if (permissionListener != null) {
            permissionListener.onCompleted(true, "");
        }
    }

    /**
     * 请求存储读写权限
     */
    public void requestAlbumPermission(Activity activity, OnPermissionListener permissionListener) {
        // Write and read are checked separately so that only the ones still missing are requested.
        // For example, if read is granted but write is not, the request carries write alone.
        List<String> permissionNeeded = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionNeeded.size() > 0) {
            mPermissionListener = permissionListener;
            ActivityCompat.requestPermissions(activity, permissionNeeded.toArray(new String[]{}), PERMISSION_REQ_ID);
            return;
        }
        if (permissionListener != null) {
            permissionListener.onCompleted(true, "");
        }
    }

    /**
     * 请求权限结果回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes and empty or null result arrays are ignored, and the stored listener
        // is left uncalled. A delivered result clears the stored listener.
        if (requestCode == PERMISSION_REQ_ID && grantResults != null && grantResults.length > 0) {
            // The listener is cleared before it is called, so a repeated or late result with the
            // same code finds null and notifies nobody.
            OnPermissionListener listener = mPermissionListener;
            mPermissionListener = null;
            // Results are scanned in order and the first denial ends the scan. With results
            // [granted, denied] for [write, read], the listener gets false and the read message,
            // and later entries are not looked at.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (listener != null) {
                        listener.onCompleted(false, getPermissionMsg(permissions[i]));
                    }
                    return;
                }
            }
            if (listener != null) {
                listener.onCompleted(true, "");
            }
        }
    }

    /**
     * 获取权限被拒绝的提示
     */
    private String getPermissionMsg(String permission) {
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        } else if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        }
        return "";
    }

    /**
     * available is true only when every requested permission was granted. text carries the denial
     * message, or is empty on success.
     */
    public interface OnPermissionListener {
        void onCompleted(boolean available, String text);
    }
}
