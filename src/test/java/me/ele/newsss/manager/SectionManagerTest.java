/*
 * Checks that SectionManager's add, remove and contains keep its subscription list and its upload
 * JSON in step, and that a real change posts a SubscribleChangeEvent on the default EventBus,
 * which this test counts through its own subscriber method.
 */
package me.ele.newsss.manager;

import org.junit.Test;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import me.ele.newsss.AppTestCase;
import me.ele.newsss.event.SubscribleChangeEvent;
import me.ele.newsss.model.SectionSubListResult.SectionSubListReinfo.SectionSub;

import static org.junit.Assert.*;

public class SectionManagerTest extends AppTestCase {

    private int changes;

    @Subscribe
    public void onEvent(SubscribleChangeEvent event) {
        changes++;
    }

    @Test
    public void addRemoveContainsAndUploadJson() {
        SectionManager manager = SectionManager.getInstance();
        // logged out, nothing stored: the upload sends an empty object
        assertEquals("{}", manager.getSectionSubInfo());
        // Starts from an empty list, so the JSON checks below begin with zero entries.
        manager.setSectionSubList(new ArrayList<>());
        assertFalse(manager.contains(11));
        manager.addSectionSub(sub(11));
        // Keys are 1-based positions in insertion order and values are the ids as strings, so the
        // first id added sits under "1".
        assertEquals("{\"1\":\"11\"}", manager.getSectionSubInfo());

        manager.addSectionSub(sub(21));
        // Registering only after two adds leaves those adds uncounted, so the expected 2 is the
        // add of 31 plus the remove of 11.
        EventBus.getDefault().register(this);
        manager.addSectionSub(sub(31));
        assertTrue(manager.contains(31));
        assertEquals("{\"1\":\"11\",\"2\":\"21\",\"3\":\"31\"}", manager.getSectionSubInfo());
        manager.removeSectionSub(11);
        assertFalse(manager.contains(11));
        // Removing 11 renumbers the rest: 21 moves from key "2" to "1", so keys are positions, not
        // fixed per id.
        assertEquals("{\"1\":\"21\",\"2\":\"31\"}", manager.getSectionSubInfo());
        assertEquals(2, changes);

        // an id not subscribed: nothing changes, nobody is told
        manager.removeSectionSub(99);
        assertEquals("{\"1\":\"21\",\"2\":\"31\"}", manager.getSectionSubInfo());
        assertEquals(2, changes);
    }

    /**
     * Only id is set; every other field keeps its default.
     */
    private static SectionSub sub(int id) {
        SectionSub sub = new SectionSub();
        sub.id = id;
        return sub;
    }
}
