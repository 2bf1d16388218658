/*
 * Stand-in for the XXPermissions runtime permission library (not served by Maven Central), with
 * the members this SDK calls. It checks and asks through the Android permission API: what is
 * granted already is answered at once, the rest is asked by a headless fragment that receives the
 * result. constantRequest asks again while a permission is denied but not for good.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    static final String FRAGMENT_TAG = "xxpermissions.request";
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public XXPermissions permission(List<String> list) {
        permissions.addAll(list);
        return this;
    }

    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = denied();
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(denied.toArray(new String[0]), 1);
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    void answer(RequestFragment fragment, OnPermission callback) {
        activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        List<String> denied = denied();
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        boolean forGood = false;
        for (String p : denied) {
            forGood |= !activity.shouldShowRequestPermissionRationale(p);
        }
        if (denied.size() < permissions.size()) {
            List<String> granted = new ArrayList<>(permissions);
            granted.removeAll(denied);
            callback.hasPermission(granted, false);
        }
        if (constant && !forGood) {
            request(callback);
        } else {
            callback.noPermission(denied, forGood);
        }
    }

    /** opens this app's page in the system settings */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** receives the result of the system's permission dialog */
    public static class RequestFragment extends Fragment {
        XXPermissions owner;
        OnPermission callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            owner.answer(this, callback);
        }
    }
}
