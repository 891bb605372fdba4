package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * The transport runtime's component: one event store and one runtime, built from a single Context
 * by its builder.
 */
abstract class k_2 {
  abstract EventStore b();

  abstract TransportRuntime c();

  /** Takes the Context in b, then builds the component in a. */
  interface a_2 {
    k_2 a();

    a_2 b(Context context);
  }
}
