/*
 * Listener registry backed by a CopyOnWriteArraySet. Null listeners are ignored, a listener equal
 * to one already present is stored once, and forEachListener hands each stored listener to the
 * given handler.
 */
package com.tencent.qqmusic.module.common.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.function.Action1;
import com.tencent.qqmusic.module.common.listener.api.ListenerRegistry;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerSet<T> implements ListenerRegistry<T> {
	private final CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<>();

	@Override
	public void register(@Nullable T listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void unregister(@Nullable T listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public void forEachListener(@NonNull Action1<T> eventHandler) {
		// The loop walks a snapshot taken when it starts. Handlers can therefore register or
		// unregister during dispatch without a ConcurrentModificationException, and such changes
		// take effect on the next dispatch.
		for (T l : listeners) {
			eventHandler.call(l);
		}
	}
}
