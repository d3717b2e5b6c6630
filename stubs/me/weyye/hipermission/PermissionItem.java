package me.weyye.hipermission;

/**
 * Replacement of HiPermission's PermissionItem (small working replacement, see HiPermission): one
 * permission with the name and icon the prompt shows for it.
 */
public class PermissionItem {

    final String permission;
    final String name;
    final int icon;

    public PermissionItem(String permission, String name, int icon) {
        this.permission = permission;
        this.name = name;
        this.icon = icon;
    }
}
