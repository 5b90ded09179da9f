/*
 * Routes ON_START events from the process lifecycle to MyApplication.onMoveToForeground; calls
 * flagged onAny and every other event are ignored.
 */
package com.lordania.contactphoto.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  final MyApplication owner;

  MyApplication_LifecycleAdapter(MyApplication owner) {
    this.owner = owner;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger, the call runs only if the logger approves it; without one it always runs.
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        this.owner.onMoveToForeground();
      }
      return;
    }
  }
}
