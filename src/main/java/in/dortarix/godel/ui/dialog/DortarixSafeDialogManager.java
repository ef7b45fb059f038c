/*
 * Shows an information picture in a dialog over the activity of a browser fragment, using a PNG
 * stored in app storage. showDortarixSecureDialog inflates an ImageView and reads the stored file
 * on a background thread, then sets the picture and shows one reused Dialog on the main thread.
 * When no file is stored, an ImageDownloader fetches the image over wifi and writes it under the
 * same file name, so only a later call can show it. The isDownloadingImage flag is shared between
 * the loader and the downloader, and each show, dismiss and download step sends a UI analytics
 * event under one label.
 */
package in.dortarix.godel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import in.dortarix.godel.R;
import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.core.RestClient;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.util.FileUtil;
import in.dortarix.godel.util.DortarixLogger;
import in.dortarix.godel.util.SessionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DortarixSafeDialogManager {
    private static final String LOG_TAG = DortarixSafeDialogManager.class.getName();
    /**
     * Shared instance: init replaces it, and getInstance creates it on first use and keeps the
     * fragment given then.
     */
    private static DortarixSafeDialogManager _instance;
    private final DortarixBrowserFragment browserFragment;
    private static final String DORTARIX_INFO_FILE_NAME = "dortarix_info_dialog.png";
    private static final String DORTARIX_INFO_IMAGE_URL = "https://s3-ap-southeast-1.amazonaws.com/godel-remote-assets/imageResources/info/dortarix_info_dialog.png";

    /**
     * Set true in the downloader's background work and cleared in its onPostExecute; the loader
     * starts a download only while it is false.
     */
    private boolean isDownloadingImage = false;


    /**
     * Reused across shows and set back to null when the dialog is cancelled, so the next show
     * builds a new one.
     */
    private Dialog dortarixSafeDialog;
    public static final String DORTARIX_SECURE_LOGO_DIALOG_LABEL = "dortarix_secure_logo_dialog";

    private DortarixSafeDialogManager(DortarixBrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    /**
     * Clears the old instance first so that the fragment passed here is used, because getInstance
     * ignores its argument once an instance exists.
     */
    public static void init(DortarixBrowserFragment fragment) {
        _instance = null;
        getInstance(fragment);
    }

    public void resetSingleton() {
        _instance = null;
    }

    public static DortarixSafeDialogManager getInstance(DortarixBrowserFragment fragment) {
        synchronized (DortarixSafeDialogManager.class) {
            if (_instance == null) {
                _instance = new DortarixSafeDialogManager(fragment);
            }
            return _instance;
        }
    }

    public void showDortarixSecureDialog() {
        // The inflated layout's root is cast to ImageView, so the dortarix_secure_info layout must
        // have an ImageView as its root.
        final ImageView dortarixSecure = (ImageView) getDortarixSecureView(R.layout.dortarix_secure_info);
        AsyncTask<Void, Void, Bitmap> loadImage = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bitmap = loadBitmapFromFile(browserFragment.getAttachedActivity(), DORTARIX_INFO_FILE_NAME, false);
                // With no stored file the result is null, so nothing is shown now and the download
                // only fills the file for a later call.
                if (bitmap == null && !isDownloadingImage) {
                    new ImageDownloader(browserFragment.getAttachedActivity()).execute(DORTARIX_INFO_IMAGE_URL, null, null);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                try {
                    // The activity check skips showing if the fragment lost its activity while the
                    // task ran.
                    if (bitmap != null && dortarixSecure != null && browserFragment.getAttachedActivity() != null) {
                        dortarixSecure.setImageBitmap(bitmap);
                        showDortarixSafeDialog(dortarixSecure);
                    }
                } catch (WindowManager.BadTokenException e) {
                    DortarixLogger.trackAndLogException(LOG_TAG, "Activity was killed while showing Dialog", e);
                } catch (Exception e) {
                    DortarixLogger.trackAndLogException(LOG_TAG, "Exception while showing Dortarix secure Dialog", e);
                }
            }
        };
        loadImage.execute();
    }

    /**
     * Returns null when the bytes are null, reading throws, or BitmapFactory cannot decode the
     * bytes; passing false reads internal storage instead of assets.
     */
    private Bitmap loadBitmapFromFile(Context context, String filePath, boolean loadFromAssets) {
        try {
            byte[] bytes;
            if (loadFromAssets) {
                bytes = FileUtil.getAssetFileAsByte(filePath, context);
            } else {
                bytes = FileUtil.getInternalStorageFileAsByte(filePath, context);
            }
            if (bytes != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch(RuntimeException e) {
            DortarixLogger.trackAndLogException(LOG_TAG, "Exception while loading bitmap file", e);
        } catch (Exception e) {
            DortarixLogger.trackAndLogException(LOG_TAG, "Exception while loading bitmap file", e);
        }
        return null;
    }

    private View getDortarixSecureView(int res) {
        LayoutInflater li = LayoutInflater.from(browserFragment.getAttachedActivity());
        return li.inflate(res, null);
    }

    private void showDortarixSafeDialog(View dortarixSecure) {
        // Built only when no dialog exists: a window with no title that closes on a touch outside,
        // which cancels it and runs the listener below.
        if (dortarixSafeDialog == null) {
            dortarixSafeDialog = new Dialog(browserFragment.getAttachedActivity());
            dortarixSafeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dortarixSafeDialog.setCanceledOnTouchOutside(true);
            // When a dialog already exists, the view passed in is not used and the earlier content
            // stays.
            dortarixSafeDialog.setContentView(dortarixSecure);
            dortarixSafeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dortarixSafeDialog = null;
                }
            });
        }

        // Shows only when the dialog is not already showing and a current fragment exists, sending
        // an event such as showing_at_ plus that fragment's simple class name; in every other case
        // the fixed message event is sent.
        if (dortarixSafeDialog != null && !dortarixSafeDialog.isShowing() && (browserFragment.getCurrentFragment() != null)) {
            sendDortarixSafeDialogEvent("showing_at_" + browserFragment.getCurrentFragment().getClass().getSimpleName());
            dortarixSafeDialog.show();
        } else {
            sendDortarixSafeDialogEvent("No fragment visible. Not showing dialog");
        }
    }

    public void dismissDortarixSafeDialog() {
        if (dortarixSafeDialog != null && dortarixSafeDialog.isShowing()) {
            // cancel, not dismiss, runs the cancel listener, which sets the field to null so the
            // next show rebuilds the dialog.
            dortarixSafeDialog.cancel();
            DortarixLogger.d(LOG_TAG, "Dismissing dortarix safe dialog");
            sendDortarixSafeDialogEvent("dismiss");
        }
    }

    /**
     * Tracking errors are caught and logged, so a failed event does not interrupt showing,
     * dismissing or downloading.
     */
    private void sendDortarixSafeDialogEvent(String value) {
        try {
            Event event = new Event()
                    .setLabel(DORTARIX_SECURE_LOGO_DIALOG_LABEL)
                    .setValue(value)
                    .setCategory(Event.Category.UI);
            GodelTracker.getInstance().trackEvent(event);
        } catch (Exception e) {
            DortarixLogger.trackAndLogException(LOG_TAG, "Exception while sending dortarix safe dialog event", e);
        }
    }

    class ImageDownloader extends AsyncTask<String, Void, Void> {

        private Context context;

        private final String LOG_TAG = ImageDownloader.class.getName();

        private ImageDownloader(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... args) {
            try {

                // A null result throws NullPointerException on equals, which the RuntimeException
                // handler below catches.
                String infoId = SessionInfo.getInstance().networkInfo(context);

                // Only download the image over wifi
                if (infoId.equals("wifi")) {
                    sendDortarixSafeDialogEvent("downloading_image");
                    isDownloadingImage = true;
                    // args[0] is the image URL; the other two arguments passed to execute are null
                    // and not read.
                    byte[] buffer = RestClient.get(args[0]);

                    // The bytes are decoded and written again as PNG instead of being saved as
                    // received; a null buffer throws NullPointerException, caught below.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    sendDortarixSafeDialogEvent("downloaded_image");
                    saveBitmapToFile(context, bitmap, DORTARIX_INFO_FILE_NAME);
                }
            } catch (RuntimeException e) {
                DortarixLogger.trackAndLogException(LOG_TAG, "Error Downloading Image ", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background work, whether or not a download
            // happened, so a later load may start another download.
            isDownloadingImage = false;
        }

        private void saveBitmapToFile(Context context, Bitmap bitmap, String fileName) {
            try {
                // The file goes in the app's private dortarix directory, which getDir creates if
                // it is absent.
                File file = new File(context.getDir("dortarix", Context.MODE_PRIVATE), fileName);
                FileOutputStream fOut = (new FileOutputStream(file));
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
                // Sent only when compressing and closing the stream both finish without an
                // exception.
                sendDortarixSafeDialogEvent("saved_image");
            } catch (FileNotFoundException e) {
                DortarixLogger.trackAndLogException(LOG_TAG, "File not found ", e);
            } catch (IOException e) {
                DortarixLogger.trackAndLogException(LOG_TAG, "IO exception ", e);
            }
        }

    }
}
