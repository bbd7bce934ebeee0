package com.prilarix.bank_demo.common.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import e.b.b.p.p;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
  static {
    // The native methods in this class only resolve after this library has loaded.
    System.loadLibrary("mfjava");
  }

  @Override
  public native void e(p message);

  @Override
  public native void g(String token);
}
