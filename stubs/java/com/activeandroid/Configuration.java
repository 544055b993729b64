// Stand-in for the ActiveAndroid ORM (not served by any registry): database file, version, models and serializers to use.
package com.activeandroid;

import android.content.Context;

import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.Log;
import com.activeandroid.util.ReflectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Configuration {
    private static final String DEFAULT_DATABASE_NAME = "Application.db";

    final Context context;
    final String databaseName;
    final int databaseVersion;
    final List<Class<? extends Model>> modelClasses;
    final List<Class<? extends TypeSerializer>> typeSerializers;
    final Log.ExternalLogger externalLogger;

    private Configuration(Builder builder) {
        context = builder.mContext;
        databaseName = builder.mDatabaseName;
        databaseVersion = builder.mDatabaseVersion;
        modelClasses = builder.mModelClasses;
        typeSerializers = builder.mTypeSerializers;
        externalLogger = builder.mExternalLogger;
    }

    public static final class Builder {
        private final Context mContext;
        private String mDatabaseName;
        private final int mDatabaseVersion;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();
        private final List<Class<? extends TypeSerializer>> mTypeSerializers = new ArrayList<>();
        private Log.ExternalLogger mExternalLogger;

        /** The name and version default to the manifest meta-data AA_DB_NAME and AA_DB_VERSION. */
        public Builder(Context context) {
            mContext = context;
            String name = ReflectionUtils.getMetaData(mContext, "AA_DB_NAME");
            Integer version = ReflectionUtils.getMetaData(mContext, "AA_DB_VERSION");
            mDatabaseName = name != null ? name : DEFAULT_DATABASE_NAME;
            mDatabaseVersion = version != null ? version : 1;
        }

        public Builder setDatabaseName(String databaseName) {
            mDatabaseName = databaseName;
            return this;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
            mModelClasses.addAll(Arrays.asList(modelClasses));
            return this;
        }

        public Builder addTypeSerializer(Class<? extends TypeSerializer> typeSerializer) {
            mTypeSerializers.add(typeSerializer);
            return this;
        }

        public Builder setExternalLogger(Log.ExternalLogger logger) {
            mExternalLogger = logger;
            return this;
        }

        /**
         * This stub only copies the builder's fields. The real ActiveAndroid builder's create()
         * fills in a missing name, models and serializers from the manifest meta-data. Here,
         * setDatabaseName(null) leaves the name null, and the model list stays empty unless
         * classes are added.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
