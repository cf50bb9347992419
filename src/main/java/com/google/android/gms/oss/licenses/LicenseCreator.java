/*
 * Parcelable.Creator for License: createFromParcel reads one entry and newArray allocates a typed
 * array.
 */
package com.google.android.gms.oss.licenses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a License from a Parcel through License's Parcel constructor.
 */
final class LicenseCreator implements Parcelable.Creator<License> {

    @Override
    public License createFromParcel(Parcel in) {
        return new License(in);
    }

    @Override
    public License[] newArray(int size) {
        // Returns an array of nulls; the framework fills it.
        return new License[size];
    }
}
