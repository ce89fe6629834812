/*
 * Orders ApplicationInfo objects by name. A null object or a null name sorts before a non-null
 * one, and two nulls compare as equal.
 */
package com.bea.cm.service;

import java.util.Comparator;

/**
 *
 * Compare two applications Null arguments are allowed (Null is regarded as
 * smaller than not null)
 */
public class ApplicationInfoComparator implements Comparator<ApplicationInfo> {

    public int compare(ApplicationInfo one, ApplicationInfo other) {
        if ((one == null) && (other == null)) {
            return 0;
        }
        if (one == null) {
            return -1;
        }
        if (other == null) {
            return 1;
        }
        String oneName = one.getName();
        String otherName = other.getName();
        if ((oneName == null) && (otherName == null)) {
            return 0;
        } else if (oneName == null) {
            return -1;
        } else if (otherName == null) {
            return 1;
        }
        // String.compareTo compares UTF-16 code units and is case-sensitive, so "Zeta" sorts
        // before "alpha".
        return one.getName().compareTo(other.getName());
    }
}
