// Stand-in for ReactiveNetwork (the served library pings an outside host; here only the local
// server may be reached): observeInternetConnectivity() checks every 2 s whether a network
// interface other than loopback is up and reports each change.
package com.github.pwittchen.reactivenetwork.library.rx2;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class ReactiveNetwork {
    public static Observable<Boolean> observeInternetConnectivity() {
        return Observable.interval(0, 2, TimeUnit.SECONDS).map(t -> connected()).distinctUntilChanged();
    }

    private static boolean connected() throws SocketException {
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (n.isUp() && !n.isLoopback()) return true;
        }
        return false;
    }
}
