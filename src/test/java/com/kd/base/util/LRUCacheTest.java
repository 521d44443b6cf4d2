package com.kd.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The label pickers keep at most three picks in an LRUCache(3): the oldest pick makes room. */
public class LRUCacheTest {

    @Test
    public void fourthPickEvictsTheLeastRecentlyUsed() {
        LRUCache cache = new LRUCache(3);
        assertEquals(-1, cache.put(1, "a"));
        cache.put(2, "b");
        cache.put(3, "c");
        cache.get(1);
        assertEquals(2, cache.put(4, "d"));
        assertNull(cache.get(2));
        assertEquals(3, cache.caches.size());
        // replacing a kept key evicts nothing
        assertEquals(-1, cache.put(4, "e"));
        assertEquals("e", cache.get(4));
    }

    @Test
    public void removedKeyFreesItsPlace() {
        LRUCache cache = new LRUCache(2);
        cache.put(1, "a");
        cache.put(2, "b");
        cache.remove(2);
        assertEquals(-1, cache.put(3, "c"));
        assertEquals(1, cache.put(4, "d"));
    }
}
