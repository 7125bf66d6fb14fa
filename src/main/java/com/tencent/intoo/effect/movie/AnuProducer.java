package com.tencent.intoo.effect.movie;

/**
 * Final class with no members, so it holds no state and cannot be subclassed.
 */
public final class AnuProducer {
}
