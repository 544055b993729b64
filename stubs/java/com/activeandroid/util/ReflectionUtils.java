// Stand-in for the ActiveAndroid ORM (not served by any registry): reads the application's manifest meta-data and finds its models.
package com.activeandroid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /** The value of the application's {@code <meta-data>} entry {@code name}, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : (T) info.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Failed to read meta-data " + name, e);
            return null;
        }
    }

    /** The concrete classes in the application's package, found in its class loader's directories and jars. */
    public static List<Class<?>> getApplicationClasses(Context context) {
        // This stub finds classes through class-loader resource directories and jars, while
        // ActiveAndroid enumerates the entries of the application's dex file, which an Android
        // class loader does not expose as .class resources.
        String root = context.getPackageName().replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(context.getClassLoader().getResources(root))) {
                if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream()
                            .forEach(entry -> names.add(entry.getName()));
                } else {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.forEach(file -> names.add(root + dir.relativize(file).toString().replace(File.separatorChar, '/')));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            Log.e("Failed to scan the application's classes", e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.startsWith(root) || !name.endsWith(".class")) {
                continue;
            }
            try {
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, context.getClassLoader());
                if (!Modifier.isAbstract(type.getModifiers())) {
                    classes.add(type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                Log.e("Failed to load " + name, e);
            }
        }
        return classes;
    }
}
