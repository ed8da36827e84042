/*
 * Holds one permission name string constant, nested under a permission class.
 */
package com.jalrerex.macaash;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.kulanOnline.permission.C2D_MESSAGE";
    }
}
