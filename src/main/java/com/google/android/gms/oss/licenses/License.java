/*
 * Holds one licence entry: a name, a long offset, an int length and a label. It can be sent
 * through a Parcel and sorted by name. create() is the public way to build one, and CREATOR
 * rebuilds it from a Parcel through the package-private Parcel constructor. toString returns just
 * the name, which the licences list test reads back per item.
 */
package com.google.android.gms.oss.licenses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Uses raw Comparable, so compareTo takes Object and casts it.
 */
public final class License implements Parcelable, Comparable {

    private final String name;
    private final long offset;
    private final int length;
    private final String label;

    private License(String name, long offset, int length, String label) {
        this.name = name;
        this.offset = offset;
        this.length = length;
        this.label = label;
    }

    public static License create(String name, long offset, int length, String label) {
        return new License(name, offset, length, label);
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one order without the
     * other misreads the parcel.
     */
    License(Parcel in) {
        name = in.readString();
        offset = in.readLong();
        length = in.readInt();
        label = in.readString();
    }

    public long getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int compareTo(Object o) {
        License other = (License) o;
        // Ordering uses only the name and ignores case. Throws if o isn't a License, or if
        // either name is null.
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Returns the name, so it is null when the name is null.
        return name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeLong(offset);
        parcel.writeInt(length);
        parcel.writeString(label);
    }

    /**
     * Android looks up a public static field with exactly this name to unparcel the type.
     */
    public static final Creator<License> CREATOR = new LicenseCreator();
}
