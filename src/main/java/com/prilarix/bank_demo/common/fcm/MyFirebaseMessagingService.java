package com.prilarix.bank_demo.common.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import app.links.IgnoringIntCallback;
import app.net.connectivity.ConnectivityHolder;
import app.token.ConnectivityAwareTokenRefresher;
import app.token.NullSafeTokenStore;
import app.token.registration.GcmTokenRefresher;
import app.token.registration.PreferencesTokenStore;
import transaction.TransactionHandler;
import util.PreferencesManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * A push tells of a pending transaction: the app's own broadcast makes the resumed screen's
   * TransactionReceiver refresh the transactions.
   */
  @Override
  public void onMessageReceived(RemoteMessage message) {
    sendBroadcast(new Intent(TransactionHandler.getTransactionAction(this))
        .addCategory(Intent.CATEGORY_DEFAULT)
        .setPackage(getPackageName()));
  }

  /**
   * A new push token is sent to the server (set_gcm_registration_id) and, once accepted, stored.
   */
  @Override
  public void onNewToken(String token) {
    new ConnectivityAwareTokenRefresher(new ConnectivityHolder(this), new GcmTokenRefresher())
        .refreshToken(token,
            ok -> new NullSafeTokenStore(new PreferencesTokenStore(PreferencesManager.getInstance(this))).setToken(token),
            IgnoringIntCallback.INSTANCE);
  }
}
