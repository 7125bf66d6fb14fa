package com.tencent.intoo.effect.kit.process;

import com.tencent.intoo.effect.kit.render.EffectProcessor;

/**
 * A processor of the frame state that the record and edit chains pass along.
 */
public interface IProcessor<T extends ProcessState> extends EffectProcessor<T> {
}
