package com.fenvevo.tapi.sdk.data

/**
 * A custom data structure where any data can be saved and then accessed from different places in the SDK.
 * This is meant to avoid a cross-dependency of modules, i.e.:
 *  - not having to provide the same data on all modules
 *  - not having to depend on a given module to get the desired data
 */
internal class AppMemory private constructor() : HashMapMemory() {

    /**
     * Values are typed Any?, but the backing ConcurrentHashMap throws NullPointerException on a
     * null key or value, so entries are removed, never set to null.
     */
    companion object {
        @Volatile
        private var INSTANCE: AppMemory? = null

        /**
         * The private constructor makes this the only way to obtain the shared memory.
         */
        fun getInstance(): AppMemory {
            /**
             * The value of a volatile variable will never be cached, and all writes and reads will
             * be done to and from the main memory. Means that changes made by one thread to
             * INSTANCE are visible to all other threads.
             */
            return INSTANCE ?: synchronized(this) {
                // synchronized block is to avoid multiple instances created issues while initializing.
                INSTANCE ?: AppMemory()
                    .also { INSTANCE = it }
            }
        }
    }
}
