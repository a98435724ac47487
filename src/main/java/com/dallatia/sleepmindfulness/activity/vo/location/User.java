/*
 * Carries one user's email, id, name and avatar number, and implements Parcelable so a User can be
 * written into an Android Parcel and rebuilt from it through CREATOR.
 */
package com.dallatia.sleepmindfulness.activity.vo.location;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    public String email;
    public String userId;
    public String username;
    public int avatar;

    public User() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, three strings and then the
     * avatar int; changing either side alone shifts every later value.
     */
    public User(Parcel in) {
        email = in.readString();
        userId = in.readString();
        username = in.readString();
        avatar = in.readInt();
    }

    @Override
    public String toString() {
        return "User{" +
                "email='" + email + '\'' +
                ", user_id='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeInt(avatar);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
