/*
 * Wires the transport runtime's providers by hand. Each factory is built from the Context and from
 * providers assigned before it, so the order of the assignments follows the order of the
 * dependencies. Providers wrapped in DoubleCheck hand out one shared instance, and the others
 * build a new object on every get. The Builder from e() collects the Context, and its a() builds
 * the graph; b() and c() expose the event store and the transport runtime.
 */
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
 * assigned once, in initialize.
 */
final class d_2 extends k_2 {
  /**
   * One executor shared by the default scheduler, the uploader and the work initializer.
   */
  private Provider executorProvider;

  /**
   * InstanceFactory returns the Context passed to the constructor on every get.
   */
  private Provider contextProvider;

  private Provider creationContextFactoryProvider;

  private Provider metadataBackendRegistryProvider;

  private Provider schemaManagerProvider;

  private Provider packageNameProvider;

  private Provider eventStoreProvider;

  private Provider schedulerConfigProvider;

  private Provider workSchedulerProvider;

  private Provider defaultSchedulerProvider;

  private Provider uploaderProvider;

  private Provider workInitializerProvider;

  private Provider transportRuntimeProvider;

  /**
   * Private, so Builder.a is the only way to build the graph.
   */
  private d_2(Context context) {
    initialize(context);
  }

  /** Creates a builder for {@link d_2}. */
  public static k_2.a_2 e() {
    // Each call returns a fresh builder with no Context set.
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(Context context) {

    // DoubleCheck makes every consumer receive the same executor.
    this.executorProvider = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
    this.contextProvider = InstanceFactory.create(context);
    // Unscoped, but its only consumer is the double-checked metadata registry, so it is built once
    // in practice.
    this.creationContextFactoryProvider =
        CreationContextFactory_Factory.create(
            contextProvider,
            TimeModule_EventClockFactory.create(),
            TimeModule_UptimeClockFactory.create());
    this.metadataBackendRegistryProvider =
        DoubleCheck.provider(
            MetadataBackendRegistry_Factory.create(
                contextProvider, creationContextFactoryProvider));
    // This one is unscoped, but its only consumer is the event store, which is double-checked, so
    // it is built once in practice.
    this.schemaManagerProvider =
        SchemaManager_Factory.create(
            contextProvider,
            EventStoreModule_DbNameFactory.create(),
            EventStoreModule_SchemaVersionFactory.create());
    this.packageNameProvider =
        DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(contextProvider));
    // The same provider fills several parameters of the later factories, so all of them receive
    // this one store.
    this.eventStoreProvider =
        DoubleCheck.provider(
            SQLiteEventStore_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                EventStoreModule_StoreConfigFactory.create(),
                schemaManagerProvider,
                packageNameProvider));
    // Unscoped; its only consumer is the work scheduler.
    this.schedulerConfigProvider =
        SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
    // This is unscoped, so each get builds a new one. It is read by the default scheduler, the
    // uploader and the work initializer, which feed only the double-checked transport runtime.
    this.workSchedulerProvider =
        SchedulingModule_WorkSchedulerFactory.create(
            contextProvider,
            eventStoreProvider,
            schedulerConfigProvider,
            TimeModule_UptimeClockFactory.create());
    // Unscoped, and the event store provider is passed twice, so both parameters get the same
    // store.
    this.defaultSchedulerProvider =
        DefaultScheduler_Factory.create(
            executorProvider,
            metadataBackendRegistryProvider,
            workSchedulerProvider,
            eventStoreProvider,
            eventStoreProvider);
    // Receives the event store provider in three slots and the shared executor.
    this.uploaderProvider =
        Uploader_Factory.create(
            contextProvider,
            metadataBackendRegistryProvider,
            eventStoreProvider,
            workSchedulerProvider,
            executorProvider,
            eventStoreProvider,
            TimeModule_EventClockFactory.create(),
            TimeModule_UptimeClockFactory.create(),
            eventStoreProvider);
    // Also unscoped; built only when the transport runtime is first created.
    this.workInitializerProvider =
        WorkInitializer_Factory.create(
            executorProvider, eventStoreProvider, workSchedulerProvider, eventStoreProvider);
    // The only double-checked provider at the top of the graph, so the scheduler, uploader and
    // work initializer it pulls in are created once, together with the runtime.
    this.transportRuntimeProvider =
        DoubleCheck.provider(
            TransportRuntime_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                defaultSchedulerProvider,
                uploaderProvider,
                workInitializerProvider));
  }

  @Override
  EventStore b() {
    // Always the same store instance, because eventStoreProvider is double-checked.
    return (EventStore) eventStoreProvider.get();
  }

  @Override
  TransportRuntime c() {
    // Repeated calls return the same runtime, because the provider is double-checked.
    return (TransportRuntime) transportRuntimeProvider.get();
  }

  private static final class Builder implements k_2.a_2 {
    private Context context;

    @Override
    public k_2 a() {
      // Fails if b was never called, so a() cannot build a graph without a Context.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new d_2(context);
    }

    @Override
    public Builder b(Context context) {
      // Rejects null at once, so a missing context is reported here rather than later in a();
      // returns this so the calls can be chained.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }
  }
}
