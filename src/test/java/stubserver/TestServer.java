package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrelin.client.network.HttpConstant;
import com.cyrelin.client.util.Md5Util;
import com.cyrelin.client.util.SHA1Util;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub server on a free port and points the app at it, as the start does; waits for
 * the app's replies, which Networker hands to the main looper.
 */
public class TestServer {
    public final StubServer stub;

    public TestServer() throws IOException {
        // Calls and connections left from an earlier test's server would hold up this one's: the
        // app's one client runs at most five calls to a host at a time.
        okhttp3.OkHttpClient client = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.cyrelin.client.network.Networker.class, "mOkHttpClient");
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
        stub = new StubServer(Paths.get("stubs/server/hosts.json"));
        HttpConstant.constAdrress = stub.start(0);
    }

    public void stop() {
        stub.stop();
    }

    /** The code that the server's SMS stand-in sent to this mobile for this purpose. */
    public String smsCode(String purpose, String mobile) {
        return stub.smsCodes.get(purpose + ":" + mobile);
    }

    /** An account with its profile done, as if registered from the app earlier. */
    public StubServer.Account account(String mobile, String password, String nickname) {
        StubServer.Account account = stub.newAccount();
        account.mobile = mobile;
        account.password = Md5Util.md5s(SHA1Util.SHA1(password));
        account.nickname = nickname;
        account.avatar = stub.url("/files/avatar-" + account.uid + ".png");
        account.profileDone = true;
        stub.accountsByMobile.put(mobile, account);
        return account;
    }

    public String avatar(String mobile) {
        return stub.accountsByMobile.get(mobile).avatar;
    }

    /** The server forgets every login, as when tokens expire. */
    public void forgetTokens() {
        stub.accountsByToken.clear();
    }

    public void setBalance(String mobile, int balance) {
        stub.accountsByMobile.get(mobile).balance = balance;
    }

    /** A flowers bill of the account, time seconds since 1970. */
    public void flowerBill(String mobile, long time, String hostUid) {
        com.alibaba.fastjson.JSONObject bill = stub.bill(stub.accountsByMobile.get(mobile), 3, 100);
        bill.put("time", time);
        bill.put("flowers", 1);
        bill.put("uid", hostUid);
        bill.put("nickname", "小雨");
    }

    /** The recharge orders that the server holds, each with its paid flag. */
    public java.util.Collection<com.alibaba.fastjson.JSONObject> orders() {
        return stub.orders.values();
    }

    public java.util.List<com.alibaba.fastjson.JSONObject> complaints() {
        return stub.complaints;
    }

    public StubServer.Account user(String mobile) {
        return stub.accountsByMobile.get(mobile);
    }

    /** The account checks in today, as a login does. */
    public void checkIn(String mobile) {
        stub.checkIn(stub.accountsByMobile.get(mobile));
    }

    /** How many times the app has asked this path. */
    public int asked(String path) {
        return stub.asked.getOrDefault(path, 0);
    }

    /** The raw query string that the app last asked this path with. */
    public String query(String path) {
        return stub.queries.get(path);
    }

    public int balance(String mobile) {
        return stub.accountsByMobile.get(mobile).balance;
    }

    /** Runs the main looper until the condition holds; fails after twenty seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
