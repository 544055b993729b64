/*
 * A Callable whose no-argument call delegates to call(Object) with null, which returns true for
 * any argument.
 */
package com.global.sdk.utilities;

import java.util.concurrent.Callable;

public class MyCallable implements Callable<Boolean> {

    public MyCallable() {
    }

    @Override
    public Boolean call() throws Exception {
        return call(null);
    }

    public Boolean call(Object e) throws Exception {
        return true;
    }

}
