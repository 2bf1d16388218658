/*
 * Stand-in for the XXPermissions runtime permission library (not served by Maven Central): the
 * answer of a request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** the granted ones; isAll when every asked permission is granted */
    void hasPermission(List<String> granted, boolean isAll);

    /** the denied ones; quick when one of them is denied for good (no more asking) */
    void noPermission(List<String> denied, boolean quick);
}
