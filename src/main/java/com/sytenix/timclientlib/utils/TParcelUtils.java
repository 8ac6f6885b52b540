/*
 * Converts Parcelable objects and lists to and from byte arrays through a temporary Parcel. It
 * also wraps Parcel reads and writes for boxed numbers, strings, dates, lists and maps. Each byte
 * conversion obtains a Parcel, writes or unmarshalls, and recycles it before returning. The read
 * and write helpers pair by type and must be called in the same order on both sides. Boxed nulls
 * are written as zero and read back as zero, while a Date uses zero to stand for null.
 */
package com.sytenix.timclientlib.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TParcelUtils {
    /**
     * Serves as data position 0 when rewinding an unmarshalled Parcel below.
     */
    public static final int NON_SEPARATOR   = 0;

    public static final int EXIST_SEPARATOR = 1;

    /**
     * Returns null for null or empty input. The bytes must come from parcelableToByte, because the
     * read uses readParcelable with clazz's class loader to match writeParcelable.
     */
    public static <T extends Parcelable> T bytesToParcelable(byte[] bytes, Class<T> clazz) {

        if (bytes == null || bytes.length == 0) return null;

        Parcel unmarshParcel = Parcel.obtain();

        // unmarshall leaves the read position at the end of the data, which is why the rewind
        // follows.
        unmarshParcel.unmarshall(bytes, 0, bytes.length);

        // 一定要加上这句重置操作，否则在获得parcel中的元素时就会出现越界异常
        unmarshParcel.setDataPosition(NON_SEPARATOR);

        T content = readFromParcel(unmarshParcel, clazz);

        unmarshParcel.recycle();

        return content;
    }

    /**
     * This is the counterpart of parcelableListToByte. readArrayList resolves the elements with
     * clazz's class loader, and null or empty input gives null.
     */
    public static <T extends Parcelable> List<T> bytesToParcelableList(byte[] bytes, Class<T> clazz){
        if (bytes == null || bytes.length == 0) return null;

        Parcel unmarshParcel = Parcel.obtain();

        unmarshParcel.unmarshall(bytes, 0, bytes.length);

        // 一定要加上这句重置操作，否则在获得parcel中的元素时就会出现越界异常
        unmarshParcel.setDataPosition(NON_SEPARATOR);

        ArrayList<T> content = readListFromParcel(unmarshParcel, clazz);

        unmarshParcel.recycle();

        return content;
    }

    /**
     * A null list gives null. An empty list still produces bytes, which bytesToParcelableList
     * reads back as an empty list.
     */
    public static byte[] parcelableListToByte(List<? extends Parcelable> param){

        if(param == null){
            return null;
        }
        Parcel mParcel = Parcel.obtain();
        writeListToParcel(mParcel, param);
        // marshall must run before recycle, since a recycled Parcel returns to the pool and may be
        // reused.
        byte[] bytes = mParcel.marshall();
        mParcel.recycle();
        return bytes;
    }

    public static byte[] parcelableToByte(Parcelable param) {

        if (param == null) {
            return null;
        }

        Parcel content = Parcel.obtain();

        writeToParcel(content, param);

        byte[] bytes = content.marshall();

        content.recycle();

        return bytes;
    }
    /**
     * Zero means null, matching writeToParcel(Parcel, Date), so a Date at epoch 0 reads back as
     * null.
     */
    public static Date readDateFromParcel(Parcel param) {
        long aLong = param.readLong();
        return (aLong!=0L ? new Date(aLong) : null);
    }

    public static Double readDoubleFromParcel(Parcel param) {
        return param.readDouble();
    }

    public static Float readFloatFromParcel(Parcel param) {
        return param.readFloat();
    }

    public static <T extends Parcelable> T readFromParcel(Parcel param, Class<T> clazz) {
        return param.readParcelable(clazz.getClassLoader());
    }

    public static String readFromParcel(Parcel param) {
        return param.readString();
    }

    public static Integer readIntFromParcel(Parcel param) {
        return param.readInt();
    }

    public static <T> ArrayList<T> readListFromParcel(Parcel param, Class<T> tClass) {
        return param.readArrayList(tClass.getClassLoader());
    }

    public static Long readLongFromParcel(Parcel param) {
        return param.readLong();
    }

    public static Map readMapFromParcel(Parcel param) {
        return param.readHashMap(HashMap.class.getClassLoader());
    }

    public static void writeListToParcel(Parcel param, List<?> list) {
        param.writeList(list);
    }


    /**
     * writeParcelable stores the object's class name before its data, which lets readFromParcel
     * recreate it; flags are 0.
     */
    public static <T extends Parcelable> void writeToParcel(Parcel param, T subClass) {
        param.writeParcelable(subClass, 0);
    }

    /**
     * Null is written as 0, so readDoubleFromParcel cannot tell null from a real 0. The Float,
     * Integer and Long writers below behave the same way.
     */
    public static void writeToParcel(Parcel param, Double aDouble) {
        param.writeDouble(aDouble != null ? aDouble.doubleValue() : 0D);
    }

    public static void writeToParcel(Parcel param, Float aFloat) {
        param.writeFloat(aFloat != null ? aFloat : 0F);
    }

    public static void writeToParcel(Parcel param, Integer aInt) {
        param.writeInt(aInt != null ? aInt : 0);
    }

    public static void writeToParcel(Parcel param, Long aLong) {
        param.writeLong(aLong != null ? aLong.longValue() : 0L);
    }

    public static void writeToParcel(Parcel param, String subString) {
        param.writeString(subString);
    }

    public static void writeToParcel(Parcel param, Date subDate) {
        param.writeLong(subDate!=null ? subDate.getTime() : 0L);
    }

    public static <T extends List<?>> void writeToParcel(Parcel param, T subList) {
        param.writeList(subList);
    }

    public static void writeToParcel(Parcel param, Map map) {
        param.writeMap(map);
    }

}
