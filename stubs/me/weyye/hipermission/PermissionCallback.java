package me.weyye.hipermission;

/**
 * Replacement of HiPermission's PermissionCallback (small working replacement, see HiPermission).
 * onFinish: every permission is granted; onClose: the check ended without all of them;
 * onGuarantee / onDeny: one asked permission was granted / denied, with its position in the list.
 */
public interface PermissionCallback {

    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
