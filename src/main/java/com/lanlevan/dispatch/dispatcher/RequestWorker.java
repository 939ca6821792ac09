/*
 * Work a RequestBuilder runs on subscription, reporting through the given operator.
 */
package com.lanlevan.dispatch.dispatcher;

public interface RequestWorker {
    public void subscribe(RequestOperator requestOperator) throws DispatcherException;
}
