/*
 * Holds listeners until forEachListener supplies a handler. Before that, register queues each
 * listener in a set. forEachListener stores the handler as sink, marks the set attached and
 * replays every queued listener to it. After that, register passes new listeners straight to sink
 * without queuing them.
 */
package com.tencent.qqmusic.module.common.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.function.Action1;
import com.tencent.qqmusic.module.common.listener.api.ListenerRegistry;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PendingListenerSet<T> implements ListenerRegistry<T> {
	private final AtomicBoolean attached = new AtomicBoolean(false);
	private final Set<T> pending = new HashSet<>();
	private Action1<T> sink;

	// Listeners registered before a handler is attached are kept and replayed once it is.
	@Override
	public void register(@Nullable T listener) {
		if (listener != null) {
			synchronized (pending) {
				if (attached.get() && sink != null) {
					sink.call(listener);
				} else {
					pending.add(listener);
				}
			}
		}
	}

	@Override
	public void unregister(@Nullable T listener) {
		if (listener != null) {
			synchronized (pending) {
				// Removes a listener only from the queue; one already handed to sink is not
				// withdrawn.
				pending.remove(listener);
			}
		}
	}

	@Override
	public void forEachListener(@NonNull Action1<T> eventHandler) {
		sink = eventHandler;
		synchronized (pending) {
			attached.set(true);
			// The queue is not cleared after replay, so a later forEachListener call replays the
			// same queued listeners to its new handler.
			for (T p : pending) {
				eventHandler.call(p);
			}
		}
	}
}
