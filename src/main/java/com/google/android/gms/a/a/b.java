package com.google.android.gms.a.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an a from a Parcel through a's Parcel constructor.
 */
final class b implements Parcelable.Creator<a> {

    @Override
    public a createFromParcel(Parcel in) {
        return new a(in);
    }

    @Override
    public a[] newArray(int size) {
        return new a[size];
    }
}
