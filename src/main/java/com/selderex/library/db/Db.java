/*
 * Shared database helper. getInstance creates one Db on the first call and returns it after that,
 * and the overrides give the DataHelper base class the entity classes to handle, the database file
 * name and its schema version.
 */
package com.selderex.library.db;

import android.content.Context;

import com.sellevan.library.db.DataHelper;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.Area;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.entity.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class Db extends DataHelper {

    private static Db dbHelper = null;
    private static final String _DATABASE_NAME = "xiangdemei.db";
    private static final int _DATABASE_VERSION = 1;

    /**
     * Keeps the Context of the first caller; contexts passed on later calls are ignored.
     */
    public static synchronized Db getInstance(Context context) {
        if (dbHelper == null){
            synchronized (Db.class) {
                if (dbHelper == null)
                    dbHelper = new Db(context);
            }
        }
        return dbHelper;
    }

    protected Db(Context context) {
        super(context);
    }

    @Override
    public List<Class<?>> getClassBeans() {
        // New persisted entity classes must be added to this list for the base class to receive
        // them.
        List<Class<?>> classes = new ArrayList<>();
        classes.add(AppUser.class);
        classes.add(Area.class);
        classes.add(PushMessage.class);
        classes.add(FacialEverytimeValue.class);
        return classes;
    }

    @Override
    protected String getDatabaseName() {
        return _DATABASE_NAME;
    }

    @Override
    protected int getDatabaseVersion() {
        return _DATABASE_VERSION;
    }
}
