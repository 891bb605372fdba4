/*
 * Builds the transport component through d_2's builder and checks the component. The builder must
 * get a Context before it builds. The built component hands back one runtime and one event store
 * on every call, and the store keeps a persisted event for its transport context.
 */
package com.google.android.datatransport.runtime;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Builds one live graph at a time: two graphs on one database file lock each other out. */
@RunWith(RobolectricTestRunner.class)
public class d_2Test {

  @Test
  public void buildsOneRuntimeAndOneStoreThatKeepsEvents() {
    k_2 component = d_2.e().b(RuntimeEnvironment.getApplication()).a();
    TransportRuntime runtime = component.c();
    // Asking twice gives the same object, so the component holds one runtime rather than building
    // one per call.
    assertSame(runtime, component.c());
    assertNotNull(runtime.newFactory("backend").getTransport("t", String.class, Encoding.of("proto"), s -> s.getBytes(UTF_8)));

    EventStore store = component.b();
    assertSame(store, component.b());
    TransportContext transportContext = TransportContext.builder().setBackendName("backend").build();
    // The event is persisted under the same context that loadBatch is later asked for. The batch
    // is expected to hold exactly this event, with its bytes unchanged.
    store.persist(transportContext, EventInternal.builder()
        .setTransportName("t")
        .setEventMillis(1)
        .setUptimeMillis(2)
        .setEncodedPayload(new EncodedPayload(Encoding.of("json"), "{\"level\":3}".getBytes(UTF_8)))
        .build());
    List<PersistedEvent> batch = new ArrayList<>();
    store.loadBatch(transportContext).forEach(batch::add);
    assertEquals(1, batch.size());
    assertArrayEquals("{\"level\":3}".getBytes(UTF_8), batch.get(0).getEvent().getEncodedPayload().getBytes());
  }

  @Test
  public void theBuilderNeedsAContext() {
    assertThrows(NullPointerException.class, () -> d_2.e().b(null));
    // Building without a Context fails with IllegalStateException, while passing null fails
    // earlier, in b.
    assertThrows(IllegalStateException.class, () -> d_2.e().a());
  }
}
