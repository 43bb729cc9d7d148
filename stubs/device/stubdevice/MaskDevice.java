package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norretia.mohuan.bluetooth.config.BluetoothConfig;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stands in for the Bluetooth LE beauty mask (hardware that is not here), on Robolectric's Bluetooth
 * shadows. While powered on and not connected it advertises its name every 500 ms to the phone's
 * running LE scans; it takes one GATT connection at a time and offers service 0000fff0 with
 * characteristic 0000fff1 (write + notify, with the 0x2902 descriptor); a connection asked while it is off or taken
 * fails. It answers each command written there with one
 * notification in the layout documented at the top of BluetoothService, once notifications are on.
 * State: idle until started; a start keeps the owner's id and the strength, and the run then counts
 * seconds on Robolectric's clock (SystemClock) until 720 s, when the mask is idle again; the
 * strength command stores and echoes the strength; battery 100 %, not charging.
 * The phone's adapter must be enabled by the test (ShadowBluetoothAdapter.setEnabled).
 */
public class MaskDevice {

    private static final UUID SERVICE = UUID.fromString(BluetoothConfig.UUID_KEY_WRITE_SERVICE);
    private static final UUID CHARACTERISTIC = UUID.fromString(BluetoothConfig.UUID_KEY_WRITE);
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISE_INTERVAL_MS = 500;
    private static final long SESSION_SECONDS = 720;

    private final String name;
    private final String address;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic characteristic;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean powered;
    private BluetoothGatt gatt;
    private boolean notifying;

    private long ownerId;
    private long startedAt = -1;
    private int strength = BluetoothConfig.DEFAULT_STRENGTH;
    private final int batteryStatus = 0;
    private final int batteryLevel = 100;

    /** name as advertised (the app looks for names starting with "etkmv2"), address a MAC address */
    public MaskDevice(String name, String address) {
        this.name = name;
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(device).setGattConnectionInterceptor(this::onConnectRequest);
    }

    public void powerOn() {
        powered = true;
        handler.removeCallbacks(advertise);
        handler.post(advertise);
    }

    /** Stops advertising and drops the connection; the run state is kept, as on the hardware's battery. */
    public void powerOff() {
        powered = false;
        handler.removeCallbacks(advertise);
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    /** Advertises while powered on and not connected. */
    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!powered || gatt != null) {
                return;
            }
            byte[] local = name.getBytes();
            byte[] record = new byte[5 + local.length];
            record[0] = 2;
            record[1] = 0x01;
            record[2] = 0x06;
            record[3] = (byte) (local.length + 1);
            record[4] = 0x09;
            System.arraycopy(local, 0, record, 5, local.length);
            for (BluetoothAdapter.LeScanCallback scan
                    : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -60, record);
            }
            handler.postDelayed(this, ADVERTISE_INTERVAL_MS);
        }
    };

    private void onConnectRequest(final BluetoothGatt newGatt) {
        final ShadowBluetoothGatt link = shadowOf(newGatt);
        if (!powered || gatt != null) {
            // off or taken: the phone's stack gives up with GATT error 133
            final BluetoothGattCallback app = link.getGattCallback();
            handler.post(() -> app.onConnectionStateChange(newGatt, 133, BluetoothGatt.STATE_DISCONNECTED));
            return;
        }
        link.addDiscoverableService(service);
        link.setGattCallback(new Link(link.getGattCallback()));
        gatt = newGatt;
        notifying = false;
        handler.post(() -> link.notifyConnection(address));
    }

    /** Sits between the GATT shadow and the app's callback to see what the phone writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                notifying = false;
                handler.post(advertise);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (g == gatt && CCCD.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
            byte[] command = shadowOf(g).getLatestWrittenBytes();
            app.onCharacteristicWrite(g, written, status);
            final byte[] reply = g == gatt ? answer(command) : null;
            if (reply != null && notifying) {
                handler.post(() -> {
                    if (g == gatt && notifying) {
                        characteristic.setValue(reply);
                        app.onCharacteristicChanged(g, characteristic);
                    }
                });
            }
        }
    }

    private byte[] answer(byte[] frame) {
        if (frame == null || frame.length < 4 || (frame[0] & 0xFF) != 0xA5 || frame.length != (frame[2] & 0xFF) + 4) {
            return null;
        }
        int cmd = frame[1] & 0xFF;
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        if ((sum & 0xFF) != (frame[frame.length - 1] & 0xFF)) {
            return null;
        }
        boolean running = running();
        long run = running ? (SystemClock.elapsedRealtime() - startedAt) / 1000 : 0;
        switch (cmd) {
            case BluetoothConfig.SET_VOLTAGE_MODE:
                if (frame.length != 19) {
                    return null;
                }
                strength = frame[7] & 0xFF;
                ownerId = number(frame, 10, 8);
                startedAt = SystemClock.elapsedRealtime();
                return frame(cmd, 0);
            case BluetoothConfig.SET_ELECTRIC_MODE:
                strength = frame[3] & 0xFF;
                return frame(cmd, strength);
            case BluetoothConfig.GET_WORK_STATUS_MODE:
                return frame(cmd, running ? 1 : 0, (int) (run >> 8), (int) run, strength);
            case BluetoothConfig.GET_BATTERY_MODE:
                return frame(cmd, batteryStatus, batteryLevel);
            case BluetoothConfig.GET_START_ID:
                int[] id = new int[8];
                for (int i = 0; i < 8; i++) {
                    id[i] = (int) (ownerId >> (56 - 8 * i));
                }
                return frame(cmd, id);
            default:
                return null;
        }
    }

    /** A run ends by itself at 720 s. */
    private boolean running() {
        if (startedAt >= 0 && SystemClock.elapsedRealtime() - startedAt >= SESSION_SECONDS * 1000) {
            startedAt = -1;
        }
        return startedAt >= 0;
    }

    private static long number(byte[] b, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (b[offset + i] & 0xFF);
        }
        return value;
    }

    private static byte[] frame(int cmd, int... payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = (byte) 0xA5;
        f[1] = (byte) cmd;
        f[2] = (byte) payload.length;
        int sum = cmd + payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = (byte) payload[i];
            sum += payload[i] & 0xFF;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }
}
