/*
 * Opens the date editor from the me tab's birthday and entry-date rows. It checks that the editor
 * shows the stored value, takes a new date from a DatePickerDialog, and saves it to the test
 * server while leaving the other date unchanged.
 */
package me.ele.newsss.android.me;

import android.app.DatePickerDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import me.ele.newsss.AppTestCase;
import me.ele.newsss.MainActivity;
import me.ele.newsss.R;

import static org.junit.Assert.assertEquals;

public class InfoEditTest extends AppTestCase {

    @Test
    public void dateEditorsShowTheValuePickAndSave() throws Exception {
        MainActivity main = logInToMain();
        View me = MeTest.openMeTab(main);
        click(me, R.id.layout_birthday);
        InfoEditActivity edit = next(main, InfoEditActivity.class);
        assertEquals("修改生日", MeTest.text(edit, R.id.tv_title));
        assertEquals("1988-03-15", MeTest.text(edit, R.id.tv_date));
        // A null class means no new screen is expected; the picker is then read through
        // ShadowDialog.
        MeTest.tap(edit, R.id.layout_date, null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May, and the screen shows 2001-5-9 without zero
        // padding.
        picker.getDatePicker().updateDate(2001, 4, 9);
        click(picker.getWindow().getDecorView(), android.R.id.button1); // the picker's OK
        assertEquals("2001-5-9", MeTest.text(edit, R.id.tv_date));
        MeTest.tap(edit, R.id.tv_summit, null);
        // The editor finishes after saving, and serverProfile then reads back what the server
        // stored.
        waitFor(edit::isFinishing);
        assertEquals("2001-5-9", MeTest.serverProfile().getBirthday());

        // saved without picking a date: the server keeps the one it has
        click(me, R.id.layout_entry_date);
        edit = next(main, InfoEditActivity.class);
        assertEquals("修改入职日期", MeTest.text(edit, R.id.tv_title));
        assertEquals("2010-07-01", MeTest.text(edit, R.id.tv_date));
        // Nothing is picked before saving, so the date already shown is what gets kept.
        MeTest.tap(edit, R.id.tv_summit, null);
        waitFor(edit::isFinishing);
        assertEquals("2010-07-01", MeTest.serverProfile().getEntryTime());
        // The birthday from the first save survives the entry-date save.
        assertEquals("2001-5-9", MeTest.serverProfile().getBirthday());
    }
}
