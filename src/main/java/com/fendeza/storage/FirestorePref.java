/*
 * Maps a StoredValue to and from nullable int, string and byte fields plus an instance id. The key
 * is not kept in this object, so toEntry must be given it again.
 */
package com.fendeza.storage;

import androidx.annotation.Keep;

import f.d.c.f_2;
import f.d.c.o.a0;
import app.storage.StoredValue;
import app.storage.SimplePrefValue;

public class FirestorePref {
    @Keep
    @a0
    public f_2 ts;
    @Keep
    public String instanceId;
    @Keep
    public Integer intValue;
    @Keep
    public String stringValue;
    @Keep
    public byte[] byteValue;

    public static FirestorePref fromEntry(StoredValue entry, String instanceId) {
        FirestorePref pref = new FirestorePref();
        pref.intValue = entry.getIntValue();
        pref.stringValue = entry.getStringValue();
        pref.byteValue = entry.getProtoBytes();
        pref.instanceId = instanceId;

        return pref;
    }

    /**
     * intValue is widened to Long when present and stays null when absent; for example 7 becomes
     * 7L. The string and bytes pass through unchanged.
     */
    public StoredValue toEntry(String key) {
        return new SimplePrefValue(
                key,
                intValue != null ? Long.valueOf(intValue.longValue()) : null,
                stringValue,
                byteValue);
    }
}
