/*
 * DnsResolver runs this Callable on its own thread to resolve one host name.
 */
package com.zenverex.sdk.http;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

class HostLookupTask implements Callable<List<InetAddress>> {
    final DnsResolver resolver;
    final String host;

    HostLookupTask(DnsResolver resolver, String host) {
        this.resolver = resolver;
        this.host = host;
    }

    @Override
    public List<InetAddress> call() throws Exception {
        // Returns every address the system resolver gives, as a fixed-size list backed by the
        // array.
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
