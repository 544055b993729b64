// Stand-in for the ActiveAndroid ORM (not served by any registry): the open database, table infos, serializers and loaded entities.
package com.activeandroid;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.ReflectionUtils;
import com.activeandroid.util.SQLiteUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {
    private static final Map<Class<?>, TableInfo> sTableInfos = new ConcurrentHashMap<>();
    private static final Map<Class<?>, TypeSerializer> sTypeSerializers = new ConcurrentHashMap<>();
    /** Loaded entities by "table#id", held weakly: one instance per row while anything uses it. */
    private static final Map<String, WeakReference<Model>> sEntities = new HashMap<>();
    /**
     * Entities are held weakly, and cleared references are purged once the map reaches this size,
     * with the threshold then doubled; ActiveAndroid instead keeps strong references in an
     * LruCache of fixed size that evicts the least recently used entries.
     */
    private static int sPurgeSize = 1000;

    private static volatile Context sContext;
    private static volatile DatabaseHelper sDatabaseHelper;

    private Cache() {
    }

    static synchronized void initialize(Configuration configuration) {
        if (sDatabaseHelper != null) {
            return;
        }
        sContext = configuration.context;
        List<Class<? extends Model>> models = new ArrayList<>(configuration.modelClasses);
        List<Class<? extends TypeSerializer>> serializers = new ArrayList<>(configuration.typeSerializers);
        if (models.isEmpty()) {
            // A configuration that names no models gets all of the application's models and serializers.
            for (Class<?> type : ReflectionUtils.getApplicationClasses(configuration.context)) {
                if (Model.class.isAssignableFrom(type)) {
                    models.add(type.asSubclass(Model.class));
                } else if (TypeSerializer.class.isAssignableFrom(type)) {
                    serializers.add(type.asSubclass(TypeSerializer.class));
                }
            }
        }
        for (Class<? extends TypeSerializer> type : serializers) {
            try {
                TypeSerializer serializer = type.getDeclaredConstructor().newInstance();
                sTypeSerializers.put(serializer.getDeserializedType(), serializer);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + type, e);
            }
        }
        List<TableInfo> tables = new ArrayList<>();
        for (Class<? extends Model> type : models) {
            tables.add(getTableInfo(type));
        }
        DatabaseHelper helper = new DatabaseHelper(configuration, tables);
        helper.getWritableDatabase();
        sDatabaseHelper = helper;
    }

    static synchronized void dispose() {
        if (sDatabaseHelper != null) {
            sDatabaseHelper.close();
            sDatabaseHelper = null;
        }
        sTypeSerializers.clear();
        synchronized (sEntities) {
            sEntities.clear();
        }
    }

    public static boolean isInitialized() {
        return sDatabaseHelper != null;
    }

    public static Context getContext() {
        return sContext;
    }

    /** The database of the current initialization, or null before initialize and after dispose. */
    public static SQLiteDatabase openDatabase() {
        // ActiveAndroid calls the helper directly here, so before initialization it throws instead
        // of returning null.
        DatabaseHelper helper = sDatabaseHelper;
        return helper == null ? null : helper.getWritableDatabase();
    }

    public static TableInfo getTableInfo(Class<? extends Model> type) {
        // This stub builds info for any Model subclass on first request; ActiveAndroid only knows
        // the classes registered at initialization and gives null for others.
        return sTableInfos.computeIfAbsent(type, c -> new TableInfo(type));
    }

    public static TypeSerializer getTypeSerializer(Class<?> type) {
        return sTypeSerializers.get(type);
    }

    private static String getKey(TableInfo tableInfo, long id) {
        return tableInfo.getTableName() + "#" + id;
    }

    public static void addEntity(Model entity) {
        String key = getKey(getTableInfo(entity.getClass()), entity.getId());
        synchronized (sEntities) {
            if (sEntities.size() >= sPurgeSize) {
                sEntities.values().removeIf(reference -> reference.get() == null);
                sPurgeSize = Math.max(1000, sEntities.size() * 2);
            }
            sEntities.put(key, new WeakReference<>(entity));
        }
    }

    /** The loaded entity of this row if it is an instance of type, else null. */
    public static <T extends Model> T getEntity(Class<T> type, long id) {
        WeakReference<Model> reference;
        synchronized (sEntities) {
            reference = sEntities.get(getKey(getTableInfo(type), id));
        }
        Model entity = reference == null ? null : reference.get();
        return type.isInstance(entity) ? type.cast(entity) : null;
    }

    public static void removeEntity(Model entity) {
        if (entity.getId() == null) {
            return;
        }
        String key = getKey(getTableInfo(entity.getClass()), entity.getId());
        synchronized (sEntities) {
            WeakReference<Model> reference = sEntities.get(key);
            if (reference != null && reference.get() == entity) {
                sEntities.remove(key);
            }
        }
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        private final List<TableInfo> mTables;

        DatabaseHelper(Configuration configuration, List<TableInfo> tables) {
            super(configuration.context, configuration.databaseName, null, configuration.databaseVersion);
            mTables = tables;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (TableInfo table : mTables) {
                createTable(db, table);
            }
        }

        /** Adds the tables of models that are new in this version; the app migrates existing ones itself. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // ActiveAndroid's helper also runs the numbered SQL scripts under assets/migrations on
            // create and upgrade; this stub runs none.
            for (TableInfo table : mTables) {
                long count = DatabaseUtils.longForQuery(db,
                        "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                        new String[]{table.getTableName()});
                if (count == 0) {
                    createTable(db, table);
                }
            }
        }

        private static void createTable(SQLiteDatabase db, TableInfo table) {
            db.execSQL(SQLiteUtils.createTableDefinition(table));
            for (String index : SQLiteUtils.createIndexDefinitions(table)) {
                db.execSQL(index);
            }
        }
    }
}
