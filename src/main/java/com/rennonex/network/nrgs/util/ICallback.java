/*
 * Generic one-argument callback whose handler may throw any exception.
 */
package com.rennonex.network.nrgs.util;

public interface ICallback<T>
{
    void handle(T arg) throws Exception;
}
