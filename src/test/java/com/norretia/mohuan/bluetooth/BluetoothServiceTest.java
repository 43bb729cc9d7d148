package com.norretia.mohuan.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.norretia.mohuan.bluetooth.config.BlueToothState;
import com.norretia.mohuan.bluetooth.listener.ETKBluetoothListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubdevice.MaskDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    private static final String MASK = "AA:BB:CC:00:00:01";
    private final List<String> events = new ArrayList<>();
    private final BluetoothService service = BluetoothService.getBluetoothService();

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new MaskDevice("etkmv2M1", MASK).powerOn();
    }

    private void init() {
        events.clear();
        service.initETKBluetooth(RuntimeEnvironment.getApplication(), new Recorder());
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void searchFindsTheMaskOnceAndEndsWithTheResult() {
        new MaskDevice("SportBand", "AA:BB:CC:00:00:02").powerOn();
        init();
        idle(1);
        assertTrue(service.isScanningBluetoothDevice());
        idle(5);
        assertFalse(service.isScanningBluetoothDevice());
        assertEquals(Arrays.asList("BlePoweredOn", "found etkmv2M1", "result [[etkmv2M1][" + MASK + "]]"), events);
        assertEquals(MASK, service.getSearchBluetoothDeviceResult().get(0).getAddress());
    }

    @Test
    public void sessionOnTheMask() {
        init();
        idle(6);
        events.clear();
        service.connectBluetoothDevice(MASK);
        idle(1);
        assertEquals(Arrays.asList("BleConnected", "id 0", "work 0 0 3", "battery 0 100"), events);
        assertEquals(MASK, service.getConnectionBluetoothDevice().getAddress());

        events.clear();
        service.startFacialWorking(42);
        idle(30);
        service.setBluetoothDeviceFacialStrength(13);
        service.queryBluetoothDeviceInfo();
        idle(1);
        assertEquals(Arrays.asList("startOK", "strength 13", "id 42", "work 1 30 13", "battery 0 100"), events);
    }

    /** Connecting again to the mask while linked keeps that one link: no second GATT, no drop. */
    @Test
    public void connectingAgainKeepsTheOneLink() {
        init();
        idle(6);
        service.connectBluetoothDevice(MASK);
        idle(1);
        events.clear();
        service.connectBluetoothDevice(MASK);
        idle(1);
        assertFalse(events.toString(), events.contains("BleDisConnected"));
        assertEquals(MASK, service.getConnectionBluetoothDevice().getAddress());
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MASK)).getBluetoothGatts().size());
    }

    private class Recorder implements ETKBluetoothListener {
        public void onBluetoothSearchResult(List<BluetoothLeDevice> devices) { events.add("result " + devices); }
        public void onBluetoothStateChange(BlueToothState state) { events.add(state.name()); }
        public void onDeviceWorkInfo(int status, int runSeconds, int strength) { events.add("work " + status + " " + runSeconds + " " + strength); }
        public void onDeviceWorkStartOK() { events.add("startOK"); }
        public void onDeviceWorkStrength(int strength) { events.add("strength " + strength); }
        public void onStartFacialId(long id) { events.add("id " + id); }
        public void onBatteryStatus(int state, int battery) { events.add("battery " + state + " " + battery); }
        public void onBluetoothSearchDevice(BluetoothLeDevice device) { events.add("found " + device.getName()); }
    }
}
