/*
 * Dispatches lifecycle events to AppLifecycleObserver through direct calls. ON_START calls
 * onEnterForeground and ON_STOP calls onEnterBackground, and each returns right after its call.
 * The any-event pass and every other event do nothing. When a MethodCallsLogger is given, a method
 * runs only if the logger's approveCall accepts it.
 */
package com.fensabex.teen.patti.flush.king.advertise;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
  final AppLifecycleObserver mReceiver;

  AppLifecycleObserver_LifecycleAdapter(AppLifecycleObserver receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    // With no logger every matching event calls its method directly, without asking approveCall.
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
        mReceiver.onEnterForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
        mReceiver.onEnterBackground();
      }
      return;
    }
  }
}
