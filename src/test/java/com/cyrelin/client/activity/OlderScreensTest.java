/*
 * Robolectric tests of the older host screens: the home list, the host detail with flowers and
 * voice, report, search, recharge and the account centre. They run against the stub server
 * inherited from ServerTest as server. Each test starts logged in as MOBILE with the search
 * history emptied, then acts through views and dialogs. It waits with TestServer.await for
 * asynchronous replies and checks both the screen and what the server recorded: requests, balance,
 * reports and orders.
 */
package com.cyrelin.client.activity;

import static com.cyrelin.client.Flow.tap;
import static com.cyrelin.client.Flow.text;
import static com.cyrelin.client.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.R;
import com.cyrelin.client.fairy.CurrentSearchHistory;
import com.cyrelin.client.fairy.FairyListAdapter;
import com.cyrelin.client.money.AccountCenter;
import com.cyrelin.client.money.PayActivity;
import com.cyrelin.client.network.networkdata.FairyDetailData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends ServerTest {
    /**
     * The mobile every test logs in as, and whose balance the server is asked about.
     */
    private static final String MOBILE = "13100000001";

    @Before
    public void start() {
        // Cleared before login, so the history checks see only hosts opened during the test.
        CurrentSearchHistory.getInstances().clear();
        Flow.login(server, MOBILE);
    }


    @Test
    public void theOlderHomeListsTheHostsOfEachCategoryAndOpensSearch() {
        FairyActivity home = Robolectric.buildActivity(FairyActivity.class).setup().get();
        ViewPager pages = home.findViewById(R.id.viewpager);
        // The pager has three category pages once their data has come.
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // The first fragment's list holds the first category's hosts; its first page has ten.
        ListView hosts = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_fairy);
        await(() -> hosts.getAdapter() != null && hosts.getAdapter().getCount() == 10);
        // Scrolled to its end, the list loads the rest of 热门 (load-more is on in its layout).
        hosts.setSelection(9);
        // Ten rows plus the two loaded at the end make twelve, the whole category.
        await(() -> hosts.getAdapter().getCount() == 12);
        // At its end, or refreshed to the first page, the list asks for no page by itself.
        hosts.setSelection(11);
        // The count taken here already includes anything the selection at the end could have sent,
        // so the comparison below sees only the refresh.
        int asked = Flow.askedWhenSettled(server, "/fairy/list");
        ((MaterialRefreshLayout) home.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.refresh)).autoRefresh();
        // The refresh drops the list back to its first page of ten.
        await(() -> hosts.getAdapter().getCount() == 10);
        Flow.settle();
        assertEquals(10, hosts.getAdapter().getCount());
        // Exactly one more list request: the refresh's own, with none from reaching the end or
        // from the refreshed list.
        assertEquals(asked + 1, server.asked("/fairy/list"));
        tap(home, R.id.btn_search);
        // getNextStartedActivity reads the intent the search button sent.
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A row reused for a host with no name, age or signature shows none of the last host's.
        FairyListAdapter rows = (FairyListAdapter) hosts.getAdapter();
        // The row built for position 0 is passed back as convertView for position 1, as a list
        // does when it recycles rows.
        View row = rows.getView(0, null, hosts);
        // A new FairyDetailData has no name, age or signature set.
        rows.getData().set(1, new FairyDetailData());
        rows.getView(1, row, hosts);
        for (int field : new int[]{R.id.text_nickname, R.id.text_age, R.id.text_des}) {
            // Each field must be emptied rather than keep the text of the host at position 0.
            assertEquals("", ((TextView) row.findViewById(field)).getText().toString());
        }
    }

    /**
     * ShadowMediaPlayer fails on a data source it has no MediaInfo for, so the host's voice URL is
     * registered first, 5000 ms long with no preparation delay. The screen counts as loaded once
     * its name text is filled.
     */
    private ActivityController<FairyDetailActivity> detail(int uid) {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(server.stub.url("/files/voice-" + uid + ".wav")),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<FairyDetailActivity> detail = Robolectric.buildActivity(FairyDetailActivity.class,
                new Intent().putExtra("id", uid)).setup();
        await(() -> text(detail.get(), R.id.text_name).length() > 0);
        return detail;
    }

    @Test
    public void theOlderDetailShowsTheHostAndSendsFlowers() {
        FairyDetailActivity detail = detail(10003).get();
        assertEquals("晚星", text(detail, R.id.text_name));
        assertEquals("摩羯座", text(detail, R.id.text_xinzuo));

        // The flower dialog is a Dialog, read back through ShadowDialog.getLatestDialog.
        tap(detail, R.id.div_sendflower);
        Dialog flowers = ShadowDialog.getLatestDialog();
        // Once the price and the balance have come, the flower dialog reads each once, on one line.
        await(() -> "账户余额：10.0 糖币".equals(((android.widget.TextView) flowers.findViewById(R.id.text_rest)).getText().toString())
                && "1.0".equals(((android.widget.TextView) flowers.findViewById(R.id.text_prices)).getText().toString()));
        // Typed, a minus or a symbol stays out, and a count too long for an int is over the balance.
        EditText count = flowers.findViewById(R.id.edit_flower);
        // The input keeps only digits: -2# becomes 2.
        count.getText().replace(0, count.length(), "-2#");
        assertEquals("2", count.getText().toString());
        // Eleven nines are above Integer.MAX_VALUE (2147483647), so send treats the count as more
        // than the balance and only appends the shortfall note.
        count.getText().replace(0, count.length(), "99999999999");
        flowers.findViewById(R.id.div_send).performClick();
        assertEquals("账户余额：10.0 糖币 余额不足", ((TextView) flowers.findViewById(R.id.text_rest)).getText().toString());
        count.getText().replace(0, count.length(), "1");
        flowers.findViewById(R.id.div_send).performClick();
        await(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
        // Read in hundredths, as the recharge orders are, 10.0 less one flower at 1.0 leaves 9.00,
        // which the server holds as 900.
        assertEquals(900, server.balance(MOBILE));
    }

    @Test
    public void theOlderDetailReleasesItsVoicePlayerWhenItLoadsAgainOnReturn() {
        ActivityController<FairyDetailActivity> screen = detail(10003);
        // The detail's voice player, read by reflection before the screen leaves.
        MediaPlayer before = ReflectionHelpers.getField(screen.get(), "mediaVoices");
        // Going through stop and restart makes the screen load its host again on return.
        screen.pause().stop().restart().start().resume();
        await(() -> ReflectionHelpers.getField(screen.get(), "mediaVoices") != before);
        // END is the shadow state after release(), so the old player was released and not just
        // dropped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
    }

    @Test
    public void theOlderDetailOfAnUnknownHostStopsLoadingAndSaysSo() {
        // No host on the stub server has id 99999.
        FairyDetailActivity detail = Robolectric.buildActivity(FairyDetailActivity.class,
                new Intent().putExtra("id", 99999)).setup().get();
        await(() -> "没有这个用户".equals(ShadowToast.getTextOfLatestToast()));
        // The loading image is hidden even though no host came.
        assertEquals(View.GONE, detail.findViewById(R.id.img_load).getVisibility());
    }

    @Test
    public void theOlderReportReachesTheServer() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("id", 10004)).setup().get();
        // Submit stays disabled until a reason is ticked.
        assertFalse(report.findViewById(R.id.btn_submit).isEnabled());
        tap(report, R.id.check_2);
        tap(report, R.id.btn_submit);
        await(() -> server.stub.reports.size() == 1);
        // The uid reaches the server as text, not as a number.
        assertEquals("10004", server.stub.reports.get(0).getString("uid"));
        // The reason stored is the one ticked.
        assertEquals(text(report, R.id.check_2), server.stub.reports.get(0).getString("content"));
    }

    @Test
    public void theOlderSearchFindsHostsAndRemembersTheOpenedOne() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, R.id.edit_search, "南风");
        await(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        ListView results = search.findViewById(R.id.list_search_result);
        // Only one host matches the typed name.
        assertEquals(1, results.getAdapter().getCount());
        // The click listener sits on the row's view_root, so the click is sent there rather than
        // through the list.
        results.getAdapter().getView(0, null, results).findViewById(R.id.view_root).performClick();
        assertEquals(FairyDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Back on the search with the field cleared, the history shows the opened host.
        tap(search, R.id.btn_searchempty);
        ListView history = search.findViewById(R.id.list_search_history);
        // The opened host's name heads the history.
        assertEquals("南风", ((android.widget.TextView) history.getChildAt(0).findViewById(R.id.text_history)).getText().toString());

        // A reply for text that has been cleared since leaves the history showing.
        ((TextView) search.findViewById(R.id.edit_search)).setText("南风");
        ((TextView) search.findViewById(R.id.edit_search)).setText("");
        // The field was set and then emptied with no settling in between, so the reply for the
        // first text arrives after the field is already empty.
        Flow.settle();
        // The late reply leaves the history shown and the results hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_result).getVisibility());
    }

    /** The amount cell that the older recharge highlights. */
    private static int highlighted(GridView amounts) {
        // Each cell gets a fresh view with no convertView, so the mark reflects the adapter's own
        // choice and not some laid-out child.
        for (int cell = 0; ; cell++) {
            if (amounts.getAdapter().getView(cell, null, amounts).findViewById(R.id.iv_pay_selected).getVisibility() == View.VISIBLE) {
                return cell;
            }
        }
    }

    @Test
    public void theOlderRechargeChargesTheHighlightedAmountUnpaidAndTheAccountCentreListsBills() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        GridView amounts = pay.findViewById(R.id.gridview_choosemoney);
        // The grid is rebuilt, its first amount checked, once the ratio has come.
        await(() -> amounts.getCheckedItemPosition() == 0);
        // A down touch on payChannelview_alipay picks that channel before paying.
        pay.findViewById(R.id.payChannelview_alipay).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Before a tap the first amount (60) is highlighted and charged; after a tap on 1980, that one.
        assertEquals(0, highlighted(amounts));
        tap(pay, R.id.btn_pay);
        // Each pay tap places one order on the server.
        await(() -> server.orders().size() == 1);
        // Position 3 is the fourth amount, 1980.
        amounts.performItemClick(amounts.getAdapter().getView(3, null, amounts), 3, 3);
        assertEquals(3, highlighted(amounts));
        tap(pay, R.id.btn_pay);
        await(() -> server.orders().size() == 2);
        // The payment itself ends in the failure toast, and the loop below checks that neither
        // order is paid.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        java.util.Set<Integer> charged = new java.util.HashSet<>();
        for (com.alibaba.fastjson.JSONObject order : server.orders()) {
            assertFalse(order.getBooleanValue("paid"));
            charged.add(order.getIntValue("amount"));
        }
        // A set, so the order of the two orders does not matter; 60 and 1980 are charged as 6000
        // and 198000, a factor of a hundred.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(6000, 198000)), charged);

        // currentTimeMillis() / 1000 gives the bill a time in seconds; the bill names host 10001.
        server.flowerBill(MOBILE, System.currentTimeMillis() / 1000, "10001");
        AccountCenter centre = Robolectric.buildActivity(AccountCenter.class).setup().get();
        StickyListHeadersListView bills = centre.findViewById(R.id.lv_accountCenter);
        // The server holds two unpaid orders and one flower bill, and the list shows one row.
        await(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
    }
}
