/*
 * Checks runtime permissions and, when some are missing, asks for them through a fragment added to
 * the given activity. The builder methods only store settings. request either answers at once or
 * copies them into a PermissionFragment, which asks in onCreate and answers the OnPermission once
 * it reaches a final result. The fragment then clears its callback and removes itself, so later
 * results go nowhere.
 */
package com.norletor.common.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks them, and asks for them through a headless fragment added to the
 * game's activity, which answers the OnPermission from its permission result. With
 * constantRequest, refused permissions are asked again until they are granted or refused for good.
 */
public final class XXPermissions {
    private static final String TAG = "XXPermissions";

    private final Activity activity;
    /**
     * Defaults to empty, so request without any permissions answers hasPermission with an empty
     * list and true at once.
     */
    private String[] permissions = new String[0];
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        // True when no listed permission is missing. An empty list gives true.
        return denied(context, permissions).isEmpty();
    }

    /** Answers at once when everything is granted, otherwise asks the user. */
    public void request(OnPermission callback) {
        if (isHasPermission(activity, permissions)) {
            // Synchronous answer on the caller's thread, with a copy of the list and isAll true.
            // No fragment is added in this case.
            callback.hasPermission(new ArrayList<>(Arrays.asList(permissions)), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.constant = constant;
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, instead of throwing.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Asks for the permissions once attached and removes itself after the final answer. */
    public static final class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 1024;
        String[] permissions;
        boolean constant;
        OnPermission callback;
        /**
         * Kept across repeated asks, so permissions granted in an earlier round still appear in
         * the final answer.
         */
        private final List<String> granted = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the fields set by request through a configuration
            // change. A system-recreated instance has no callback and takes the branch below.
            setRetainInstance(true);
            if (callback == null) {
                // Recreated by the system without a request to answer.
                finish();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                // Matched by name rather than by position. A permission absent from names counts
                // as denied, as when an interrupted request returns empty arrays.
                int i = Arrays.asList(names).indexOf(permission);
                if (i >= 0 && i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            boolean never = false;
            for (String permission : denied) {
                // One refused permission that may not show a rationale is enough to make never
                // true and to stop the repeat below.
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
            }
            // Example: A and B are asked with constantRequest, A is granted and B is refused with
            // its rationale still allowed. B alone is asked again, and if it is then granted the
            // answer is hasPermission([A, B], true).
            if (!denied.isEmpty() && constant && !never) {
                // Asked again for those refused this time only.
                permissions = denied.toArray(new String[0]);
                requestPermissions(permissions, REQUEST_CODE);
                return;
            }
            OnPermission answer = callback;
            // Cleared before answering, so a result that arrives during or after the callback is
            // dropped by the check at the top.
            finish();
            if (granted.isEmpty()) {
                answer.noPermission(denied, never);
            } else {
                answer.hasPermission(granted, denied.isEmpty());
            }
        }

        private void finish() {
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
