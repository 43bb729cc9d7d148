/*
 * Checks that the main activity caches the weather for the device's city and does not fetch it
 * again on the next resume. It grants location permissions, places a fresh last-known location,
 * binds both real services and points HttpAPI.URL at a local stub server before the activity
 * starts. The Geocoder shadow answers with whatever the static city holds. That lets the test
 * switch the city between two resumes and see whether the cached city changes.
 */
package com.norretia.mohuan.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.norretia.mohuan.service.FacialLocalService;
import com.norretia.mohuan.service.FacialService;
import com.selderex.library.common.AppLocationWeather;
import com.selderex.library.entity.Weather;
import com.selderex.library.net.HttpAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TDDSMainActivityWeatherTest.CityGeocoder.class)
public class TDDSMainActivityWeatherTest {

    /** The device's position is in this city (the Baidu stand-in asks Android's Geocoder for it). */
    static String city;

    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    /** Resume → location → /common/weather → cached; the next resume within the hour reuses the cache. */
    @Test
    public void weatherReplyIsCachedAndNotAskedAgainOnResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so its location read at startup is
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // The fix is stamped with the current time, so it is recent when the activity reads it.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Both services are registered before the activity's setup, so its bindService calls
        // connect to real binders.
        bindReal(app, FacialService.class);
        bindReal(app, FacialLocalService.class);
        city = "上海市";
        StubServer server = StubServer.start(0);
        try {
            // HttpAPI.URL is a static field and must be set before setup, or the first weather
            // request goes elsewhere.
            HttpAPI.URL = server.url();
            ActivityController<TDDSMainActivity> controller = Robolectric.buildActivity(TDDSMainActivity.class).setup();
            idleUntilCached(app);
            Weather weather = AppLocationWeather.getCurrentWeather(app);
            assertEquals("上海市", AppLocationWeather.getCurrentCity(app));
            assertEquals(22, weather.getTemperature());
            assertEquals("01", weather.getImg());

            // Had the resume fetched again, the city would now come back as 北京市, so the asserts
            // below would fail.
            city = "北京市";
            controller.pause().resume();
            // Idles 50 times with 20 ms pauses, about one second, to give any new request time to
            // land.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("上海市", AppLocationWeather.getCurrentCity(app));
            assertEquals(22, AppLocationWeather.getCurrentWeather(app).getTemperature());
        } finally {
            server.stop();
        }
    }

    /**
     * Creates the service through Robolectric's lifecycle and registers its onBind binder for an
     * Intent naming c, so the application's bindService hands that binder back.
     */
    private static void bindReal(Application app, Class<? extends Service> c) {
        Service service = Robolectric.setupService(c);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), new ComponentName(app, c), service.onBind(new Intent(app, c)));
    }

    private static void idleUntilCached(Application app) throws InterruptedException {
        // Polls up to 300 times at 20 ms, about 6 s, stopping early once a weather is cached; on
        // timeout it returns quietly and the asserts that follow fail.
        for (int i = 0; i < 300 && AppLocationWeather.getCurrentWeather(app) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
