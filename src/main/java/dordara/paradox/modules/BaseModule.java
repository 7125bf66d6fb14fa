package dordara.paradox.modules;

/**
 * Abstract Module
 */
public abstract class BaseModule {
}
