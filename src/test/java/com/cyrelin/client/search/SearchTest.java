/*
 * Runs searches through SearchActivity against the stub server's hosts and checks the
 * CurrentSearchHistory singleton behind its history list. Typing starts a search whose reply shows
 * either the result list or the empty panel. Opening a host saves its name in the history, whose
 * rows search again and whose footer clears it.
 */
package com.cyrelin.client.search;

import static com.cyrelin.client.Flow.tap;
import static com.cyrelin.client.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.R;
import com.cyrelin.client.fairy.detail.FairyDetailActivity;
import com.cyrelin.client.fairy.home.ExploreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    @Before
    public void start() {
        // The history is a singleton that outlives each activity, so entries left by another test
        // would shift the rows read below.
        CurrentSearchHistory.getInstances().clear();
    }


    @Test
    public void aKeywordFindsItsHostsOpensOneAndIsRemembered() {
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // The explore tab is the group's local activity with id "explore", reached here without
        // switching tabs.
        ExploreActivity explore = (ExploreActivity) group.getLocalActivityManager().getActivity("explore");
        tap(explore, R.id.btn_search);
        SearchActivity search = Flow.next(explore, SearchActivity.class);
        ListView results = search.findViewById(R.id.list_search_result);

        type(search, R.id.edit_search, "晚");
        await(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        // "晚" matches one host, and its id 10003 goes into the detail intent as fairy_id.
        assertEquals(1, results.getAdapter().getCount());
        results.getAdapter().getView(0, null, results).findViewById(R.id.view_root).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(FairyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10003", detail.getStringExtra("fairy_id"));

        // Back on the search, the opened host's name is in the history and searches again.
        tap(search, R.id.btn_searchempty);
        ListView history = search.findViewById(R.id.list_search_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history).getVisibility());
        // Lets the history list lay out, so getChildAt(0) is its first row.
        Flow.idle();
        View item = history.getChildAt(0);
        assertEquals("晚星", ((android.widget.TextView) item.findViewById(R.id.text_history)).getText().toString());
        // The row's root view starts the search again, so the one result comes back.
        item.findViewById(R.id.view_root).performClick();
        await(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getCount());

        // The footer clears the history.
        tap(search, R.id.btn_searchempty);
        // With one entry in the history, position 1 is the footer row, and clicking it clears the
        // singleton.
        history.getAdapter().getView(1, null, history).performClick();
        assertEquals(0, CurrentSearchHistory.getInstances().size());
    }

    @Test
    public void aKeywordWithoutHostsShowsTheEmptyPanel() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, R.id.edit_search, "没有这个人");
        // A keyword without hosts shows the failure panel and keeps the result list gone.
        await(() -> search.findViewById(R.id.div_loadfaile).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.search_result).getVisibility());

        // A reply for text that has been cleared since leaves the history showing.
        ((android.widget.TextView) search.findViewById(R.id.edit_search)).setText("晚");
        ((android.widget.TextView) search.findViewById(R.id.edit_search)).setText("");
        Flow.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_result).getVisibility());
    }

    @Test
    public void historyKeepsOrderDropsRepeatsAndIgnoresPositionsPastTheEnd() {
        CurrentSearchHistory history = CurrentSearchHistory.getInstances();
        history.add("b");
        history.add("a");
        history.add("b");
        history.add("B");
        // "B" counts apart from "b", and the second "b" is dropped, so three entries remain.
        assertEquals(3, history.size());
        assertEquals("a", history.getString(1));
        // A position past the end reads as an empty string.
        assertEquals("", history.getString(3));
        // Deleting past the end changes nothing. Deleting position 0 moves "a" to position 0.
        history.delete(7);
        history.delete(0);
        assertEquals("a", history.getString(0));
    }
}
