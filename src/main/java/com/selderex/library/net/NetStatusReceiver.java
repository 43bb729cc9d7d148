/*
 * A broadcast receiver that reads the active network's type on each broadcast and passes it to
 * every handler in a static map keyed by string. Handlers are added and removed by key through the
 * static methods, so registrations outlive any receiver instance.
 */
package com.selderex.library.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

public class NetStatusReceiver extends BroadcastReceiver
{
  private static final String tag = NetStatusReceiver.class.getSimpleName();

  /**
   * Reported when there is no active network, or when it is neither connected nor connecting.
   * Every other value is a ConnectivityManager type constant.
   */
  public static final int NET_TYPE_NONE = -1;

  /**
   * Registering with an existing key replaces the earlier handler, so each key gets at most one
   * notification per broadcast.
   */
  private static HashMap<String, NetEventHandler> netEventHandlers = new HashMap<>();

  @Override
  public void onReceive(Context context, Intent intent)
  {
    int netType = getNetworkType(context);

    for (NetEventHandler handler : netEventHandlers.values()) {
      handler.notifyNetType(netType);
    }
  }

  public static void registerNetEventHandler(String key, NetEventHandler netEventHandler)
  {
    netEventHandlers.put(key, netEventHandler);
  }

  public static void unregisterNetEventHandler(String key)
  {
    netEventHandlers.remove(key);
  }

  protected int getNetworkType(Context context)
  {
     int netType = NET_TYPE_NONE;

     ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

     NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

     if (networkInfo != null) {
          NetworkInfo.State netIsConnected = networkInfo.getState();
          // A network that is still connecting already reports its type, so handlers can receive
          // e.g. TYPE_WIFI before the link is usable.
          if ((netIsConnected == NetworkInfo.State.CONNECTED) || (netIsConnected == NetworkInfo.State.CONNECTING)){
               netType = networkInfo.getType();
          }
     }
     return netType;
  }

  public interface NetEventHandler
  {
    void notifyNetType(int netType);
  }
}
