package com.velmeren.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utility class with common filesystem operations: streaming I/O, URI-to-file copy,
 * file-to-file copy, ZIP entry extraction, and receipt image handling.
 * <p>
 * All methods are {@code static}. The class is {@code final} — not meant to be
 * extended or instantiated.
 */
public final class FileHelper {

    private static final int BUFFER_SIZE = 8 * 1024; // 8 KB read buffer for disk I/O

    // -------------------------------------------------------------------------
    // Streaming I/O
    // -------------------------------------------------------------------------

    /**
     * Copies bytes from {@code in} to {@code out} in {@value #BUFFER_SIZE}-byte chunks.
     * Neither stream is closed by this method.
     *
     * @param in  source stream
     * @param out destination stream
     * @throws IOException on read/write failure
     */
    public static void copyStream( InputStream in, OutputStream out ) throws IOException {
        byte[] buffer = new byte[ BUFFER_SIZE ];
        int n;
        // read returns -1 at end of stream. It returns 0 only for an empty buffer, which this 8 KB
        // buffer never is.
        while( ( n = in.read( buffer ) ) > 0 ) {
            out.write( buffer, 0, n );
        }
    }

    // -------------------------------------------------------------------------
    // File operations
    // -------------------------------------------------------------------------

    /**
     * Copies the content pointed to by {@code uri} into {@code dest}.
     * Resolves the URI via {@link android.content.ContentResolver} — suitable for {@code content://},
     * {@code file://}, and other URI schemes supported by the platform.
     * The destination file is overwritten if it already exists.
     *
     * @param context context used to access {@link android.content.ContentResolver}; must not be null
     * @param uri     source URI
     * @param dest    destination file
     * @throws IOException if the source cannot be opened or I/O fails during copy
     */
    public static void copyUriToFile( Context context, Uri uri, File dest ) throws IOException {
        // Both streams close automatically, even when the null check below throws.
        try( InputStream in = context.getContentResolver().openInputStream( uri );
             FileOutputStream out = new FileOutputStream( dest ) ) {
            if( in == null ) {
                throw new IOException( "ContentResolver returned null stream for URI: " + uri );
            }
            copyStream( in, out );
        }
    }

    /**
     * Copies the contents of {@code src} to {@code dst}.
     * Creates any missing parent directories of {@code dst} automatically.
     *
     * @param src source file
     * @param dst destination file
     * @throws IOException on I/O failure
     */
    public static void copyFileTo( File src, File dst ) throws IOException {
        // A failed mkdirs is only logged. The FileOutputStream constructor then throws
        // FileNotFoundException.
        ensureParentDirs( dst );
        try( FileInputStream in = new FileInputStream( src );
             FileOutputStream out = new FileOutputStream( dst ) ) {
            copyStream( in, out );
        }
    }

    /**
     * Ensures that the parent directories of {@code file} exist,
     * creating them if necessary. Logs a warning if the directory cannot be created.
     *
     * @param file the file whose parent directories should be created
     */
    public static void ensureParentDirs( File file ) {
        File parent = file.getParentFile();
        // Short-circuit order means mkdirs runs only for a missing parent. A bare file name has no
        // parent and is skipped.
        if( parent != null && !parent.exists() && !parent.mkdirs() ) {
            LogManager.log( "FileHelper: Warning — could not create parent directory: %s", parent );
        }
    }

    // -------------------------------------------------------------------------
    // ZIP extraction
    // -------------------------------------------------------------------------

    /**
     * Extracts a single named entry from a ZIP archive into {@code destFile}.
     * Iteration stops as soon as the target entry is found.
     *
     * @param zipFile    the ZIP archive containing {@code entryName}
     * @param entryName  the exact name of the entry to extract (as it appears inside the ZIP)
     * @param destFile   the output file that will receive the extracted content
     * @throws IOException if {@code zipFile} cannot be opened, or if the entry is not found
     */
    public static void extractZipEntry( File zipFile, String entryName, File destFile ) throws IOException {
        // ZipInputStream reads entries in order, so a missing entry scans the whole archive.
        try( ZipInputStream zis = new ZipInputStream( new FileInputStream( zipFile ) ) ) {
            ZipEntry entry;
            while( ( entry = zis.getNextEntry() ) != null ) {
                // Matching is exact and case-sensitive. With duplicate names, only the first match
                // is extracted.
                if( entry.getName().equals( entryName ) ) {
                    try( FileOutputStream out = new FileOutputStream( destFile ) ) {
                        // The ZIP stream returns end of stream at the end of the current entry, so
                        // only this entry is copied.
                        copyStream( zis, out );
                        out.flush();
                    }
                    zis.closeEntry();
                    return;
                }
                zis.closeEntry();
            }
        }
        // Reached only when no entry name matched. The archive stream is already closed here.
        throw new IOException( "Entry \"" + entryName + "\" not found in ZIP: " + zipFile.getName() );
    }

    // -------------------------------------------------------------------------
    // Cleanup
    // -------------------------------------------------------------------------

    /**
     * Deletes the given files, silently ignoring any that do not exist or whose
     * deletion fails. Logs a warning for each file that could not be deleted but
     * does not throw.
     *
     * @param files one or more files to delete
     */
    public static void deleteSilent( File... files ) {
        for( File f : files ) {
            // The exists check keeps missing files out of the log. A null element throws
            // NullPointerException, while an empty argument list does nothing.
            if( f.exists() && !f.delete() ) {
                LogManager.log( "FileHelper: Warning — failed to delete file: %s", f.getName() );
            }
        }
    }

    // -------------------------------------------------------------------------
    // Receipt image handling
    // -------------------------------------------------------------------------

    /**
     * Saves a bitmap as a JPEG file under the receipts folder of the app's files directory.
     *
     * @param bitmap rendered receipt bitmap to save
     * @return file URI string for the saved image, or {@code null} if saving failed
     *         (including when the bitmap is missing or recycled)
     */
    public static String writeReceiptImageToFile( Bitmap bitmap ) {
        String path = AssetManager.getFilesDir() + "/receipts";
        // A random UUID name keeps receipts from overwriting each other.
        String fileName = String.format( "receipt_%s.jpg", UUID.randomUUID().toString() );

        File dir = new File( path );
        File file = new File( dir, fileName );
        String previewUri = null;
        FileOutputStream out = null;

        try {
            dir.mkdirs();
            if( file.exists() ) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream( file );
            // The file already exists at this point. On a null or recycled bitmap, the catch below
            // deletes that empty file.
            if( bitmap == null || bitmap.isRecycled() ) {
                throw new IllegalStateException( "Print image is no longer available" );
            }
            // 100 is the highest JPEG quality. The boolean result of compress is not checked.
            bitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );
            out.flush();
            out.close();
            // Clearing the reference stops finally from closing the stream twice. A failing close
            // still reaches the catch, which deletes the file.
            out = null;
            previewUri = Uri.fromFile( file ).toString();
        } catch( Exception e ) {
            e.printStackTrace();
            // A failed write leaves no partial image behind, and the method returns null.
            file.delete();
        } finally {
            if( out != null ) {
                try {
                    out.close();
                } catch( IOException ignored ) {}
            }
        }

        return previewUri;
    }

    /**
     * Silently deletes a previously saved receipt image file referenced by URI.
     *
     * @param previewUri the URI string of the file to delete
     */
    public static void deleteImageFile( String previewUri ) {
        try {
            // Any exception from parsing, a URI without a path, or deletion is swallowed. A false
            // result from delete is also ignored.
            File file = new File( Uri.parse( previewUri ).getPath() );
            if( file.exists() ) {
                file.delete();
            }
        } catch( Exception ignored ) {}
    }
}
