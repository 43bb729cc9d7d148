/*
 * Wraps the support-library runtime-permission calls. chekPermissions asks the user only for
 * permissions not yet granted, and isPermissions tests a single permission; both skip the check
 * when SDK_INT is below checkedMinVersion.
 */
package com.selderex.library.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
	
	/**
	 * 
	 * 检查版本 {@link Build.VERSION_CODES}
	 * @param activity
	 * @param checkedMinVersion
	 * @param permissions
	 */
    public static void chekPermissions(Activity activity,int checkedMinVersion,String... permissions) {
        // An empty list or an older platform means no request is made.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < checkedMinVersion) {
            return;
        }
        
        List<String> checkedPermissions = new ArrayList<>();
        
        for(String permission:permissions){
        	int permissionState = ContextCompat.checkSelfPermission(activity,permission);
            
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                checkedPermissions.add(permission);
            }
        }
        if(checkedPermissions.size() > 0){
        	// Only the missing permissions are requested, with request code 0, so the Activity's
        	// result callback sees just those. For example, with CAMERA granted and location
        	// denied, only location is asked for.
        	ActivityCompat.requestPermissions(activity,
                    checkedPermissions.toArray(new String[checkedPermissions.size()]),
                    0);
        }
        
    }
    
    
  public static boolean isPermissions(Activity activity,int checkedMinVersion,String checkedPermissions) {
	  boolean result = true;
	  
      if (checkedPermissions == null) {
          return false;
      }
      
    // Below checkedMinVersion the permission counts as granted and true is returned; a null
    // permission name gives false before any check.
    if (Build.VERSION.SDK_INT >= checkedMinVersion) {
      int permissionState = ContextCompat.checkSelfPermission(activity,checkedPermissions);
      
      result = permissionState == PackageManager.PERMISSION_GRANTED;
    }
      
	  return result;
    }
    
}
