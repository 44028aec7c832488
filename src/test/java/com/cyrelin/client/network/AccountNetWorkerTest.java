/*
 * Runs AccountNetWorker and FairyNetWorker calls against the stub server and checks how each call
 * ends. Each call gets a new Outcome. Its callbacks put the reply, the exception or a "status
 * message" string into one slot. run starts the call, idles the main looper until that slot is
 * filled, and returns the value for the test to cast or compare.
 */
package com.cyrelin.client.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static stubserver.TestServer.await;

import com.cyrelin.client.ServerTest;
import com.cyrelin.client.account.model.entity.RegisterEntity;
import com.cyrelin.client.account.model.entity.UserEntity;
import com.cyrelin.client.chat.model.BaseModel;
import com.cyrelin.client.network.networkdata.FairyDetail;
import com.cyrelin.client.network.netcallback.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.Request;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AccountNetWorkerTest extends ServerTest {



    /** What a call ended with: the parsed reply, or the error status and message. */
    static class Outcome<T> extends ResponseCallback<T> {
        /**
         * Stays null until a callback fires, and run stops waiting at the first non-null value.
         * Nothing resets it, so an Outcome serves one call only.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        Outcome(Class<T> type) {
            super(type);
        }

        @Override
        public void onResponse(T response) {
            result.set(response);
        }

        @Override
        public void onFailure(Request request, IOException e) {
            // A null exception still stores a non-null value, so a failure without one cannot hold
            // run until the twenty-second timeout.
            result.set(e == null ? new IOException("failed") : e);
        }

        @Override
        public void onReceivedError(int statusCode, String error) {
            // Server errors become one string: status 1002 with "验证码错误" gives "1002 验证码错误", which
            // the last test compares as it is.
            result.set(statusCode + " " + error);
        }

        /** Makes the call with this callback and waits for how it ended. */
        Object run(Consumer<Outcome<T>> call) {
            call.accept(this);
            await(() -> result.get() != null);
            return result.get();
        }
    }

    @Test
    public void registersWithTheSmsCodeThenLogsIn() {
        AccountNetWorker worker = new AccountNetWorker();
        // The code must be requested first, because server.smsCode reads what the stub sent under
        // "register:13800000001".
        assertNotNull(new Outcome<>(BaseModel.class).run(o -> worker.getRegSmsCode("13800000001", o)));
        RegisterEntity registered = (RegisterEntity) new Outcome<>(RegisterEntity.class).run(o ->
                worker.register("13800000001", server.smsCode("register", "13800000001"), "secret1", o));
        assertNotNull(registered.getData().getToken());

        Object login = new Outcome<>(UserEntity.class).run(o -> worker.login("13800000001", "secret1", o));
        // The profile is not finished yet: the server says 1102 and sends the user.
        assertEquals(1102, ((UserEntity) login).getStatus());
        assertEquals(registered.getData().getUid(), ((UserEntity) login).getData().getUid());
        // The password's hash goes in the body, not in the address that logs keep.
        assertFalse(server.query("/account/login").contains("password"));
    }

    @Test
    public void aQueryValueWithReservedCharactersKeepsItsSignature() {
        // If the query were refused, the slot would hold an error string and the cast to
        // FairyDetail would fail, so an empty list shows the request was accepted.
        Object found = new Outcome<>(FairyDetail.class).run(o -> new FairyNetWorker().searchFariy("晚&星 #1", o));
        assertEquals(0, ((FairyDetail) found).getData().size());
    }

    @Test
    public void aWrongCodeOrPasswordGetsTheServersMessage() {
        AccountNetWorker worker = new AccountNetWorker();
        new Outcome<>(BaseModel.class).run(o -> worker.getRegSmsCode("13800000002", o));
        // The code is requested first so the number has one pending, and "x" then fails against
        // it.
        assertEquals("1002 验证码错误", new Outcome<>(RegisterEntity.class).run(o ->
                worker.register("13800000002", "x", "pw", o)));
        // The failed register left no account for this number, so login gets 1005.
        assertEquals("1005 该手机号未注册", new Outcome<>(UserEntity.class).run(o -> worker.login("13800000002", "pw", o)));
    }
}
