/*
 * Turns an ImageRecord into an object of public fields: the image bytes are wrapped, the extension
 * and the caller's instance id are copied, and ts is left unset.
 */
package com.fendeza.storage;

import androidx.annotation.Keep;

import f.d.a.c.e.n.w.b;
import f.d.c.f_2;
import f.d.c.o.a;
import f.d.c.o.a0;
import com.google.protobuf.ByteString;
import app.storage.ImageRecord;

public class FirestoreImage {
    @Keep
    @a0
    public f_2 ts;
    @Keep
    public a bytes;
    @Keep
    public String instanceId;
    @Keep
    public String ext;

    public static FirestoreImage fromImage(ImageRecord image, String instanceId) {
        FirestoreImage convertedImage = new FirestoreImage();
        byte[] bytes = image.data;

        b.b((Object) bytes, (Object) "Provided bytes array must not be null.");

        // ByteString.copyFrom copies the array, so later changes to image.data do not reach this
        // object.
        ByteString byteString = ByteString.copyFrom(bytes);
        convertedImage.bytes = new a(byteString);
        convertedImage.ext = image.extension;
        convertedImage.instanceId = instanceId;

        return convertedImage;
    }
}
