/*
 * Performs an OkHttp DNS lookup with a time limit. Each lookup resolves the hostname on a new
 * thread through HostLookupTask and waits at most timeoutMillis for the addresses.
 */
package com.zenverex.sdk.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class DnsResolver implements Dns {

    private long timeoutMillis; // dns超时时间

    public DnsResolver(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        try {
            FutureTask<List<InetAddress>> task = new FutureTask<>(new HostLookupTask(this, hostname));
            new Thread(task).start();
            // A timeout, an interruption or a failure inside the lookup all reach the catch below
            // and surface as an UnknownHostException with the original exception as its cause.
            return task.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            UnknownHostException ex = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            ex.initCause(e);
            throw ex;
        }
    }
}
