/*
 * A one-argument function, used as the transform type of the join helpers.
 */
package com.ralvovio;

public interface Function1 {
    Object invoke(Object value);
}
