/*
 * Parcelable creator for FakeCallBean: createFromParcel hands the parcel to FakeCallBean's parcel
 * constructor, and newArray gives a typed array of nulls.
 */
package com.renrelix.fakecall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a FakeCallBean back from a parcel.
 */
class FakeCallBeanCreator implements Parcelable.Creator<FakeCallBean> {

    @Override
    public FakeCallBean createFromParcel(Parcel source) {
        return new FakeCallBean(source);
    }

    @Override
    public FakeCallBean[] newArray(int size) {
        return new FakeCallBean[size];
    }
}
