/*
 * Round-trips a Gson-parsed SectionEntity through an Android Parcel, then writes the copy back to
 * JSON and compares it with the input text, so every field at every nesting level has to survive.
 */
package me.ele.newsss.model;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;

import me.ele.newsss.AppTestCase;

import static org.junit.Assert.*;

public class SectionInfoTest extends AppTestCase {

    @Test
    public void sectionEntityParcelKeepsNestedChildren() {
        // Three levels: 12 holds 121 and 122, and 121 holds 1211. Keys must be in the order Gson
        // writes the fields, or the string comparison fails.
        String json = "{\"name\":\"学习园地\",\"has_sub\":1,\"id\":12,\"has_child\":1,\"pic\":\"http://x/p.png\",\"section\":["
                + "{\"name\":\"理论学习\",\"has_sub\":0,\"id\":121,\"has_child\":1,\"section\":["
                + "{\"name\":\"原著\",\"has_sub\":1,\"id\":1211,\"has_child\":0}]},"
                + "{\"name\":\"专题教育\",\"has_sub\":1,\"id\":122,\"has_child\":0}]}";
        Parcel parcel = Parcel.obtain();
        new Gson().fromJson(json, SectionInfo.SectionEntity.class).writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written byte.
        parcel.setDataPosition(0);
        SectionInfo.SectionEntity copy = SectionInfo.SectionEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(json, new Gson().toJson(copy)); // every field, at every level
        assertEquals("原著", copy.getSection().get(0).getSection().get(0).getName());
        // 122 has no section key, so its list must stay null rather than come back empty.
        assertNull(copy.getSection().get(1).getSection());
    }
}
