/*
 * A consistent-hash ring: initGateWayServer fills a sorted map from hash to server name, and
 * getGateWayServer moves from a key's hash to the next point on the ring.
 */
package com.sytenix.timclientlib.utils;

import java.nio.charset.StandardCharsets;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 一致性哈希：按 userId 选择发布 topic（FNV-1a，每个节点 16 个虚拟节点）
 */
public class THashUtils {

    private static final int VIRTUAL_NODES = 16;

    private static final TreeMap<Integer, String> sRing = new TreeMap<>();

    public static synchronized void initGateWayServer(String[] servers) {
        sRing.clear();
        for (String server : servers) {
            for (int i = 0; i < VIRTUAL_NODES; i++) {
                // Each server gets 16 points from labels "s&&VN0" to "s&&VN15"; when two labels
                // hash alike, the later server replaces the earlier one.
                sRing.put(hash(server + "&&VN" + i), server);
            }
        }
    }

    public static synchronized String getGateWayServer(String key) {
        if (sRing.isEmpty()) {
            return "";
        }
        SortedMap<Integer, String> tail = sRing.tailMap(hash(key));
        // Takes the first point at or above the key's hash and wraps to the lowest point when the
        // key hashes past all of them.
        return tail.isEmpty() ? sRing.firstEntry().getValue() : tail.get(tail.firstKey());
    }

    private static int hash(String str) {
        int hash = 0x811C9DC5;
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            hash = (hash ^ (b & 0xff)) * 0x01000193;
        }
        // Clears the sign bit so ring keys stay within 0..2^31-1.
        return hash & 0x7fffffff;
    }
}
