/*
 * Checks that TypeImgItem and TypeTitleItem both turn a PageItem's type bit flags into the
 * visibility of three tag views: tv_type1 for text or pictures, tv_type2 for video and tv_type3
 * for vote. Each row is inflated and bound once, then updated three times, so the checks also show
 * that a later update hides tags an earlier one showed.
 */
package me.ele.newsss.view.item;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.newsss.R;
import me.ele.newsss.adapter.AdapterItem;
import me.ele.newsss.model.PageItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RowTagsTest {

    /** type is a set of flags: 1 text and 2 pictures share the first tag, 4 video, 8 vote; 0 none. */
    @Test
    public void eachRowShowsTheTagsOfItsFlags() {
        AdapterItem<PageItem>[] items = new AdapterItem[]{new TypeImgItem(), new TypeTitleItem()};
        for (AdapterItem<PageItem> item : items) {
            // Inflated without a parent; only the views' visibility is read.
            View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(item.getLayoutResId(), null);
            // Bound once per row, as an adapter would, before any update.
            item.onBindViews(row);
            // 2 | 8 = 10: the picture bit shows the first tag, the vote bit the third, and video
            // stays hidden.
            assertTags(item, row, 2 | 8, View.VISIBLE, View.GONE, View.VISIBLE);
            assertTags(item, row, 1 | 4, View.VISIBLE, View.VISIBLE, View.GONE);
            // Type 0 must hide all three tags, including those the earlier updates showed.
            assertTags(item, row, 0, View.GONE, View.GONE, View.GONE);
        }
    }

    private static void assertTags(AdapterItem<PageItem> item, View row, int type, int first, int video, int vote) {
        PageItem model = new PageItem();
        model.type = type;
        model.title = "标题";
        // Position 0 is passed to the update; the checks only read the three tags.
        item.onUpdateViews(model, 0);
        assertEquals(first, row.findViewById(R.id.tv_type1).getVisibility());
        assertEquals(video, row.findViewById(R.id.tv_type2).getVisibility());
        assertEquals(vote, row.findViewById(R.id.tv_type3).getVisibility());
    }
}
