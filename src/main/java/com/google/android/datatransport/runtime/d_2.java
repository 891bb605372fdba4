package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import javax.inject.Provider;

/**
 * Builds the transport runtime object graph from a single Context. Every provider field is
 * assigned once, in f.
 */
final class d_2 extends k_2 {
  private Provider d;

  private Provider e;

  private Provider f;

  private Provider g;

  private Provider h;

  private Provider i;

  private Provider j;

  private Provider k;

  private Provider l;

  private Provider m;

  private Provider n;

  private Provider o;

  private Provider p;

  /**
   * Reached only through the builder, which has already checked the context.
   */
  private d_2(Context context) {
    f(context);
  }

  /** Creates a builder for {@link d_2}. */
  public static k_2.a_2 e() {
    return new b_2();
  }

  /**
   * Each create call takes fields assigned above it, so moving a line above its inputs would pass
   * null into a factory.
   */
  @SuppressWarnings("unchecked")
  private void f(Context context) {

    // DoubleCheck makes one lazily built executor, shared by the scheduler, uploader and work
    // initializer below.
    this.d = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
    this.e = InstanceFactory.create(context);
    this.f =
        CreationContextFactory_Factory.create(
            e, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
    this.g =
        DoubleCheck.provider(MetadataBackendRegistry_Factory.create(e, f));
    // This one is unscoped, but its only consumer is j, which is double-checked, so it is built
    // once in practice.
    this.h =
        SchemaManager_Factory.create(
            e,
            EventStoreModule_DbNameFactory.create(),
            EventStoreModule_SchemaVersionFactory.create());
    this.i =
        DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(e));
    // One shared event store. It is passed several times below, so that single instance fills
    // every such parameter.
    this.j =
        DoubleCheck.provider(
            SQLiteEventStore_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                EventStoreModule_StoreConfigFactory.create(),
                h,
                i));
    this.k =
        SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
    // This is unscoped, so each get builds a new one. It is read by m, n and o, which feed only
    // the double-checked p.
    this.l =
        SchedulingModule_WorkSchedulerFactory.create(
            e,
            j,
            k,
            TimeModule_UptimeClockFactory.create());
    this.m =
        DefaultScheduler_Factory.create(
            d, g, l, j, j);
    this.n =
        Uploader_Factory.create(
            e,
            g,
            j,
            l,
            d,
            j,
            TimeModule_EventClockFactory.create(),
            TimeModule_UptimeClockFactory.create(),
            j);
    this.o =
        WorkInitializer_Factory.create(d, j, l, j);
    this.p =
        DoubleCheck.provider(
            TransportRuntime_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                m,
                n,
                o));
  }

  @Override
  EventStore b() {
    // Always the same store instance, because j is double-checked.
    return (EventStore) j.get();
  }

  @Override
  TransportRuntime c() {
    return (TransportRuntime) p.get();
  }

  /**
   * b rejects a null context at once, and a fails if b was never called.
   */
  private static final class b_2 implements k_2.a_2 {
    private Context a;

    @Override
    public k_2 a() {
      Preconditions.checkBuilderRequirement(a, Context.class);
      return new d_2(a);
    }

    @Override
    public b_2 b(Context context) {
      this.a = Preconditions.checkNotNull(context);
      return this;
    }
  }
}
