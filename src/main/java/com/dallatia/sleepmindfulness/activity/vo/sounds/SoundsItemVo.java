/*
 * Describes one sound entry by id, category and selected state, and makes it Parcelable so sound
 * entries can be passed between Android components.
 */
package com.dallatia.sleepmindfulness.activity.vo.sounds;

import android.os.Parcel;
import android.os.Parcelable;

public class SoundsItemVo implements Parcelable {

    public int soundId;
    public boolean selected;
    public int category;

    public SoundsItemVo(Parcel in) {
        soundId = in.readInt();
        // selected travels as a byte: writeToParcel stores 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        selected = in.readByte() != 0;
        category = in.readInt();
    }

    public static final Creator<SoundsItemVo> CREATOR = new Creator<SoundsItemVo>() {
        @Override
        public SoundsItemVo createFromParcel(Parcel in) {
            return new SoundsItemVo(in);
        }

        @Override
        public SoundsItemVo[] newArray(int size) {
            return new SoundsItemVo[size];
        }
    };

    /**
     * Builds an entry directly from its values, with no range checks on soundId or category.
     */
    public SoundsItemVo(int soundId, boolean selected, int category){
        this.soundId = soundId;
        this.selected = selected;
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public int getSoundId() {
        return soundId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(soundId);
        // Order soundId, then the selected byte, then category is what SoundsItemVo(Parcel)
        // reads. Keep both sides in step.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(category);
    }
}
