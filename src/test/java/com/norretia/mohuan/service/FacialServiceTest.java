/*
 * Robolectric tests of the two facial services, run against a stub mask that is powered on at a
 * fixed address over an enabled shadow Bluetooth adapter. Time passes only when idle moves the
 * paused main looper's clock, so each call is followed by an idle that lets its posted work and
 * device replies run. The first test saves user 7 as the app user and lets user 42 occupy the
 * mask. On later reconnects it reads the Recorder's callbacks from the shared events list. The
 * second test follows ServiceFacial's countdown until the finish sound plays.
 */
package com.norretia.mohuan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.media.SoundPool;
import android.os.Looper;

import com.norretia.mohuan.R;
import com.norretia.mohuan.Screens;
import com.norretia.mohuan.bluetooth.BluetoothLeDevice;
import com.norretia.mohuan.bluetooth.BluetoothService;
import com.norretia.mohuan.bluetooth.config.BlueToothState;
import com.norretia.mohuan.ui.TDDSApplication;
import com.selderex.library.entity.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubdevice.MaskDevice;

@RunWith(RobolectricTestRunner.class)
public class FacialServiceTest {

    /**
     * The same address is used to power the stub mask on and to connect to it, so the services
     * find the stub device under it.
     */
    private static final String MASK = "AA:BB:CC:00:00:01";
    /**
     * Filled by Recorder in callback order and cleared before each reconnect, so each assertion
     * sees only the callbacks of that one connection.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Advances the main looper's clock by the given seconds and runs every task due in that span;
     * idle(0) runs only the tasks already due.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The mask tells whose run it is: another user's run is refused (and dropped), an ended one is free. */
    @Test
    public void ownerCheck() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new MaskDevice("etkmv2M1", MASK).powerOn();
        AppUser user = new AppUser();
        user.setUserId(7);
        user.setToken("t7");
        // User 7 is the app's own user; the "work" events report whether the mask's current run
        // belongs to it.
        user.setLoginTime(new Date());
        ((TDDSApplication) RuntimeEnvironment.getApplication()).saveAppUser(user);
        FacialService service = Robolectric.buildService(FacialService.class).create().get();
        service.setFacialServiceListener(new Recorder());
        // Gives the freshly created service six seconds of fake time for its startup work before
        // the first connect.
        idle(6);

        // user 42 runs the mask from another phone
        service.connectBluetoothDevice(MASK);
        idle(1);
        // Starts a run for user 42 and lets it go for 60 s before disconnecting, so the mask keeps
        // running a run owned by someone else.
        service.startBluetoothDeviceFacial(42);
        idle(60);
        service.setBluetoothDeviceFacialDisconnect();
        idle(1);

        events.clear();
        service.connectBluetoothDevice(MASK);
        idle(1);
        // Worked numbers: "work false 1 61" means not mine, status 1 and 61 s run time, that is
        // the 60 s idled while running plus the 1 s of this reconnect; the final BleDisConnected
        // shows the service dropped the link itself.
        assertEquals(Arrays.asList("BleConnected", "id 42", "work false 1 61", "BleDisConnected"), events);

        // after 720 s the run is over; the mask still names user 42 but is free for user 7
        idle(720);
        events.clear();
        service.connectBluetoothDevice(MASK);
        idle(1);
        // This time the reply is mine=true, status 0 and 0 s, and no disconnect follows, so the
        // service keeps the link.
        assertEquals(Arrays.asList("BleConnected", "id 42", "work true 0 0"), events);
    }

    /** ServiceFacial: when its countdown (ticking on a timer thread) reaches the last second, the finish sound plays. */
    @Test
    public void lastSecondOfTheCountdownPlaysTheFinishSound() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new MaskDevice("etkmv2M1", MASK).powerOn();
        ServiceFacial service = Robolectric.buildService(ServiceFacial.class).create().get();
        idle(6);
        service.connectionBluetoothDevice(new BluetoothLeDevice("etkmv2M1", MASK));
        idle(1);
        service.startBluetoothDeviceFacial(0);
        idle(1);
        // The info query goes through the BluetoothService singleton; with 1 s already run, the
        // countdown the service derives from the reply starts at its last second.
        BluetoothService.getBluetoothService().queryBluetoothDeviceInfo(); // the mask has run 1 s: countdown from 1
        idle(0);
        // The sound pool is created off the main thread, so the test polls the private field
        // through reflection instead of reading it right away.
        assertTrue(Screens.idleUntil(() -> ReflectionHelpers.getField(service, "soundPool") != null));
        Screens.idleFor(200);
        // Two more fake seconds carry the countdown past its last second, after which the shadow
        // sound pool should record the finish sound.
        idle(2);
        SoundPool sounds = ReflectionHelpers.getField(service, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.done));
    }

    /**
     * Turns state changes, work info and start ids into short strings in events; strength,
     * battery, start-OK and search callbacks are ignored, so they never change what the assertions
     * compare.
     */
    private class Recorder implements FacialServiceListener {
        public void onBluetoothStateChange(BlueToothState state) { events.add(state.name()); }
        public void onDeviceWorkInfo(boolean mine, int status, int runSeconds, int strength) { events.add("work " + mine + " " + status + " " + runSeconds); }
        public void onDeviceWorkStrength(int strength) { }
        public void onBatteryStatus(int status, int level) { }
        public void onDeviceWorkStartOK() { }
        public void onStartFacialId(long id) { events.add("id " + id); }
        public void onBluetoothSearchDevice(BluetoothLeDevice device) { }
        public void onBluetoothSearchResult(List<BluetoothLeDevice> devices) { }
    }
}
