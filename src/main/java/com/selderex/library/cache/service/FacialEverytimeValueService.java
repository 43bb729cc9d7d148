/*
 * Builds, stores and uploads one record per facial mask session, holding water and oil values
 * before and after the session. prepareCurrentFacialEverytimeValue reuses or creates a stored
 * record for a user and device, estimating its values from previous-session figures kept in
 * AppFacialConfig plus formulas and random ranges. submitCurrentFacialEverytimeValue posts one
 * record and deletes the local copy when the server reports success. init, called through
 * CacheServiceInterface, starts a background pass that pages through the DAO's finished records
 * and posts each one, and repeats that pass whenever NetStatusReceiver reports a connection; all
 * paths share one lazily created instance with its DAO, context and upload runnable.
 */
package com.selderex.library.cache.service;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.selderex.library.cache.dao.FacialEverytimeValueDao;
import com.selderex.library.cache.dao.impl.FacialEverytimeValueDaoImpl;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.common.BackingTaskExecutor;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.net.HttpResponseUtil;
import com.selderex.library.net.NetStatusReceiver;
import com.selderex.library.ui.XDMApplication;
import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.NetworkUtil;
import com.selderex.library.util.SignUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Facial data service
 */
public class FacialEverytimeValueService {
    /**
     * Serves as the log tag, as the key under which the network handler is registered, and as the
     * lock object in getInstance.
     */
    private static final String tag = "FacialDataService";
    /**
     * Session length in seconds: each record's afterTime is its beforeTime plus 720, so a session
     * always spans twelve minutes.
     */
    private static final int facialMaskSeconds = 720;
    private static final long oneDaySeconds = 24 * 60 * 60; // in seconds, like the times it divides

    /**
     * Action id passed with every upload post, both single and batched.
     */
    private static final int ACTION_ID_FACIAL_MASK_EVERTY_TMIE_VALUE_POST = 210001;//Submit facial every time value

    private FacialEverytimeValueDao facialEverytimeValueDao;
    private Context context;
    private Runnable submitFinishedDataRunnable;
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile FacialEverytimeValueService instance = null;

    private FacialEverytimeValueService(Context context) {
        this.context = context;
        facialEverytimeValueDao = new FacialEverytimeValueDaoImpl(context);
        // The runnable is created once and reused for every pass, so its counter carries over
        // between passes and tells a new pass whether posts from an earlier one are still waiting
        // for answers.
        submitFinishedDataRunnable = new Runnable() {
            // counter holds the number of posted records whose successful response has not arrived
            // yet; pageSize bounds each DAO query.
            private int pageSize = 30;
            private AtomicInteger counter = new AtomicInteger(0);

            // Cancels every request collected in this pass and zeroes the counter, which makes the
            // paging loop stop; once the counter is zero, further calls from other failing
            // listeners do nothing.
            private void cancel(List<LoadController> controllers) {
                if (counter.get() > 0) {
                    for (LoadController cancelController : controllers) {
                        try {
                            cancelController.cancel();
                        } catch (Throwable t) {
                            Log.e(tag, "Cancel submit data error: " + t.getMessage());
                        }
                    }
                    counter.set(0);
                }
            }

            @Override
            public void run() {
                // A pass starts only when the network is up and no earlier post is still
                // outstanding, so a second trigger while uploads are in flight is skipped.
                if (NetworkUtil.isNetworkAvailable(context) && counter.get() <= 0) {
                    Log.d(tag, "Start anto submit data to backing...");
                    // Paging cursor in seconds, starting at the current time and handed to the DAO
                    // query for each page.
                    long lastTime = System.currentTimeMillis() / 1000;
                    final RequestManager requestManager = RequestManager.getInstance();
                    final Map<String, String> requestedHeader = getHttpHeader();
                    final List<LoadController> controllers = new ArrayList<LoadController>();
                    final String url = HttpAPI.facialEveryTimeValueSubmit();
                    List<FacialEverytimeValue> facailEverytimeValueItems = null;
                    int size = 0;
                    counter.set(0);
                    while (true) {
                        try {
                            facailEverytimeValueItems = facialEverytimeValueDao
                                    .selectFinishedFacialEverytimeValues(lastTime, pageSize);
                            size = facailEverytimeValueItems.size();
                            // The whole page is added before any post goes out, so early success
                            // callbacks decrementing the counter cannot bring it to zero while the
                            // page is still being sent.
                            counter.addAndGet(size);
                            for (final FacialEverytimeValue item : facailEverytimeValueItems) {
                                final RequestMap requestMap = convertToRequestMap(item);
                                RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
                                    @Override
                                    public void onRequest() {
                                    }

                                    @Override
                                    public void onSuccess(String content, Map<String, String> headers, String url, int action) {
                                        try {
                                            Log.d(tag, "Submit data to backing ok in auto task...");
                                            // The local row is removed only after the server's
                                            // response reads as a success; any other content
                                            // cancels the rest of this pass and leaves the rows in
                                            // place for a later pass.
                                            if (HttpResponseUtil.isHttpSuccess(content)) {
                                                facialEverytimeValueDao.deleteFacialEverytimeValue(item);
                                                counter.decrementAndGet();
                                            } else {
                                                cancel(controllers);
                                            }
                                        } catch (Throwable t) {
                                            cancel(controllers);
                                            Log.e(tag, "Delete data error: " + t.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(String errorResult, String url, int action) {
                                        cancel(controllers);
                                        Log.e(tag, "Submit FacialEverytimeValue to backing error: " + (errorResult == null ? "" : errorResult));
                                    }
                                };
                                LoadController loadController = requestManager
                                        .post(url, requestMap, requestedHeader, requestListener, ACTION_ID_FACIAL_MASK_EVERTY_TMIE_VALUE_POST);
                                controllers.add(loadController);
                                // Stops sending the page as soon as the counter hits zero, which
                                // happens after a cancel or once every posted record has already
                                // been confirmed.
                                if (counter.get() <= 0) {
                                    break;
                                }
                            }
                        } catch (Throwable t) {
                            // A query or post failure cancels everything sent in this pass; unsent
                            // rows stay stored.
                            cancel(controllers);
                            Log.e(tag, "Query／Post list error: " + t.getMessage());
                        }
                        // Ends the pass when nothing is outstanding or when a page came back
                        // short, meaning no more rows; for example with pageSize 30 and 12 rows
                        // returned, no further query is made.
                        if (counter.get() <= 0 || size < pageSize) {
                            break;
                        } else {
                            // With a full page the cursor moves to the last row's afterTime, which
                            // becomes the next query's bound.
                            lastTime = facailEverytimeValueItems.get(size - 1).getAfterTime();
                            // A non-positive afterTime ends the loop instead of querying again
                            // with it.
                            if (lastTime <= 0) {
                                break;
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Runs one upload pass right away, then another on every network change whose type is not
     * none.
     */
    protected static void init(final Application applictaion) {
        final FacialEverytimeValueService instance = FacialEverytimeValueService.getInstance(applictaion);
        instance.submitFinishedFacialEverytimeValue();

        // The network event handler
        NetStatusReceiver.registerNetEventHandler(tag, new NetStatusReceiver.NetEventHandler() {
            @Override
            public void notifyNetType(int netType) {
                Log.d(tag, "Received the network status: " + netType);
                // The extra pass is still skipped by the runnable while posts from an earlier pass
                // are outstanding.
                if (netType != NetStatusReceiver.NET_TYPE_NONE) {
                    instance.submitFinishedFacialEverytimeValue();
                }
            }
        });
    }

    /**
     * Only the context from the first call is kept; later callers get the same instance whatever
     * context they pass.
     */
    public static FacialEverytimeValueService getInstance(final Context context) {
        if (instance == null) {
            synchronized (tag) {
                if (instance == null) {
                    instance = new FacialEverytimeValueService(context);
                }
            }
        }
        return instance;
    }

    /**
     * Prepare the current facial every time value for Bluetooth device
     */
    public FacialEverytimeValue prepareCurrentFacialEverytimeValue(
            final long userId, final String deviceName, final long finsishedSecond) {
        // The start is dated back by the elapsed seconds; for example now at 1,000,000,000,000 ms
        // and 120 finished seconds give a startTime of 999,999,880 seconds.
        final long currentTimeMillis = System.currentTimeMillis();
        long startTime = currentTimeMillis - finsishedSecond * 1000;
        FacialEverytimeValue item = null;

        try {
            // An existing unfinished record for this user and device keeps its water and oil
            // values and only gets new times; otherwise a new record is estimated and saved.
            item = facialEverytimeValueDao.selectUnfinishedFacialEverytimeValue(userId, deviceName, startTime / 1000);
            if (item == null) {
                item = createFacialEverytimeValue(userId, deviceName, startTime / 1000);
                facialEverytimeValueDao.save(item);
            } else {
                item.setBeforeTime(startTime / 1000);
                item.setAfterTime(startTime / 1000 + facialMaskSeconds);
                facialEverytimeValueDao.update(item);
            }
        } catch (Exception e) {
            Log.e(tag, "Prepare data error: " + e.getMessage());
            // On a DAO failure the caller still gets a freshly estimated record, which is not
            // saved.
            item = createFacialEverytimeValue(userId, deviceName, startTime / 1000);
        }

        // The current facial every time value id
        final long exceptId = item.getId();
        Log.d(tag, "The current facial every time value id: " + exceptId);

        // delete the unfinished value asynchronously
        BackingTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // When started facial, the previous value unfinished should be deleted
                try {
                    facialEverytimeValueDao.deleteUnfinishedFacialEverytimeValue(userId, currentTimeMillis / 1000, exceptId);
                } catch (Exception e) {
                    Log.e(tag, "Save data error: " + e.getMessage());
                }
            }
        });

        return item;
    }

    /**
     * Query the current facial value
     */
    public FacialEverytimeValue queryCurrentFacialEverytimeValue(long currentFacialEverytimeValueId) {
        // Returns null when the record is absent or the query throws.
        FacialEverytimeValue result = null;
        try {
            result = facialEverytimeValueDao.selectFacialEverytimeValue(currentFacialEverytimeValueId);
        } catch (Exception e) {
            // ignored, returns null
        }
        return result;
    }

    public interface SubmitFacialEverytimeValueCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Submit the current facial every time value
     */
    public void submitCurrentFacialEverytimeValue(final FacialEverytimeValue finishedItem, final SubmitFacialEverytimeValueCallback callback) {
        // Each call builds a new signed map, so the randomTime and sign differ from any earlier
        // post of the same record.
        final RequestMap postMap = convertToRequestMap(finishedItem);
        RequestManager.RequestListener listener = new RequestManager.RequestListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String content, Map<String, String> headers, String url, int action) {
                Log.i(tag, "Submit current data finished, the return data: " + content);
                // A response that is not a success is routed to onError, so the callback reports
                // failure and the local row stays for the automatic pass to retry.
                if (HttpResponseUtil.isHttpSuccess(content)) {
                    try {
                        // A failed local delete is only logged; the callback still reports success
                        // because the server accepted the record.
                        facialEverytimeValueDao.deleteFacialEverytimeValue(finishedItem);
                    } catch (Throwable e) {
                        Log.e(tag, "Delete data error: " + e.getMessage());
                    }
                    callback.onSuccess();
                } else {
                    onError(content, url, action);
                }
            }

            @Override
            public void onError(String errorResult, String url, int action) {
                callback.onFailure();
                Log.e(tag, "Submit FacialEverytimeValue to backing error: " + errorResult);
            }
        };
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.post(HttpAPI.facialEveryTimeValueSubmit(),
                postMap, getHttpHeader(), listener, ACTION_ID_FACIAL_MASK_EVERTY_TMIE_VALUE_POST);
    }

    /**
     * Cancel the unfinished facial every time value
     *
     * @param userId
     */
    public void cancelUnfinishedFacialEverytimeValue(long userId) {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // Passes 0 as the id to keep, unlike prepareCurrentFacialEverytimeValue, which passes
            // its current record's id.
            facialEverytimeValueDao.deleteUnfinishedFacialEverytimeValue(userId, currentTimeMillis / 1000, 0);
        } catch (Exception e) {
            Log.e(tag, "Cancel unfinished data error: " + e.getMessage());
        }
    }

    /**
     * Submit the facial every time values that are finished
     */
    protected void submitFinishedFacialEverytimeValue() {
        // Every call queues the same runnable, so overlapping triggers share its counter and
        // request list state.
        BackingTaskExecutor.execute(submitFinishedDataRunnable);
    }

    private FacialEverytimeValue createFacialEverytimeValue(long userId, String deviceName, long startTime) {
        Log.e("debug", "temp = " + startTime);
        long lastUserID = AppFacialConfig.getLastTimeFacailUserID(context);
        float lastStartWater = AppFacialConfig.getLastTimeFacailWater(context);
        float lastStartOil = AppFacialConfig.getLastTimeFacailOil(context);
        float lastAfterWater;
        long lastFinishTime;

        // Falls back to the login-time figures when either stored last-session value is zero or
        // the stored values belong to another user; otherwise the last session of this same user
        // is used.
        if (lastStartWater == 0 || lastStartOil == 0) {
            lastAfterWater = AppFacialConfig.getLoginLastTimeAfterWater(context);
            lastFinishTime = AppFacialConfig.getLoginLastTimeFinishTime(context);
        } else {
            if (userId != lastUserID) {
                lastAfterWater = AppFacialConfig.getLoginLastTimeAfterWater(context);
                lastFinishTime = AppFacialConfig.getLoginLastTimeFinishTime(context);
            } else {
                lastAfterWater = AppFacialConfig.getLastTimeFacailWater(context);
                lastFinishTime = AppFacialConfig.getLastTimeFacailFinishTime(context);
            }
        }
        // The rate raises water and lowers oil by the same fraction; for example before values of
        // 0.50 and a rate of 0.20 give afterWater 0.60 and afterOil 0.40, rounded to two decimals
        // below.
        double rate = getRate(lastFinishTime, startTime, lastAfterWater);
        double beforeWater = getInitStartWater(userId, lastFinishTime, startTime);
        double beforeOil = getInitStartOil(userId, lastFinishTime, startTime);
        double afterWater = beforeWater * (1 + rate);
        double afterOil = beforeOil * (1 - rate);

        FacialEverytimeValue item = new FacialEverytimeValue();
        item.setUserId(userId);
        item.setDeviceName(deviceName);
        item.setBeforeTime(startTime);
        item.setAfterTime(startTime + facialMaskSeconds);
        item.setBeforeWater(formatDouble(beforeWater));
        item.setAfterWater(formatDouble(afterWater));
        item.setBeforeOil(formatDouble(beforeOil));
        item.setAfterOil(formatDouble(afterOil));
        return item;
    }

    /**
     * Compute the initial beforeWater value
     */
    private double getInitStartWater(long currentUserId, long lastFinishTime, long startTime) {
        double result = 0;
        // Whole days since the last finish, clamped to 1 through 7; for example 3 days and 5 hours
        // gives 3, and a negative gap gives 1.
        long realSubDay = (startTime - lastFinishTime) / oneDaySeconds;
        long s;
        if (realSubDay < 1) {
            s = 1;
        } else if (realSubDay > 7) {
            s = 7;
        } else {
            s = realSubDay;
        }
        // Here the interval is in seconds, so the thresholds are 60 seconds and 14,400 seconds
        // (four hours).
        long sixtyMinutes = 60;
        long fourHours = 240 * 60;
        double top;
        long time = startTime - lastFinishTime;
        // The start value is chosen again here with the same user check, but only the stored water
        // value is tested for zero.
        if (AppFacialConfig.getLastTimeFacailWater(context) == 0) {
            top = AppFacialConfig.getLoginLastTimeAfterWater(context);
        } else {
            if (currentUserId != AppFacialConfig.getLastTimeFacailUserID(context)) {
                top = AppFacialConfig.getLoginLastTimeAfterWater(context);
            } else {
                top = AppFacialConfig.getLastTimeFacailWater(context);
            }
        }
        // In one minute
        if (time < sixtyMinutes) {
            result = top;

            // In one minute to four hours
        } else if (time > sixtyMinutes && time <= fourHours) {
            // Drops by a per-minute step over whole minutes minus one; for example top 0.5 and 600
            // seconds give 0.5 − 0.000255 × 9 = 0.497705.
            result = top - (0.003 * top - 0.001245) * (time / 60 - 1);

            // If intervel is more than 4 hours
        } else if (time > fourHours) {
            // Beyond four hours the value is random in a window that slides down with the day
            // count: 0.415 to 0.515 for one day, 0.283 to 0.383 for seven.
            double middle1 = 0.437 - 0.022 * s;
            double middle2 = 0.537 - 0.022 * s;
            result = computeRandonDouble(middle1, middle2);
        }
        if (result > 0.72) {
            // Truncating a value in [68, 73) gives an integer from 68 to 72, so capped results
            // land between 0.68 and 0.72.
            long random = ((long) (Math.random() * 5 + 68));//Random value from 68 to 72
            result = random / 100D;//Calc the beforeWater value
        }
        return result;
    }

    /**
     * Calculate the rate by the last finished water value and the interval
     */
    private double getRate(long lastFinishTime, long startTime, double lastFinishWaterValue) {
        long s;
        long realSubDay = (startTime - lastFinishTime) / oneDaySeconds;
        if (realSubDay < 1) {
            s = 1;
        } else if (realSubDay > 7) {
            s = 7;
        } else {
            s = realSubDay;
        }
        // Unlike the other estimates, this interval is measured in minutes, so the threshold is
        // 240 minutes.
        long fourhours = 60 * 4;
        long time = (startTime - lastFinishTime) / 60;
        double result;
        // If intervel is not more than 4 hours
        if (time <= fourhours) {
            // For example a last water value of 0.5 and 30 minutes give 0.192 − 0.119 + 0.0005 ×
            // 30 = 0.088.
            result = 0.192 - 0.238 * lastFinishWaterValue + (0.0013 - 0.0016 * lastFinishWaterValue) * time;
            // If intervel is more than 4 hours
        } else {
            // Beyond four hours the rate is random between 0.120 and 0.320 for one day, widening
            // to 0.162 to 0.422 for seven.
            double middle1 = 0.113 + 0.007 * s;
            double middle2 = 0.303 + 0.017 * s;
            result = computeRandonDouble(middle1, middle2);
        }
        return result;
    }

    /**
     * Compute the initial beforeOil value
     */
    private double getInitStartOil(long currentUserId, long lastFinishTime, long startTime) {
        double result = 0;
        // The day count here uses the stored last facial finish time, while the minute interval
        // below uses the lastFinishTime argument.
        long lastMaskFinishTime = AppFacialConfig.getLastTimeFacailFinishTime(context);
        float s;
        // The division is done on longs before the float assignment, so the day count is still a
        // whole number.
        float realSubDay = (startTime - lastMaskFinishTime) / oneDaySeconds;
        if (realSubDay < 1) {
            s = 1;
        } else if (realSubDay > 7) {
            s = 7;
        } else {
            s = realSubDay;
        }
        long sixtyMinutes = 60;
        long fourHours = 240 * 60;
        double top;
        long time = startTime - lastFinishTime;
        if (AppFacialConfig.getLastTimeFacailOil(context) == 0) {
            top = AppFacialConfig.getLoginLastTimeAfterOil(context);
        } else {
            if (currentUserId != AppFacialConfig.getLastTimeFacailUserID(context)) {
                top = AppFacialConfig.getLoginLastTimeAfterOil(context);
            } else {
                top = AppFacialConfig.getLastTimeFacailOil(context);
            }
        }

        // In one minute
        if (time < sixtyMinutes) {
            result = top;

            // In one minute to four hours
        } else if (time > sixtyMinutes && time <= fourHours) {
            // Rises by a per-minute step over whole minutes minus one; for example top 0.3 and 600
            // seconds give 0.3 + 0.000193 × 9 = 0.301737.
            result = top + (0.00058 - 0.00129 * top) * (time / 60 - 1);

            // If intervel is more than 4 hours
        } else if (time > fourHours) {
            // Beyond four hours the value is random in a window that climbs with the day count:
            // 0.280 to 0.380 for one day, 0.418 to 0.518 for seven.
            double middle1 = 0.257 + 0.023 * s;
            double middle2 = 0.357 + 0.023 * s;
            result = computeRandonDouble(middle1, middle2);
        }
        if (result < 0.16) {
            // Truncating a value in [16, 20) gives 16 to 19, so results below 0.16 are raised to
            // between 0.16 and 0.19.
            long random = ((long) (Math.random() * 4 + 16));
            result = random / 100D;
        }
        return result;
    }

    /**
     * Round to two decimals, half up
     */
    private double formatDouble(double d) {
        // The BigDecimal holds the exact binary value of the double, then rounds half up to two
        // places; for example 0.497705 becomes 0.5.
        BigDecimal bigDecimal = new BigDecimal(d);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Calculate the random
     */
    private double computeRandonDouble(double min, double max) {
        // Draws from min up to but not including max, but the two-place rounding can still return
        // max itself.
        return formatDouble((Math.random() * (max - min)) + min);
    }

    private RequestMap convertToRequestMap(FacialEverytimeValue value) {
        RequestMap postMap = new RequestMap();
        postMap.put("userId", String.valueOf(value.getUserId()));
        postMap.put("bluetoothNo", value.getDeviceName());
        postMap.put("beforeOil", String.valueOf(value.getBeforeOil()));
        postMap.put("beforeWater", String.valueOf(value.getBeforeWater()));
        postMap.put("afterOil", String.valueOf(value.getAfterOil()));
        postMap.put("afterWater", String.valueOf(value.getAfterWater()));
        postMap.put("recordStartTime", String.valueOf(value.getBeforeTime()));
        postMap.put("recordEndTime", String.valueOf(value.getAfterTime()));
        // Millisecond timestamp included in the signed fields, so repeated posts of the same
        // record carry different signatures.
        postMap.put("randomTime", "" + System.currentTimeMillis());
        // The signature covers only the fields added above; sign itself is added afterwards and is
        // not part of its own input.
        String sign = SignUtil.sign(postMap.getUrlParam());
        Log.d(tag, "The signed data: " + sign);
        postMap.put("sign", sign);
        return postMap;
    }

    private Map<String, String> getHttpHeader() {
        Map<String, String> httpHeader = new HashMap<String, String>();
        // The application context must be an XDMApplication; user id and token headers are sent
        // only when a user is present, while deviceId is always sent.
        AppUser user = ((XDMApplication) this.context.getApplicationContext()).getAppUser();
        if (user != null) {
            httpHeader.put("userId", "" + user.getAppUserHttpHeaderId());
            httpHeader.put("token", "" + user.getToken());
        }
        httpHeader.put("deviceId", "" + AppUtil.getDeviceId(this.context));
        return httpHeader;
    }
}
