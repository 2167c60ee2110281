/*
 * Holds one scheduled fake call and moves it between the database, the alarm scheduler, Parcels
 * and raw bytes. startMakeCall persists the bean through FakeCallDao and then schedules its alarm
 * through AlarmScheduler, using the row id from the insert as the alarm request code. fromCursor
 * and toContentValues share one set of column names, and the Parcel constructor and writeToParcel
 * share one field order, so each pair must change together.
 */
package com.renrelix.fakecall.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrelix.fakecall.alarm.AlarmScheduler;
import com.renrelix.fakecall.db.FakeCallDao;
import com.renrelix.log.AppLogger;

public class FakeCallBean implements Parcelable {

    public long createTime;
    public int requestCode;
    public long triggerAtMillis;
    public String headerUrl;
    /**
     * title, number, callerType and incallType have defaults that a bean built with the no-arg
     * constructor keeps until they are set.
     */
    public String title = "";
    public String number = "-1";
    public String displayTime;
    /**
     * Delay in milliseconds that is added to the current time to give triggerAtMillis. For
     * example, a realTime of 30000 sets the alarm 30 seconds after startMakeCall.
     */
    public long realTime;
    public int callerType = 1;
    public boolean isFinished;
    public long updateTime;
    public int incallType = 1;

    public FakeCallBean() {

    }

    /**
     * With isEditMode false this creates a new call. With it true this reschedules an existing
     * call, and it falls back to creating a new row when no stored row has this createTime.
     */
    public void startMakeCall(Context context, boolean isEditMode) {
        this.updateTime = System.currentTimeMillis();
        if (!isEditMode) {
            createTime = System.currentTimeMillis();
            triggerAtMillis = System.currentTimeMillis() + realTime;
            // The request code is unknown until the insert returns the row id, so the bean is
            // written twice: first the insert, then an update that stores requestCode.
            long id = FakeCallDao.insert(context, this);
			AppLogger.log("FakeCallBean", " isEditMode startMakeCall id " + id + " realTime " + realTime);
            requestCode = (int) id;
            isFinished = false;
            FakeCallDao.update(context, this);
            AlarmScheduler.schedule(context, this);
        } else {
			AppLogger.log("FakeCallBean", " NotEditMode startMakeCall isFinished:: " + isFinished + " realTime " + realTime);
            // Only an unfinished call has its alarm cancelled, and this happens before the bean's
            // fields are reset for the new schedule.
            if (!isFinished) {
                AlarmScheduler.cancel(context, this);
            }
            this.isFinished = false;
            this.triggerAtMillis = System.currentTimeMillis() + realTime;
            // Looks up the stored row by createTime passed as a string. If none exists, the
            // non-edit path runs, which replaces createTime and inserts a new row.
            FakeCallBean fcb = FakeCallDao.getFakeCallTaskById(context, String.valueOf(createTime));
			AppLogger.log("FakeCallBean", " getFakeCallTaskByID fakeCallBean " + fcb);
            if (fcb == null) {
                startMakeCall(context, false);
            } else {
                FakeCallDao.update(context, this);
                AlarmScheduler.schedule(context, this);
            }


        }
    }

    /**
     * Copies every field except incallType, which keeps this bean's own value.
     */
    public void copyFrom(FakeCallBean bean) {
        this.createTime = bean.createTime;
        this.requestCode = bean.requestCode;
        this.triggerAtMillis = bean.triggerAtMillis;
        this.headerUrl = bean.headerUrl;
        this.title = bean.title;
        this.number = bean.number;
        this.displayTime = bean.displayTime;
        this.realTime = bean.realTime;
        this.callerType = bean.callerType;
        this.isFinished = bean.isFinished;
        this.updateTime = bean.updateTime;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; isFinished travels as a
     * byte, 1 for true.
     */
    protected FakeCallBean(Parcel in) {
        this.createTime = in.readLong();
        this.requestCode = in.readInt();
        this.triggerAtMillis = in.readLong();
        this.headerUrl = in.readString();
        this.title = in.readString();
        this.number = in.readString();
        this.displayTime = in.readString();
        this.realTime = in.readLong();
        this.callerType = in.readInt();
        this.isFinished = in.readByte() != 0;
        updateTime = in.readLong();
        this.incallType = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeInt(this.requestCode);
        dest.writeLong(this.triggerAtMillis);
        dest.writeString(this.headerUrl);
        dest.writeString(this.title);
        dest.writeString(this.number);
        dest.writeString(this.displayTime);
        dest.writeLong(this.realTime);
        dest.writeInt(this.callerType);
        dest.writeByte((byte) (this.isFinished ? 1 : 0));
        dest.writeLong(this.updateTime);
        dest.writeInt(this.incallType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal when their createTime matches, whatever their other fields hold.
        if (o == null) {
            return false;
        }
        if (!(o instanceof FakeCallBean)) {
            return false;
        }
        FakeCallBean bean = (FakeCallBean) o;
        if (bean.createTime == this.createTime) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" creatTime ").append(this.createTime)
                .append(" requestCode ").append(this.requestCode).append("realTime ").append(realTime)
                .append(" number ").append(this.number);
        return sb.toString();
    }


    /**
     * Column names must match those in toContentValues, including creatTime and updatetimeType.
     * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
     * cursor.
     */
    public static FakeCallBean fromCursor(Cursor cursor) {
        FakeCallBean bean = new FakeCallBean();

        bean.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("creatTime"));
        bean.requestCode = cursor.getInt(cursor.getColumnIndexOrThrow("request_code"));
        bean.triggerAtMillis = cursor.getLong(cursor.getColumnIndexOrThrow("trigger_at_millis"));
        bean.headerUrl = cursor.getString(cursor.getColumnIndexOrThrow("headerUrl"));
        bean.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        bean.number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
        bean.incallType = cursor.getInt(cursor.getColumnIndexOrThrow("incall_type"));
        bean.isFinished = cursor.getInt(cursor.getColumnIndexOrThrow("isFinished")) == 1;
        bean.displayTime = cursor.getString(cursor.getColumnIndexOrThrow("displaytime"));
        bean.realTime = cursor.getLong(cursor.getColumnIndexOrThrow("realTime"));
        bean.callerType = cursor.getInt(cursor.getColumnIndexOrThrow("callerType"));
        bean.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("updatetimeType"));
        return bean;
    }

    /**
     * Reads at offset 0 after unmarshall, then recycles the parcel.
     */
    public static Parcelable fromBytes(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        // Decoded with this class's CREATOR, so the bytes must hold the layout that writeToParcel
        // writes, as toBytes produces.
        Parcelable bean = FakeCallBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return bean;
    }

    /**
     * Marshals any Parcelable it is given, but fromBytes can read back only FakeCallBean output.
     */
    public static byte[] toBytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }


    public static ContentValues toContentValues(FakeCallBean fakeCallBean) {
        ContentValues cv = new ContentValues();

        cv.put("creatTime", fakeCallBean.createTime);
        cv.put("request_code", fakeCallBean.requestCode);
        cv.put("trigger_at_millis", fakeCallBean.triggerAtMillis);
        cv.put("headerUrl", fakeCallBean.headerUrl);
        cv.put("title", fakeCallBean.title);
        cv.put("number", fakeCallBean.number);
        cv.put("incall_type", fakeCallBean.incallType);
        // Stored as 1 or 0 because fromCursor treats only 1 as finished.
        cv.put("isFinished", fakeCallBean.isFinished ? 1 : 0);
        cv.put("displaytime", fakeCallBean.displayTime);
        cv.put("realTime", fakeCallBean.realTime);
        cv.put("callerType", fakeCallBean.callerType);
        cv.put("updatetimeType", fakeCallBean.updateTime);
        return cv;
    }

    /**
     * Android reads this field to rebuild beans from a Parcel, and fromBytes uses it directly.
     */
    public static final Creator<FakeCallBean> CREATOR = new FakeCallBeanCreator();
}
