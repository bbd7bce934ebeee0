package com.prilarix.bank_demo.common.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
  static {
    // The native methods in this class only resolve after this library has loaded.
    System.loadLibrary("mfjava");
  }

  @Override
  public native void onMessageReceived(RemoteMessage message);

  @Override
  public native void onNewToken(String token);
}
