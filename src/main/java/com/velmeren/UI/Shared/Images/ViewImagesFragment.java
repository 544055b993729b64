/*
 * Shows a pager of pictures with left and right arrow buttons, built either from a list of image
 * sources or from pages of a PDF fetched over HTTPS. Callers set the images, start index, PDF URL
 * and error listener before the view is created, because onCreateView reads them once. For a PDF,
 * a worker thread downloads to a temp file and renders pages to bitmaps, then posts the result to
 * the main thread, which builds the pager or reports failure. The imageIndex and pageCount fields
 * are shared by the arrows, the page-change listener and setupPager, and they decide which arrows
 * are shown.
 */
package com.velmeren.UI.Shared.Images;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velmeren.Helpers.FileHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class ViewImagesFragment extends ICFragment {
    /**
     * Connect and read timeouts, in milliseconds, for the PDF download.
     */
    private static final int CONNECT_TIMEOUT_MS = 15_000;
    private static final int READ_TIMEOUT_MS = 30_000;
    /** Limits for PDF rendering: maximum bitmap width in pixels and maximum number of rendered pages. */
    private static final int MAX_PAGE_BITMAP_WIDTH_PX = 2000;
    /**
     * Documents with more pages than this still keep their full page count, so the truncation
     * warning can name both numbers.
     */
    private static final int MAX_RENDERED_PAGES = 20;

    /**
     * Only non-empty sources are kept, and the list is used only when pdfUrl is empty.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Starts as the requested page and then tracks the current page; it is not clamped against
     * pageCount.
     */
    private int imageIndex;
    /**
     * Holds the number of pages given to the adapter and is 0 until setupPager runs.
     */
    private int pageCount;

    private MaterialGlyphView leftButton;
    private MaterialGlyphView rightButton;
    private TextView noImageView;
    private ViewPager viewPager;

    private String pdfUrl;
    private Runnable onErrorListener;

    /**
     * Posts worker results back to the main thread, where views and dialogs are touched.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaces the list rather than appending; null leaves it empty, and for example ["a", "",
     * null, "b"] becomes ["a", "b"].
     */
    public void setImages(List<String> images) {
        this.images = new ArrayList<>();
        if (images == null) return;
        for (int i = 0; i < images.size(); i++) {
            String imageSource = images.get(i);
            if (!TextUtils.isEmpty(imageSource)) {
                this.images.add(imageSource);
            }
        }
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setOnErrorListener(Runnable listener) {
        onErrorListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_images_fragment, container, false);

        leftButton = view.findViewById(R.id.accessoryViewLeft);
        rightButton = view.findViewById(R.id.accessoryViewRight);
        noImageView = view.findViewById(R.id.noImageView);
        viewPager = view.findViewById(R.id.imagePager);
        // Stops at the first page; the pre-decrement moves the index before the pager moves, and
        // onPageSelected then writes the same value.
        leftButton.setOnClickListener((v) -> {
            if (imageIndex == 0) return;
            viewPager.setCurrentItem(--imageIndex);
            setNavigationForImages();
        });
        rightButton.setOnClickListener((v) -> {
            // Stops at the last page, which is pageCount - 1.
            if (imageIndex == pageCount - 1) return;
            viewPager.setCurrentItem(++imageIndex);
            setNavigationForImages();
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the index in step with swipes so the arrows match the visible page.
                imageIndex = position;
                setNavigationForImages();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // A PDF URL wins over the image list; the pager gets no adapter until rendering finishes.
        if (!TextUtils.isEmpty(pdfUrl)) {
            loadAndRenderPdf();
        } else {
            List<PagerImageSource> pageSources = new ArrayList<>();
            for (String imageUrl : images) {
                pageSources.add(PagerImageSource.fromUrl(imageUrl));
            }
            setupPager(pageSources);
        }

        return view;
    }

    private void setupPager(List<PagerImageSource> pageSources) {
        // pageCount is set before setCurrentItem, so the arrow checks triggered by the page change
        // use the new count.
        pageCount = pageSources.size();
        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), pageSources));
        viewPager.setCurrentItem(imageIndex);
        noImageView.setVisibility(pageSources.isEmpty() ? View.VISIBLE : View.GONE);
        setNavigationForImages();
    }

    private void setNavigationForImages() {
        // For example, with 3 pages, index 0 hides the left arrow and shows the right one, and
        // index 2 hides the right arrow.
        leftButton.setVisibility((pageCount == 0 || imageIndex == 0) ? View.GONE : View.VISIBLE);
        rightButton.setVisibility((pageCount == 0 || imageIndex == pageCount - 1) ? View.GONE : View.VISIBLE);
    }

    // region PDF download + render

    private void loadAndRenderPdf() {
        // The loading dialog is dismissed by either onPagesRendered or onRenderFailed.
        ICProgressDialog.loading();

        // Each load gets its own single-thread executor; shutdown right after submit lets the task
        // finish and then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            try {
                PdfPages pages = downloadAndRenderPages();
                mUiHandler.post(() -> onPagesRendered(pages));
            } catch (Exception e) {
                LogManager.log("Failed to download/render PDF %s: %s", pdfUrl, e);
                mUiHandler.post(this::onRenderFailed);
            }
        });
        executor.shutdown();
    }

    /** Downloads the PDF to a temp file, renders up to {@link #MAX_RENDERED_PAGES} pages to
     *  Bitmaps, and deletes the temp file afterwards. */
    private PdfPages downloadAndRenderPages() throws IOException {
        // The random name keeps concurrent loads apart, and the finally block deletes the file
        // whether download or rendering fails; the returned bitmaps do not need it.
        File tempFile = File.createTempFile(UUID.randomUUID().toString(), ".pdf",
                new File(AssetManager.getCacheDir()));
        try {
            downloadToFile(pdfUrl, tempFile);
            return renderPages(tempFile);
        } finally {
            tempFile.delete();
        }
    }

    private void downloadToFile(String url, File destFile) throws IOException {
        // The URL must use https; any other scheme makes this cast throw.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.connect();

            // Any status other than 200 becomes an IOException, which ends in onRenderFailed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Failed to download file, HTTP " + connection.getResponseCode());
            }

            // Both streams are closed by try-with-resources before the connection is disconnected.
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(destFile)) {
                FileHelper.copyStream(inputStream, outputStream);
            }
        } finally {
            connection.disconnect();
        }
    }

    private PdfPages renderPages(File pdfFile) throws IOException {
        List<Bitmap> pages = new ArrayList<>();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            // This local shadows the field and holds the document's total number of pages, not the
            // number rendered.
            int pageCount = renderer.getPageCount();
            int pagesToRender = Math.min(pageCount, MAX_RENDERED_PAGES);
            for (int i = 0; i < pagesToRender; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Width is capped and height keeps the aspect ratio with integer division; a
                    // 3000x4000 page gives 2000x2666, and a 612x792 page stays 612x792.
                    int targetWidth = Math.min(page.getWidth(), MAX_PAGE_BITMAP_WIDTH_PX);
                    int targetHeight = targetWidth * page.getHeight() / page.getWidth();
                    Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    // The new bitmap is transparent, so it is filled white first to give pages a
                    // paper background.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
            // A document with zero pages returns an empty list, which onPagesRendered treats as a
            // failure.
            return new PdfPages(pages, pageCount);
        }
    }

    private void onPagesRendered(PdfPages renderedPdf) {
        // The dialog is dismissed before the view check, so it closes even if the fragment has
        // gone.
        ICProgressDialog.dismiss();

        // The fragment may have been detached while the worker ran; in that case the result is
        // dropped.
        if (getView() == null || !isAdded()) return;

        if (renderedPdf.pages.isEmpty()) {
            onRenderFailed();
            return;
        }

        List<PagerImageSource> pageSources = new ArrayList<>();
        for (Bitmap bitmap : renderedPdf.pages) {
            pageSources.add(PagerImageSource.fromBitmap(bitmap));
        }
        setupPager(pageSources);

        // For example, a 35-page document shows 20 pages and warns with 35 and 20.
        if (renderedPdf.totalPageCount > MAX_RENDERED_PAGES) {
            ICAlertDialog.warning(LocalizationManager.getString(R.string.pdf_pages_truncated_warning,
                    renderedPdf.totalPageCount, MAX_RENDERED_PAGES));
        }
    }

    private void onRenderFailed() {
        ICProgressDialog.dismiss();

        if (getView() == null || !isAdded()) return;

        ICAlertDialog.error(getString(R.string.pdf_file_open_error));

        // Runs after the error dialog is shown, and only while the fragment is still attached.
        if (onErrorListener != null) {
            onErrorListener.run();
        }
    }

    /**
     * Carries the rendered bitmaps together with the document's full page count from the worker
     * thread to the main thread.
     */
    private static class PdfPages {
        final List<Bitmap> pages;
        final int totalPageCount;

        PdfPages(List<Bitmap> pages, int totalPageCount) {
            this.pages = pages;
            this.totalPageCount = totalPageCount;
        }
    }

    // endregion
}
