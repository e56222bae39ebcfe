/*
 * A one-method test that cancel(Predicate) applies to each queued intent.
 */
package com.tortatix.update.core;

public interface Predicate<T> {

	boolean apply(T input);
	
}
