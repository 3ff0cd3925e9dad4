/*
 * Turns a KeyedBytes into an object of public fields. Its bytes are copied into a protobuf
 * ByteString and wrapped, the caller's instance id is set, and ts is left unset. toString gives a
 * short summary of the result.
 */
package com.fendeza.storage;

import androidx.annotation.Keep;

import f.d.a.c.e.n.w.b;
import f.d.c.f_2;
import f.d.c.o.a;
import f.d.c.o.a0;
import com.google.protobuf.ByteString;
import app.storage.KeyedBytes;

public class FirestoreObject {
    @Keep
    @a0
    public f_2 ts;
    @Keep
    public a bytes;
    @Keep
    public String instanceId;

    public static FirestoreObject fromObject(KeyedBytes object, String instanceId) {
        FirestoreObject firestoreObject = new FirestoreObject();
        byte[] bytes = object.getBytes();

        b.b((Object) bytes, (Object) "Provided bytes array must not be null.");

        // copyFrom takes a copy, so the source array can change afterwards without affecting this
        // object.
        ByteString byteString = ByteString.copyFrom(bytes);
        firestoreObject.bytes = new a(byteString);
        firestoreObject.instanceId = instanceId;

        return firestoreObject;
    }

    @Override
    public String toString() {
        // Only the wrapper's hash code is printed, never the byte content, so the string stays
        // short even for large payloads.
        String byteString = (bytes == null) ? "null" : ("@" + bytes.hashCode());
        return "FirestoreObject{" +
                "bytes=" + byteString +
                ", instanceId='" + instanceId + '\'' +
                ", ts=" + ts +
                '}';
    }
}
