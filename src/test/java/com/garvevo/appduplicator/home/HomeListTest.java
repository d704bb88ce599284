/*
 * Exercises the home screen's list helpers on plain AppInfo values. AppListDiffCallback decides
 * which items match and whether their content changed, and AppListAdapter.updateApps brings its
 * list to a new one in compareTo order.
 */
package com.garvevo.appduplicator.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvevo.appduplicator.Database.AppInfo;
import com.garvevo.appduplicator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the home lists tell clones apart and follow a changed list. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    /**
     * Builds an AppInfo whose string fields are derived from pkg, with the given user id and clone
     * count.
     */
    private static AppInfo clone(String pkg, int userId, int clones) {
        return new AppInfo(pkg, pkg, "/data/" + pkg, userId, clones, false, "/icons/" + pkg, 0);
    }

    @Test
    public void diffMatchesByPackageAndUserAndComparesCloneCounts() {
        List<AppInfo> oldList = Arrays.asList(clone("a", 0, 1), clone("a", 1, 2));
        List<AppInfo> newList = Arrays.asList(clone("a", 0, 2), clone("a", 1, 2), clone("b", 0, 1));
        // The constructor takes the new list first, which the sizes 2 and 3 confirm.
        AppListDiffCallback diff = new AppListDiffCallback(newList, oldList);
        assertEquals(2, diff.getOldListSize());
        assertEquals(3, diff.getNewListSize());
        // Old (a,0,1) and new (a,0,2) share package and user, so they match, but their clone
        // counts 1 and 2 differ, so their contents differ; old (a,0,1) and new (a,1,2) differ in
        // user.
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areItemsTheSame(0, 1));
        assertFalse(diff.areContentsTheSame(0, 0));
        assertTrue(diff.areContentsTheSame(1, 1));
        // Null lists count as size 0.
        assertEquals(0, new AppListDiffCallback(null, null).getOldListSize());
    }

    @Test
    public void updateAppsInsertsAndRemovesByCompareTo() {
        AppInfo a = clone("a", 0, 1), b = clone("b", 0, 1), c = clone("c", 0, 1);
        assertEquals(1, new AppListAdapter(R.layout.item_home_app, new ArrayList<>(Arrays.asList(a))).getItemCount());
        AppListAdapter adapter = new AppListAdapter(R.layout.item_home_app, new ArrayList<>());
        // Adding b between a and c, removing it again, and passing c before a all end as a sorted
        // list, so the adapter's order comes from compareTo, not from the order it was given.
        adapter.updateApps(Arrays.asList(a, c));
        assertEquals(Arrays.asList(a, c), adapter.getApps());
        adapter.updateApps(Arrays.asList(a, b, c));
        assertEquals(Arrays.asList(a, b, c), adapter.getApps());
        adapter.updateApps(Arrays.asList(a, c));
        assertEquals(Arrays.asList(a, c), adapter.getApps());
        adapter.updateApps(Arrays.asList(c, a));
        assertEquals(Arrays.asList(a, c), adapter.getApps());
    }
}
