/*
 * Tests the explore feed of the main screen against the stub server. It covers categories arriving
 * as tabs, paging and refresh of the hot list, adapters clearing reused rows and cards, the voice
 * intro of a newer host, and the reload panel shown when the server is down. explore() builds the
 * main activity group and takes the explore activity it hosts. list() reaches a page's
 * RecyclerView through the fragment at that index, so fragment order must follow tab order.
 */
package com.cyrelin.client.fairy;

import static com.cyrelin.client.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.R;
import com.cyrelin.client.fairy.detail.tagview.TagView;
import com.cyrelin.client.fairy.home.ExploreActivity;
import com.cyrelin.client.fairy.home.adapter.ExploreAdapter;
import com.cyrelin.client.fairy.home.adapter.HotRecyclerAdapter;
import com.cyrelin.client.fairy.home.adapter.NewerRecyclerAdapter;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.view.ButtonCircleProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ServerTest {

    @Before
    public void start() {
        // Each test starts logged in on the stub server.
        Flow.login(server, "13700000001");
    }


    private static ExploreActivity explore() {
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // The explore screen lives as a child of the activity group under the key explore, not as
        // a started activity.
        return (ExploreActivity) group.getLocalActivityManager().getActivity("explore");
    }

    private static RecyclerView list(ExploreActivity explore, int page, int id) {
        // Fragment index equals page index here: 0 is the hot page, 2 the newer page.
        Fragment fragment = explore.getSupportFragmentManager().getFragments().get(page);
        // The fragment must already have a view, so this is called only after the tabs have
        // arrived.
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    @Test
    public void categoriesBecomeTabsAndEachPageListsItsHosts() throws IOException {
        ExploreActivity explore = explore();
        TabLayout tabs = explore.findViewById(R.id.tabs_explore);
        // Three categories come from the server, and tab 0 is the hot category.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("热门", tabs.getTabAt(0).getText());
        RecyclerView hot = list(explore, 0, R.id.recyclerview_hot);
        // The first page holds 10 hosts.
        await(() -> hot.getAdapter().getItemCount() == 10);

        // The end of the list loads the next page: category 1 has 12 hosts.
        hot.scrollBy(0, 100000);
        // 10 from page one plus the 2 on page two make 12.
        await(() -> hot.getAdapter().getItemCount() == 12);

        // Refresh starts again from the first page; the emptied list scrolls without a fault meanwhile.
        ((MaterialRefreshLayout) explore.findViewById(R.id.refresh)).autoRefresh();
        // Scrolls during the refresh, while the list may be empty, to show the scroll does not
        // throw.
        hot.scrollBy(0, -100000);
        await(() -> hot.getAdapter().getItemCount() == 10);

        // A next page that fails to come is asked for again at the next end.
        server.stop();
        hot.scrollBy(0, 100000);
        await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A new stub server replaces the stopped one in the inherited field, so later calls use
        // it.
        server = new TestServer();
        // Scrolling back up and down again reaches the end anew, which asks for page two a second
        // time and brings the count to 12.
        hot.scrollBy(0, -100000);
        hot.scrollBy(0, 100000);
        await(() -> hot.getAdapter().getItemCount() == 12);
    }

    /**
     * Checks that the three text fields are empty strings and the tag view has no children, the
     * state a host with no data must leave.
     */
    private static void assertBare(View view, int nickname, int signature, int age, int tags) {
        for (int field : new int[]{nickname, signature, age}) {
            assertEquals("", ((TextView) view.findViewById(field)).getText().toString());
        }
        assertEquals(0, ((TagView) view.findViewById(tags)).getChildCount());
    }

    @Test
    public void aReusedRowOrCardShowsNothingOfItsEarlierHost() {
        Context context = RuntimeEnvironment.getApplication();
        FairyDetailData full = new FairyDetailData();
        full.setNickname("小雨");
        full.setSignature("听你说说今天的事");
        full.setAge("23");
        full.setTags(Arrays.asList("温柔", "爱笑"));
        // The second host is a bare FairyDetailData, so everything the first one filled must be
        // cleared on reuse.
        List<FairyDetailData> hosts = Arrays.asList(full, new FairyDetailData());

        ExploreAdapter rows = new ExploreAdapter(context, hosts);
        ListView list = new ListView(context);
        // The view made for position 0 is passed back as the convert view for position 1, the way
        // ListView recycles rows.
        assertBare(rows.getView(1, rows.getView(0, null, list), list),
                R.id.text_nickname, R.id.text_des, R.id.tv_fairy_list_age, R.id.tagview_fairy_tags);

        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        HotRecyclerAdapter hot = new HotRecyclerAdapter(context, hosts, null);
        RecyclerView.ViewHolder card = hot.createViewHolder(parent, 0);
        // Binding position 0 then 1 on one holder repeats RecyclerView's reuse of a card.
        hot.bindViewHolder((HotRecyclerAdapter.HotCardViewHolder) card, 0);
        hot.bindViewHolder((HotRecyclerAdapter.HotCardViewHolder) card, 1);
        assertBare(card.itemView, R.id.tv_hot_nick, R.id.tv_hot_sigature, R.id.tv_fairy_list_age, R.id.tagview_hot);

        NewerRecyclerAdapter newer = new NewerRecyclerAdapter(context, hosts, null);
        card = newer.createViewHolder(parent, 0);
        newer.bindViewHolder((NewerRecyclerAdapter.NewerCardViewHolder) card, 0);
        newer.bindViewHolder((NewerRecyclerAdapter.NewerCardViewHolder) card, 1);
        assertBare(card.itemView, R.id.tv_newer_nick, R.id.tv_newer_sigature, R.id.tv_fairy_list_age, R.id.tagview_newer);
    }

    @Test
    public void aHostsVoiceIntroPlaysAndStops() {
        ExploreActivity explore = explore();
        TabLayout tabs = explore.findViewById(R.id.tabs_explore);
        await(() -> tabs.getTabCount() == 3);
        // Page 2 is the newer page, and selecting its tab loads it.
        tabs.getTabAt(2).select();
        Flow.idle();
        RecyclerView newer = list(explore, 2, R.id.recyclerview_newer);
        // The newer category has a single host.
        await(() -> newer.getAdapter().getItemCount() == 1);
        // Registers the voice URL with a 5000 ms duration and no preparation delay, since
        // ShadowMediaPlayer needs media info for each data source it plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.stub.url("/files/voice-10005.wav")),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Without measure and layout the RecyclerView has no child views, and getChildAt(0) would
        // be null.
        newer.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        newer.layout(0, 0, 720, 1280);
        ButtonCircleProgressBar play = newer.getChildAt(0).findViewById(R.id.progress_bar_newer_play);
        play.performClick();
        // Two seconds into the five-second clip, the button is still playing and shows some
        // progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ButtonCircleProgressBar.Status.Starting, play.getStatus());
        assertTrue(play.getProgress() > 0);
        // A second click stops playback, resetting progress to 0 and the status to End.
        play.performClick();
        Flow.idle();
        assertEquals(0, play.getProgress());
        assertEquals(ButtonCircleProgressBar.Status.End, play.getStatus());
    }

    @Test
    public void withTheServerDownTheReloadPanelShowsAndReloadWorksOnceItIsBack() throws IOException {
        // The server is down before the screen is built, so the first category request fails.
        server.stop();
        ExploreActivity explore = explore();
        View failed = explore.findViewById(R.id.div_loadfaile);
        await(() -> failed.getVisibility() == View.VISIBLE);
        // With a new server up, the reload button fetches again. The three tabs then arrive and
        // the panel is gone.
        server = new TestServer();
        tap(explore, R.id.btn_reload);
        TabLayout tabs = explore.findViewById(R.id.tabs_explore);
        await(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, failed.getVisibility());
    }
}
