/*
 * Pairs a User with a timestamp and makes the pair Parcelable, nesting the User's own parcel
 * format inside this one through writeParcelable and readParcelable.
 */
package com.dallatia.sleepmindfulness.activity.vo.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UserLocation implements Parcelable {
    public User user;
    public Date timestamp;

    @Override
    public String toString() {
        return "UserLocation{" +
                "user=" + user +
                ", geo_point=" + null +
                ", timestamp=" + timestamp +
                '}';
    }

    public UserLocation() {
    }

    public UserLocation(Parcel in) {
        // User's class loader lets the Parcel find User's CREATOR for the nested object; this read
        // mirrors the single writeParcelable call below, and a null user written there comes back
        // as null.
        user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
    }

    public static final Creator<UserLocation> CREATOR = new Creator<UserLocation>() {
        @Override
        public UserLocation createFromParcel(Parcel in) {
            return new UserLocation(in);
        }

        @Override
        public UserLocation[] newArray(int size) {
            return new UserLocation[size];
        }
    };
}
