/*
 * Groups permission name constants; the nested class holds the JPush message permission string.
 */
package cn.elvevan.moviedate;

public final class PermissionConfig {
    
    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE = "cn.elvevan.moviedate.permission.JPUSH_MESSAGE";
    }
}
