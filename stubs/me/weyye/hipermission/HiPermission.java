package me.weyye.hipermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement of the HiPermission library (not served here): a small working replacement. When
 * every listed permission is granted it finishes at once; otherwise a prompt (the style laid over
 * the activity's theme) lists the missing ones by name and icon, and its button asks the system for
 * them through a headless support Fragment of the activity, which gets the answer.
 */
public class HiPermission {

    private final Context context;
    private List<PermissionItem> items = new ArrayList<>();
    private int style;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public HiPermission style(int style) {
        this.style = style;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (!isGranted(item.permission)) {
                missing.add(item.permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        // 列出缺少的权限，同名的只列一次
        Context themed = style != 0 ? new ContextThemeWrapper(context, style) : context;
        LinearLayout list = new LinearLayout(themed);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding / 2, padding, 0);
        Set<String> names = new HashSet<>();
        for (PermissionItem item : items) {
            if (missing.contains(item.permission) && names.add(item.name)) {
                TextView textView = new TextView(themed);
                textView.setText(item.name);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setCompoundDrawablePadding(padding / 2);
                textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                list.addView(textView);
            }
        }
        new AlertDialog.Builder(themed)
                .setTitle("开启权限")
                .setMessage("为了正常使用，请允许以下权限：")
                .setView(list)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClose();
                    }
                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestFragment fragment = new RequestFragment();
                        fragment.hiPermission = HiPermission.this;
                        fragment.callback = callback;
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                .add(fragment, "hipermission").commitNowAllowingStateLoss();
                        fragment.requestPermissions(missing.toArray(new String[0]), 1);
                    }
                })
                .show();
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 接收系统授权结果：逐个回报，全部允许时 onFinish，否则 onClose
     */
    public static class RequestFragment extends Fragment {
        HiPermission hiPermission;
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            boolean allGranted = true;
            for (int i = 0; i < hiPermission.items.size(); i++) {
                PermissionItem item = hiPermission.items.get(i);
                boolean granted = hiPermission.isGranted(item.permission);
                for (int j = 0; j < permissions.length && j < grantResults.length; j++) {
                    if (permissions[j].equals(item.permission)) {
                        granted = grantResults[j] == PackageManager.PERMISSION_GRANTED;
                        if (granted) {
                            callback.onGuarantee(item.permission, i);
                        } else {
                            callback.onDeny(item.permission, i);
                        }
                    }
                }
                allGranted &= granted;
            }
            if (allGranted) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
        }
    }
}
