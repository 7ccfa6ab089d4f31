package com.brivirel.am3.database;

import android.util.LruCache;

/**
 * Synchronized LRU cache that copies values both on put and on get, so no caller shares an
 * instance with the cache. Capacity counts entries. Keys are id and name joined with a NUL
 * character, so no two pairs share a key.
 */
public final class CopyCache<T> {

	public interface Copier<T> {

		T copy(T source);
	}

	private static final class Entry<T> {

		T value;

		public Entry(final T value) {
			this.value = value;
		}
	}

	private LruCache<String, Entry<T>> map;
	private int maxSize;
	private Copier<T> copier;

	public CopyCache(final int maxSize, final Copier<T> copier) {
		this.maxSize = maxSize;
		this.copier = copier;
	}

	/**
	 * Returns null before the first put, for an unknown key, or for a null stored value.
	 */
	public final synchronized T get(final String id, final String name) {
		if (map == null) {
			return null;
		}
		final Entry<T> entry = map.get(id + '\u0000' + name);
		if (entry == null) {
			return null;
		}
		if (entry.value == null) {
			return null;
		}
		return copier.copy(entry.value);
	}

	public final synchronized void put(final String id, final String name, final T entry) {
		if (map == null) {
			// Created lazily on the first put.
			map = new LruCache<String, Entry<T>>(maxSize);
		}
		map.put(id + '\u0000' + name, new Entry<T>(copier.copy(entry)));
	}
	
	public final synchronized void remove(final String id, final String name) {
		if (map != null) {
			map.remove(id + '\u0000' + name);
		}
	}
}
