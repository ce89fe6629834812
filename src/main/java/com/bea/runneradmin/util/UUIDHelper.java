package com.bea.runneradmin.util;

import com.plumtree.security.entity.util.UUID;

import java.util.StringTokenizer;

public class UUIDHelper {

    /**
     * Returns a properly formatted UUID, as a String, given a UUID object.
     * 
     * @param uuid
     */
    public static String convertToString(UUID uuid) {
        return uuid.getUUIDString();
    }

    public static UUID convertToUUID(String uuid, int type) {
        // Surrounding whitespace is removed; a null string throws NullPointerException.
        uuid = uuid.trim();
        return new UUID(uuid, type);
    }

    /**
     * Returns a properly formatted UUID string, which can be passed as a
     * control ID. The characters '{', '}', '=' and ',' are replaced by '_'.
     * 
     * @param uuid
     */
    public static String convertToControlID(UUID uuid) {
        String controlID = convertToString(uuid);
        // For example "{AB=1,C}" becomes "_AB_1_C_".
        controlID = controlID.replaceAll("[{}=,]", "_");
        return controlID;
    }

    public static String convertToControlID(String uuid) {
        return uuid.replaceAll("[{}=,]", "_");
    }

    /**
     * Expects "<type+1>_<uuid>", so "3_abc" gives type 2 and uuid "abc". A missing token throws
     * NoSuchElementException, and a non-numeric prefix throws NumberFormatException.
     */
    public static UUID convertFromSecurityControlUid(String uid) {
        StringTokenizer tokenizer = new StringTokenizer(uid, "_");
        int principalType = Integer.valueOf(tokenizer.nextToken()).intValue() - 1;
        String strUuid = tokenizer.nextToken();
        return new UUID(strUuid, principalType);
    }
}
