/*
 * Generic getter and setter pair for reading and replacing one value indirectly.
 */
package com.lordaren.cyclone.builder.controller.base;

public interface ValueProxy<T> {
   T get();

   void set(T t);
}
