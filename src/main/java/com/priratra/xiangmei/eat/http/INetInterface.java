/*
 * Start and cancel controls for a network call, implemented by NetManager.
 */
package com.priratra.xiangmei.eat.http;

public interface INetInterface {
    void start();
    void cancel();
}
