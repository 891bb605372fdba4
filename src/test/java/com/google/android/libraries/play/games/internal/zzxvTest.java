/*
 * Checks the zzxv constants and how values compare. Every public static zzxv field must be set,
 * and nine alias fields must share the instance of an earlier constant. Equality, hashing and
 * toString must follow the name.
 */
package com.google.android.libraries.play.games.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class zzxvTest {
  /**
   * Each of these aliases is asserted below to be the same object as an earlier constant, so they
   * are kept out of the distinct set.
   */
  private static final List<String> ALIASES =
      List.of("zzMV", "zzMW", "zzMX", "zzMY", "zzMZ", "zzNa", "zzNb", "zzNc", "zzNd");

  @Test
  public void everyNamedCodeIsSetAndTheHeldOnesAreDistinct() throws Exception {
    int constants = 0;
    Set<zzxv> held = new HashSet<>();
    // getFields returns only public fields, inherited ones included.
    for (Field field : zzxv.class.getFields()) {
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == zzxv.class) {
        constants++;
        assertNotNull(field.getName(), field.get(null));
        if (!ALIASES.contains(field.getName())) {
          held.add((zzxv) field.get(null));
        }
      }
    }
    assertEquals(2084, constants);
    // held is a HashSet and equality goes by name, so 2075 means the 2084 constants less the nine
    // aliases all have different names.
    assertEquals(2075, held.size());
    assertSame(zzxv.zzbL, zzxv.zzMV);
    assertSame(zzxv.zzbV, zzxv.zzMW);
    assertSame(zzxv.zzbW, zzxv.zzMX);
    assertSame(zzxv.zzbX, zzxv.zzMY);
    assertSame(zzxv.zzea, zzxv.zzMZ);
    assertSame(zzxv.zzfo, zzxv.zzNa);
    assertSame(zzxv.zzwJ, zzxv.zzNb);
    assertSame(zzxv.zzzs, zzxv.zzNc);
    assertSame(zzxv.zzFR, zzxv.zzNd);
  }

  @Test
  public void equalityAndHashingGoByNameAlone() {
    zzxv code = new zzxv("zzA", 1, null);
    // The same name with a different code still compares equal and hashes alike.
    assertEquals(code, new zzxv("zzA", 2, null));
    assertEquals(code.hashCode(), new zzxv("zzA", 2, null).hashCode());
    assertNotEquals(code, new zzxv("zzB", 1, null));
    assertNotEquals(code, null);
    assertNotEquals(code, "zzA");
  }

  @Test
  public void toStringNamesTheClassIdentityAndName() {
    assertTrue(new zzxv("zzA", 1, null).toString().matches(
        "<com\\.google\\.android\\.libraries\\.play\\.games\\.internal\\.zzxv@[0-9a-f]+ name=zzA>"));
  }
}
