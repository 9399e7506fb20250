/*
 * Checks that BitKey is deterministic: two keys built from the same two seeds and updated with the
 * same value give equal results.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BitKeyTest {
  @Test
  void sameSeedsGiveTheSameKey() {
    long first = BitKey.of(-6650905070747850572L, 7498737975650356691L, null).update(71632186427662L);
    long second = BitKey.of(-6650905070747850572L, 7498737975650356691L, null).update(71632186427662L);
    assertEquals(first, second);
  }
}
