package com.google.android.gms.a.a;

import android.os.Parcel;
import android.os.Parcelable;

public final class a implements Parcelable, Comparable {

    private final String a;
    private final long b;
    private final int c;
    private final String d;

    private a(String name, long timestamp, int priority, String label) {
        this.a = name;
        this.b = timestamp;
        this.c = priority;
        this.d = label;
    }

    public static a a(String name, long timestamp, int priority, String label) {
        return new a(name, timestamp, priority, label);
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one order without the
     * other misreads the parcel.
     */
    a(Parcel in) {
        a = in.readString();
        b = in.readLong();
        c = in.readInt();
        d = in.readString();
    }

    public long a() {
        return b;
    }

    public int b() {
        return c;
    }

    public String c() {
        return d;
    }

    @Override
    public int compareTo(Object o) {
        a other = (a) o;
        // Ordering uses only the first field and ignores case. Throws if o isn't an a, or if
        // either first field is null.
        return a.compareToIgnoreCase(other.a);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return a;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(a);
        parcel.writeLong(b);
        parcel.writeInt(c);
        parcel.writeString(d);
    }

    public static final Creator<a> CREATOR = new b();
}
