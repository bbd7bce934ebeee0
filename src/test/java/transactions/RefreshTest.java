/*
 * Tests how a pending transaction reaches the screen and how its time runs out. Transactions are
 * created through the admin form and fetched by a push message, by a poll, by RefreshTask, or by
 * answering TransactionRefresh's request directly with hand-written JSON.
 * TransactionManager.defaultInstance holds the shared state: the current request, the transaction
 * list and the listeners, all reset before each test by TransactionTestBase. Screen tests wait for
 * the home screen to start UISDKTransactionActivity for a result, then launch that intent
 * themselves.
 */
package transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.auth.net.AuthSession;
import app.auth.net.RequestBase;
import app.auth.net.RequestSpec;
import app.auth.net.TransactionDetails;
import app.auth.net.TransactionManager;
import app.auth.net.TransactionRefresh;
import app.event.TransactionEvent;
import app.ui.activity.BaseUisdkActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.obmelia.uisdk.transaction.UISDKTransactionActivity;
import com.prilarix.android3.R;
import com.prilarix.bank_demo.common.fcm.MyFirebaseMessagingService;
import util.SdkHelpers;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import transaction.RefreshTask;
import transaction.TransactionHandler;
import transaction.TransactionListener;

/** How a pending transaction reaches the screen, and how its time runs out. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest extends TransactionTestBase {

    @Test
    public void pushMessageMakesThePendingTransactionAppear() throws Exception {
        SdkHelpers.setUnlockMethod(0);
        BaseUisdkActivity home = launch(BaseUisdkActivity.class, null);
        // The parameters follow client_id in the admin call, giving client_id, id, "header", "Sign
        // in to your bank". The header is what textActionName is expected to show.
        createTransaction("header", "Sign in to your bank");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A data message with event=transaction is enough to start the fetch; no poll is called
        // here.
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("event", "transaction").build());
        ShadowActivity shadow = shadowOf(home);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UISDKTransactionActivity.class.getName(), started.getComponent().getClassName());
        UISDKTransactionActivity screen = launch(UISDKTransactionActivity.class, started);
        assertEquals("Sign in to your bank", ((TextView) screen.findViewById(R.id.textActionName)).getText().toString());
    }

    /**
     * Counts TransactionEvent posts on the default EventBus while it is registered.
     */
    public static class EventCounter {
        int transactionEvents;

        @Subscribe
        public void onTransactionEvent(TransactionEvent event) {
            transactionEvents++;
        }
    }

    /**
     * Two observers are present, TransactionHandler in requestHandlers and a new
     * TransactionListener, yet one refresh must post exactly one event. The counter is
     * unregistered before asserting because the default bus is shared.
     */
    @Test
    public void eachObserverIsToldOncePerRefresh() throws Exception {
        RequestBase.requestHandlers.add(TransactionHandler.getInstance());
        new TransactionListener(); // the second observer, as RefreshTask makes it
        EventCounter counter = new EventCounter();
        EventBus.getDefault().register(counter);
        createTransaction();
        refresh(1);
        EventBus.getDefault().unregister(counter);
        assertEquals(1, counter.transactionEvents);
    }

    /** Sends the app's transactions request, as a ready session does, and hands it this answer. */
    private void answerRefresh(String response) throws Exception {
        // onSessionReady sends the request and leaves it in currentRequest. The test then calls
        // that request's listener directly with the given JSON, so no network answer is involved.
        new TransactionRefresh(TransactionManager.defaultInstance).onSessionReady();
        RequestSpec request = TransactionManager.defaultInstance.currentRequest;
        request.listener.onRequestSuccess(request, new JSONObject(response));
    }

    @Test
    public void transactionWithoutItsDatesIsListed() throws Exception {
        // The transaction has expiry_time but no expires_at or created_at. It is still listed, and
        // both date fields stay null.
        answerRefresh("{\"transactions\":[{\"transaction_id\":\"t1\",\"status\":\"pending\","
                + "\"confirmation_policy\":\"tap\",\"expiry_time\":\"300\"}]}");
        assertEquals(1, RequestBase.getTransactions().length);
        TransactionDetails transaction = (TransactionDetails) TransactionManager.defaultInstance.transactions.get(0);
        assertNull(transaction.expiresAt);
        assertNull(transaction.createdAt);
    }

    @Test
    public void interactionWithoutATypeIsSkipped() throws Exception {
        // Two interactions are given and only the second has a type, so exactly 1 is kept.
        answerRefresh("{\"interactions\":[{\"url\":\"https://bank.example/a\"},"
                + "{\"type\":0,\"url\":\"https://bank.example/b\"}]}");
        assertEquals(1, RequestBase.getInteractions().length);
    }

    @Test
    public void backgroundRefreshFindsTheTransaction() throws Exception {
        launch(BaseUisdkActivity.class, null);
        createTransaction();
        // run is called directly rather than on a timer, and the result is awaited because the
        // fetch completes later.
        new RefreshTask(app).run(); // as the app's timer does, off the main thread's turn
        await(() -> RequestBase.getTransactions().length == 1);
    }

    @Test
    public void expiredTransactionClosesTheScreen() throws Exception {
        SdkHelpers.setUnlockMethod(0);
        BaseUisdkActivity home = launch(BaseUisdkActivity.class, null);
        await(() -> AuthSession.INSTANCE.status == 1); // logged in by the screen's own refresh
        // An expiry of 3 seconds makes the server's expires equal created + 3000 ms.
        createTransaction("expiry", "3");
        RequestBase.pollTransactions();
        ShadowActivity shadow = shadowOf(home);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        UISDKTransactionActivity screen = launch(UISDKTransactionActivity.class, started);
        assertTrue(!screen.isFinishing());
        await(() -> {
            // Each check advances the main looper by 50 ms, so the screen's timer fires within the
            // await instead of waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return screen.isFinishing();
        });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Delivering the canceled result to the home screen is what brings up
        // transactionExpiredDialog.
        shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(home.transactionExpiredDialog.isShowing());
    }
}
