/*
 * Holds int-keyed strings up to a fixed capacity and evicts the least recently used entry. A
 * HashMap finds nodes by key, while a doubly linked list orders them, with first as the newest and
 * last as the oldest. put and get move the touched node to first, and a put of a new key into a
 * full cache drops last.
 */
package com.kd.base.util;

import java.util.HashMap;

public class LRUCache {
    private CacheNode first;
    private CacheNode last;
    private int cacheCapacity;
    public HashMap<Integer, CacheNode> caches;

    public LRUCache(int capacity) {
        this.cacheCapacity = capacity;
        caches = new HashMap<>(capacity);
    }

    /**
     * Returns the evicted key, or -1 when nothing was evicted. With capacity 2, put(1), put(2),
     * put(3) evicts node 1 from the tail and returns 1.
     */
    public int put(int key,String value) {
        CacheNode node = caches.get(key);
        int key_delete = -1;
        if (node == null) {
            if (caches.size() >= cacheCapacity) {
                key_delete = last.key;
                caches.remove(last.key);
                removeLast();
            }
            node = new CacheNode();
            node.key = key;
        }
        node.value = value;
        moveToFirst(node);
        this.caches.put(key, node);
        return key_delete;
    }

    public Object get(Integer key) {
        CacheNode node = caches.get(key);
        if (node == null ) {
            return null;
        }
        // Reading a key also makes it the newest, which protects it from the next eviction.
        moveToFirst(node);
        return node.value;
    }

    /**
     * Unlinks the node and moves first or last if the node sat at an end. It then returns the node
     * removed from the map, or null for an unknown key.
     */
    public Object remove(int key) {
        CacheNode node = caches.get(key);
        //把它的前后连接
        if (node != null) {
            if (node.pre != null) {
                node.pre.next = node.next;
            }
            if (node.next != null) {
                node.next.pre = node.pre;
            }
            if (node == first) {
                first = node.next;
            }
            if (node == last) {
                last = node.pre;
            }
        }
        return caches.remove(key);
    }

    public void clear() {
        first = null;
        last = null;
        caches.clear();
    }

    public boolean isEmpty() {
        return caches.isEmpty();
    }

    /**
     * 将结点移动到链表头上，可以作为just use过
     */
    private void moveToFirst(CacheNode node) {
        if (first == node) {
            return;
        }
        if (node.next != null) {
            node.next.pre = node.pre;
        }
        if (node.pre != null) {
            node.pre.next = node.next;
        }
        if (node == last) {
            last = last.pre;
        }
        //若链表原来为空，这first和last都为null
        if (first == null || last == null) {
            last = node;
            first = node;
        }
        //把node设成first
        else {
            node.next = first;
            first.pre = node;
            first = node;
            first.pre = null;
        }
    }

    /**
     * 超出容量时删除尾结点
     */
    private void removeLast() {
        if (last != null) {
            //删除last
            last = last.pre;
            //链表已空
            if (last == null) {
                first = null;
            }
            //多个就把last后面置空
            else {
                last.next = null;
            }
        }
    }

    public class CacheNode {
        CacheNode pre;
        CacheNode next;
        public int key;
        public String value;

    }
}
