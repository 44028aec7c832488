/*
 * Tests the money screens for an account on the stub server that starts with a balance of 1000
 * hundredths. It covers recharging through Alipay and WeChat Pay, the monthly bill list with
 * paging, bill detail and complaint, and the formatting of amounts. recharge() walks from the
 * personal centre to the payment screen, picks the first amount and confirms. That leaves the pay
 * dialog open for each pay test to choose its channel.
 */
package com.cyrelin.client.money;

import static com.cyrelin.client.Flow.tap;
import static com.cyrelin.client.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestServer.await;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelin.client.Flow;
import com.cyrelin.client.ServerTest;
import com.cyrelin.client.R;
import com.cyrelin.client.personcenter.CenterActivity;
import com.cyrelin.client.fairy.detail.FairyDetailActivity;
import com.cyrelin.client.money.util.MoneyShowUtil;
import com.cyrelin.client.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends ServerTest {
    private static final String MOBILE = "13400000001";

    @Before
    public void start() {
        Flow.login(server, MOBILE);
    }


    /** 我的 → 我的账户, 60 picked, 充值 tapped. */
    private PaymentActivity recharge() {
        CenterActivity centre = Flow.centre();
        tap(centre, R.id.rl_center_accountCenter);
        PaymentActivity payment = Flow.next(centre, PaymentActivity.class);
        // The balance of 1000 shown as 10.0 marks the account data as loaded.
        await(() -> "10.0".equals(text(payment, R.id.tv_payment_money)));
        GridView amounts = payment.findViewById(R.id.gridview_payment_choosemoney);
        // The ratio from the server prices each amount: 60 at 0.1 is 6 yuan.
        await(() -> ((TextView) amounts.getAdapter().getView(0, null, amounts).findViewById(R.id.tv_pay_rmb))
                .getText().toString().startsWith("6.0"));
        // Position 0 is the 60 amount priced above.
        amounts.performItemClick(amounts.getAdapter().getView(0, null, amounts), 0, 0);
        tap(payment, R.id.btn_payment_confirm);
        // The pay dialog is drawn at a valid alpha.
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getAttributes().alpha <= 1f);
        return payment;
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() {
        recharge();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_paydialog_alipay).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // One order is made, for 60 kept in hundredths as 6000. It stays unpaid, and the balance
        // keeps its 1000.
        assertEquals(1, server.orders().size());
        assertEquals(6000, server.orders().iterator().next().getIntValue("amount"));
        assertFalse(server.orders().iterator().next().getBooleanValue("paid"));
        assertEquals(1000, server.balance(MOBILE));
    }

    @Test
    public void wechatPayAnswersThatTheUserCancelled() {
        recharge();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_paydialog_wechat).performClick();
        // The WeChat answer arrives as a started WXPayEntryActivity. The wait peeks so the intent
        // stays queued.
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && WXPayEntryActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the entry screen from that intent reads the cancelled result, shows the toast
        // and finishes the screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals(true, entry.isFinishing());
        assertFalse(server.orders().iterator().next().getBooleanValue("paid"));
        assertEquals(1000, server.balance(MOBILE));
    }

    @Test
    public void billsAreListedByMonthPageByPageAndOpenTheirDetailAndComplaint() {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.NOVEMBER, 3, 10, 0);
        // Adds five bills one minute apart in the earlier month, then twenty in the later one.
        // Times are in seconds, hence the division by 1000.
        for (int i = 0; i < 5; i++) {
            server.flowerBill(MOBILE, time.getTimeInMillis() / 1000 + i * 60, "10001");
        }
        time.set(2026, Calendar.DECEMBER, 1, 10, 0);
        for (int i = 0; i < 20; i++) {
            server.flowerBill(MOBILE, time.getTimeInMillis() / 1000 + i * 60, "10001");
        }
        CenterActivity centre = Flow.centre();
        tap(centre, R.id.rl_center_accountCenter);
        PaymentActivity payment = Flow.next(centre, PaymentActivity.class);
        tap(payment, R.id.tv_pyament_paylist);
        PayListActivity bills = Flow.next(payment, PayListActivity.class);
        StickyListHeadersListView list = bills.findViewById(R.id.listview_paylist);
        // The first page holds the 20 bills of the later month.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // The next page brings the five of November under their own month.
        await(() -> {
            // The scroll sits inside the condition, so each poll scrolls again until the next page
            // lands.
            list.getWrappedList().scrollListBy(2000);
            return list.getAdapter().getCount() == 25;
        });
        // Scrolled to its end, the list asks once for a further page, and not again by itself.
        list.setSelection(24);
        Flow.askedWhenSettled(server, "/order/bills");
        se.emilsjolander.stickylistheaders.StickyListHeadersAdapter adapter =
                (se.emilsjolander.stickylistheaders.StickyListHeadersAdapter) list.getAdapter();
        // Headers group rows by month, newest first: row 0 falls under the later month and row 24
        // under the earlier one.
        assertEquals("12月", ((TextView) adapter.getHeaderView(0, null, list)).getText().toString());
        assertEquals("11月", ((TextView) adapter.getHeaderView(24, null, list)).getText().toString());

        // The first bill is a flower bill for host 10001, and its detail shows the 100 hundredths
        // spent as -1.0.
        list.getWrappedList().performItemClick(null, 0, 0);
        BillDetailActivity detail = Flow.next(bills, BillDetailActivity.class);
        assertEquals("-1.0", text(detail, R.id.tv_charge_amount));
        // The arrow opens the host's detail, and the toolbar's right text opens the complaint
        // screen.
        tap(detail, R.id.ll_billDetail_arrow);
        assertEquals(FairyDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        tap(detail, R.id.toolbar_right_text);
        ComplainActivity complain = Flow.next(detail, ComplainActivity.class);
        ListView reasons = complain.findViewById(R.id.lv_complain);
        // Choosing the first reason and submitting records one complaint on the server.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        tap(complain, R.id.btn_submit);
        await(() -> server.complaints().size() == 1);
    }

    @Test
    public void moneyIsShownFromHundredths() {
        // Hundredths are shown as units with decimals, but a round amount keeps a single decimal:
        // 100 gives 1.0 rather than 1.00, while 5 gives 0.05.
        assertEquals("12.34", MoneyShowUtil.getMoneyStr(1234));
        assertEquals("1.0", MoneyShowUtil.getMoneyStr(100));
        assertEquals("0.05", MoneyShowUtil.getMoneyStr(5));
    }
}
