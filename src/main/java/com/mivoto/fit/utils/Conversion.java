/*
 * Each encoder pairs with a decoder: convertIconToString with convertStringToBitmap,
 * objectToString with stringToObject, and listToString with stringToList, where the list pair is
 * the object pair plus a cast. Base64.DEFAULT breaks long output into lines, which the decoder
 * accepts.
 */
package com.mivoto.fit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Turns bitmaps and Serializable objects into Base64 strings that MySharedPf can store, and back.
 * A null or unreadable string gives null.
 */
public class Conversion {

    /**
     * The bitmap must not be null, since nothing here is caught. PNG is lossless, so the quality
     * hint of 100 has no effect.
     */
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap convertStringToBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            // A string that decodes but is not an image makes decodeByteArray return null. A null
            // or bad Base64 string throws, and the exception is caught.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String objectToString(Object object) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An object that is not Serializable throws, so the method gives null. A null object
            // encodes to a string that reads back as null.
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(object);
            oos.close();
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object stringToObject(String string) {
        if (string == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String listToString(List list) {
        return objectToString(list);
    }

    public static List stringToList(String string) {
        return (List) stringToObject(string);
    }
}
