/*
 * Parcelable creator that rebuilds Workspace.SavedState objects from a parcel and makes typed
 * arrays of them for unparcelling.
 */
package com.privaria.yunlauncher;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkspaceSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Workspace.SavedState(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Workspace.SavedState[size];
    }
}
