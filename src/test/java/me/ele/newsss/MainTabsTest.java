/*
 * Checks that the main screen's tab bar swaps the fragments in R.id.container by hiding them, not
 * replacing them. Each tab click shows one fragment of the expected class and marks only its tab
 * selected, while earlier fragments stay alive with their views. shown() scans the fragment
 * manager for visible fragments in the container and asserts there is exactly one; tab() clicks a
 * tab child and idles the main looper so the transaction runs.
 */
package me.ele.newsss;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import me.ele.newsss.android.focusnews.HomePageFragment;
import me.ele.newsss.android.me.MeFragment;
import me.ele.newsss.android.subscribe.SubscribePageFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTestCase {

    @Test
    public void eachTabShowsItsFragmentAndKeepsTheEarlierOnesHidden() {
        MainActivity main = logInToMain();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_bar);
        Fragment home = shown(main, tabs, 0, HomePageFragment.class);

        tab(tabs, 1);
        Fragment subscribe = shown(main, tabs, 1, SubscribePageFragment.class);
        assertTrue(home.isHidden());
        // A hidden fragment keeps its view, so returning to its tab needs no rebuild.
        assertNotNull(home.getView());

        tab(tabs, 2);
        Fragment me = shown(main, tabs, 2, MeFragment.class);
        assertTrue(subscribe.isHidden());
        assertEquals(View.GONE, subscribe.getView().getVisibility());

        tab(tabs, 0);
        // Going back to the first tab must show the very same instance.
        assertSame(home, shown(main, tabs, 0, HomePageFragment.class));
        assertTrue(me.isHidden());
        int tabFragments = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tabFragments += f.getId() == R.id.container ? 1 : 0;
        }
        // Three fragments after four tab visits means no tab created a second one.
        assertEquals(3, tabFragments);
    }

    private static void tab(ViewGroup tabs, int index) {
        tabs.getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Asserts that exactly one fragment in the tab area shows, of the class expected, and its tab is selected. */
    private static Fragment shown(MainActivity main, ViewGroup tabs, int index, Class<?> cls) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container && f.isVisible()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        assertNotNull(shown);
        assertEquals(cls, shown.getClass());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(i == index, tabs.getChildAt(i).isSelected());
        }
        return shown;
    }
}
