package com.cyrelin.client.fairy;

import static com.cyrelin.client.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cjj.MaterialRefreshLayout;
import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.R;
import com.cyrelin.client.fairy.home.ExploreActivity;
import com.cyrelin.client.view.ButtonCircleProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ServerTest {

    @Before
    public void start() {
        Flow.login(server, "13700000001");
    }


    private static ExploreActivity explore() {
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        return (ExploreActivity) group.getLocalActivityManager().getActivity("explore");
    }

    private static RecyclerView list(ExploreActivity explore, int page, int id) {
        Fragment fragment = explore.getSupportFragmentManager().getFragments().get(page);
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    @Test
    public void categoriesBecomeTabsAndEachPageListsItsHosts() {
        ExploreActivity explore = explore();
        TabLayout tabs = explore.findViewById(R.id.tabs_explore);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("热门", tabs.getTabAt(0).getText());
        RecyclerView hot = list(explore, 0, R.id.recyclerview_hot);
        await(() -> hot.getAdapter().getItemCount() == 10);

        // The end of the list loads the next page: category 1 has 12 hosts.
        hot.scrollBy(0, 100000);
        await(() -> hot.getAdapter().getItemCount() == 12);

        // Refresh starts again from the first page.
        ((MaterialRefreshLayout) explore.findViewById(R.id.refresh)).autoRefresh();
        await(() -> hot.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aHostsVoiceIntroPlaysAndStops() {
        ExploreActivity explore = explore();
        TabLayout tabs = explore.findViewById(R.id.tabs_explore);
        await(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        Flow.idle();
        RecyclerView newer = list(explore, 2, R.id.recyclerview_newer);
        await(() -> newer.getAdapter().getItemCount() == 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.stub.url("/files/voice-10005.wav")),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        newer.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        newer.layout(0, 0, 720, 1280);
        ButtonCircleProgressBar play = newer.getChildAt(0).findViewById(R.id.progress_bar_newer_play);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ButtonCircleProgressBar.Status.Starting, play.getStatus());
        assertTrue(play.getProgress() > 0);
        play.performClick();
        Flow.idle();
        assertEquals(0, play.getProgress());
        assertEquals(ButtonCircleProgressBar.Status.End, play.getStatus());
    }

    @Test
    public void withTheServerDownTheReloadPanelShowsAndReloadWorksOnceItIsBack() throws IOException {
        server.stop();
        ExploreActivity explore = explore();
        View failed = explore.findViewById(R.id.div_loadfaile);
        await(() -> failed.getVisibility() == View.VISIBLE);
        server = new TestServer();
        tap(explore, R.id.btn_reload);
        TabLayout tabs = explore.findViewById(R.id.tabs_explore);
        await(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, failed.getVisibility());
    }
}
