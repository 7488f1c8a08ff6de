/*
 * Hands out unique, increasing integer tags from an atomic counter that starts at 10000.
 */
package com.rennonex.app.mvc;

import java.util.concurrent.atomic.AtomicInteger;

public class Tag {

    private static AtomicInteger sTag = new AtomicInteger(10000);


    public static int getNext() {
        return sTag.getAndIncrement();
    }
}
