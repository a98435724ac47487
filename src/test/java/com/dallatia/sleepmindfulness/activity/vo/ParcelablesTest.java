/*
 * Round-trips the app's value objects through an Android Parcel. It checks, field by field, that
 * each matching CREATOR reads back what writeToParcel wrote, including a UserLocation with no
 * user.
 */
package com.dallatia.sleepmindfulness.activity.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallatia.sleepmindfulness.activity.vo.location.User;
import com.dallatia.sleepmindfulness.activity.vo.location.UserLocation;
import com.dallatia.sleepmindfulness.activity.vo.sounds.SoundsItemVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {
    /**
     * Writes, rewinds to position 0 so the reader starts at the first byte, builds the copy and
     * recycles the parcel. Without the rewind, createFromParcel would start reading at the end of
     * the written data.
     */
    private static <T> T readBack(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T t = creator.createFromParcel(parcel);
        parcel.recycle();
        return t;
    }

    /** User, UserLocation (its user, or null) and SoundsItemVo read back what they write. */
    @Test
    public void parcelablesReadBackWhatTheyWrite() {
        User u = new User();
        u.email = "e";
        u.userId = "i";
        u.username = "n";
        u.avatar = 3;
        UserLocation location = new UserLocation();
        location.user = u;
        User back = readBack(location, UserLocation.CREATOR).user;
        assertEquals("e", back.email);
        assertEquals("i", back.userId);
        assertEquals("n", back.username);
        assertEquals(3, back.avatar);
        // A location with no user reads back a null user, not an empty User.
        assertNull(readBack(new UserLocation(), UserLocation.CREATOR).user);
        // The constructor arguments 7, true and 2 come back as soundId, selected and the category.
        SoundsItemVo item = readBack(new SoundsItemVo(7, true, 2), SoundsItemVo.CREATOR);
        assertEquals(7, item.soundId);
        assertTrue(item.selected);
        assertEquals(2, item.getCategory());
    }
}
