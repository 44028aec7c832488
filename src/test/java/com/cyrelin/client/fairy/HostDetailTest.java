/*
 * Tests the host detail screen against the stub server. It covers the profile, tags, photos and
 * voice intro of a host opened from the feed, sending flowers and the effect on the balance,
 * recharge when the balance is short, an unknown host id, and reporting a host. The screen is
 * reached either by tapping the first hot card or by building it directly with a fairy_id extra.
 * Every test logs in first and registers 5-second voice files for hosts 10001 and 10003, so either
 * host's voice intro can play.
 */
package com.cyrelin.client.fairy;

import static com.cyrelin.client.Flow.tap;
import static com.cyrelin.client.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.R;
import com.cyrelin.client.activity.PhotoBrowser;
import com.cyrelin.client.fairy.detail.FairyDetailActivity;
import com.cyrelin.client.fairy.detail.centerpager.CenterViewPager;
import com.cyrelin.client.fairy.detail.tagview.TagView;
import com.cyrelin.client.fairy.home.ExploreActivity;
import com.cyrelin.client.fairy.reportfairy.ReportFairyAcitivity;
import com.cyrelin.client.money.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;


import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HostDetailTest extends ServerTest {

    @Before
    public void start() {
        Flow.login(server, "13600000001");
        for (String uid : new String[]{"10001", "10003"}) {
            // ShadowMediaPlayer needs media info for each data source it is given, so these URLs
            // must match the ones the stub server serves for each host.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.stub.url("/files/voice-" + uid + ".wav")),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }


    /** The detail page of the first host of the feed, opened as a person would. */
    private FairyDetailActivity openFromFeed() {
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        ExploreActivity explore = (ExploreActivity) group.getLocalActivityManager().getActivity("explore");
        TabLayout tabs = explore.findViewById(R.id.tabs_explore);
        await(() -> tabs.getTabCount() == 3);
        RecyclerView hot = explore.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview_hot);
        // Waits for at least one card, since the first child is clicked next.
        await(() -> hot.getAdapter().getItemCount() > 0);
        hot.getChildAt(0).performClick();
        return Flow.next(explore, FairyDetailActivity.class);
    }

    private static FairyDetailActivity open(String uid) {
        // Builds the screen straight from a fairy_id extra, skipping the feed.
        return Robolectric.buildActivity(FairyDetailActivity.class,
                new Intent().putExtra("fairy_id", uid)).setup().get();
    }

    @Test
    public void aHostOfTheFeedShowsProfilePhotosTagsAndVoice() {
        FairyDetailActivity detail = openFromFeed();
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The toolbar title becomes the nickname only once the detail has loaded, so it is the
        // signal to wait on.
        await(() -> "小雨".equals(String.valueOf(toolbar.getTitle())));
        // Host 10001 has three tags, each shown as one child view.
        assertEquals(3, ((TagView) detail.findViewById(R.id.tagview_fairy_detail_tags)).getChildCount());
        assertEquals("ID : 10001", text(detail, R.id.tv_fairy_detail_id));
        assertEquals("金牛座", text(detail, R.id.tv_fairy_detail_star));
        assertEquals("2/3", text(detail, R.id.tv_fairy_detail_photo_num));
        // The voice intro plays on its own once the profile is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_fairy_detail_voice_animate).getVisibility());

        // A photo opens the browser over the host's photos.
        CenterViewPager photos = detail.findViewById(R.id.vp_detail_photo);
        // The first pager child opens the photo browser, and the browser's pager then holds all
        // three photos.
        photos.getChildAt(0).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoBrowser.class.getName(), browser.getComponent().getClassName());
        PhotoBrowser shown = Robolectric.buildActivity(PhotoBrowser.class, browser).setup().get();
        assertEquals(3, ((android.support.v4.view.ViewPager) shown.findViewById(R.id.viewpager_photobrowser)).getAdapter().getCount());
    }

    private Dialog flowers(FairyDetailActivity detail, String nickname) {
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // Waits for the detail before tapping, then for the dialog to show the balance and a unit
        // price of 1.0.
        await(() -> nickname.equals(String.valueOf(toolbar.getTitle())));
        tap(detail, R.id.ll_detail_sendflower);
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> ((android.widget.TextView) dialog.findViewById(R.id.text_rest)).getText().toString().startsWith("账户余额")
                && "1.0".equals(((android.widget.TextView) dialog.findViewById(R.id.text_prices)).getText().toString()));
        return dialog;
    }

    @Test
    public void sendingFlowersTakesTheirPriceFromTheBalance() {
        FairyDetailActivity detail = open("10001");
        Dialog dialog = flowers(detail, "小雨");
        // Two adds from the starting count of one make three flowers, 3.0 at 1.0 each.
        dialog.findViewById(R.id.btn_add).performClick();
        dialog.findViewById(R.id.btn_add).performClick();
        assertEquals("合计:3.0糖币", ((android.widget.TextView) dialog.findViewById(R.id.text_money)).getText().toString());
        dialog.findViewById(R.id.tv_sendflower).performClick();
        await(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
        // Each flower costs 100 hundredths, so three take 300 from the starting 1000.
        assertEquals(1000 - 3 * 100, server.balance("13600000001"));
        // Three flowers added to the host's earlier count of 41 give 44.
        assertEquals("44朵", text(detail, R.id.tv_fairy_detail_flowers));
        // 7.0 left at 2.0 a minute.
        assertEquals("(余额可聊3分钟)", text(detail, R.id.tv_fairy_detail_phoneRemain));
        // A second send adds to the count that the first one made.
        dialog.findViewById(R.id.tv_sendflower).performClick();
        // The dialog keeps its count of three, so 44 plus 3 gives 47.
        await(() -> "47朵".equals(text(detail, R.id.tv_fairy_detail_flowers)));

        // An emptied count sends nothing.
        ((android.widget.TextView) dialog.findViewById(R.id.edit_flower)).setText("");
        dialog.findViewById(R.id.tv_sendflower).performClick();
        // Settles pending work so that any request sent would have reached the server before the
        // balance is read.
        Flow.settle();
        // Two sends of three flowers each leave 1000 - 600 = 400, so the emptied count took
        // nothing.
        assertEquals(1000 - 6 * 100, server.balance("13600000001"));
    }

    @Test
    public void aShortBalanceLeadsToRecharge() {
        // 100 is exactly the price of one flower.
        server.setBalance("13600000001", 100);
        FairyDetailActivity detail = open("10001");
        Dialog dialog = flowers(detail, "小雨");
        // A balance of just one flower's price still sends one.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_sendflower).getVisibility());
        dialog.findViewById(R.id.btn_add).performClick();
        // Two flowers at 200 exceed the 100 balance, so the send button hides and the recharge one
        // shows.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_gotopay).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_sendflower).getVisibility());
        dialog.findViewById(R.id.tv_gotopay).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownHostSaysSoAndCanStillBeCalled() {
        FairyDetailActivity detail = open("99999");
        // Tapped before any detail has come, the call button still starts the call.
        tap(detail, R.id.ll_detail_phone);
        await(() -> "没有这个用户".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReportReachesTheServer() {
        FairyDetailActivity detail = open("10003");
        tap(detail, R.id.iv_popup_menu);
        // The popup menu is taken from the activity's popupMenu field, and its report item is
        // triggered directly.
        android.support.v7.widget.PopupMenu popup = ReflectionHelpers.getField(detail, "popupMenu");
        popup.getMenu().performIdentifierAction(R.id.action_report, 0);
        ReportFairyAcitivity report = Flow.next(detail, ReportFairyAcitivity.class);
        ListView reasons = report.findViewById(R.id.lv_report_fairy);
        // Picks the reason at position 1 before submitting.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        tap(report, R.id.btn_report_fairy_submit);
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server holds exactly one report, for uid 10003.
        assertEquals(1, server.stub.reports.size());
        assertEquals("10003", server.stub.reports.get(0).getString("uid"));
    }
}
