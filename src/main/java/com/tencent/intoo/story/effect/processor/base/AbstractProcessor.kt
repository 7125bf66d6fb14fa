package com.tencent.intoo.story.effect.processor.base

import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.intoo.effect.kit.process.ProcessState

/**
 * Base of the processors inside the SDK (transform, caption): the GL lifecycle of IProcessor.
 */
abstract class AbstractProcessor<T : ProcessState> : IProcessor<T>
