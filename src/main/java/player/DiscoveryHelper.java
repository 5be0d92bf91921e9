/*
 * Receives discovery callbacks on whatever thread the discovery uses and reposts each one to the
 * main looper. This way, DeviceFinder and the shared ReceiverState map are touched from this class
 * only on the main thread. A found device is reported to the owner first. Then, if search is on
 * and its uuid has no entry, a DeviceSearchThread is stored under that uuid and started.
 */
package player;

import android.os.Handler;
import android.os.Looper;

import app.cast.receiver.DeviceFinder;
import app.cast.receiver.SsdpDiscovery;
import app.discovery.DeviceSearchThread;
import app.discovery.DiscoveryListener;
import app.discovery.FoundDevice;
import app.discovery.HttpClientProvider;
import app.discovery.ReceiverState;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;

/**
 * DeviceFinder's discovery helper: it holds the SSDP discovery and the HTTP client of the probes,
 * and hands the discovery's reports, which come on IO threads, to DeviceFinder on the main thread.
 * Each newly found device also gets its DeviceSearchThread while search is enabled.
 */
public final class DiscoveryHelper implements DiscoveryListener {
    public final SsdpDiscovery discoveryService = new SsdpDiscovery();
    /** The probes' client: a candidate that does not answer within seconds is given up. */
    public final Lazy<OkHttpClient> clientLazy = LazyKt.lazy(() -> HttpClientProvider.create(false).newBuilder()
            .connectTimeout(3, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build());
    private final DeviceFinder owner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DiscoveryHelper(DeviceFinder owner) {
        this.owner = owner;
    }

    @Override
    public void onDeviceFound(FoundDevice foundDevice) {
        mainHandler.post(() -> {
            owner.onDeviceFound(foundDevice);
            // The thread goes into the map before it starts, so a second report of the same uuid
            // finds the key and starts no duplicate. Both reports run on the main thread, so the
            // check and the put cannot interleave.
            if (ReceiverState.searchEnabled && !ReceiverState.devices.containsKey(foundDevice.uuid)) {
                DeviceSearchThread searchThread = new DeviceSearchThread(foundDevice);
                ReceiverState.devices.put(foundDevice.uuid, searchThread);
                searchThread.start();
            }
        });
    }

    @Override
    public void onDeviceLost(String uuid) {
        mainHandler.post(() -> owner.onDeviceLost(uuid));
    }
}
