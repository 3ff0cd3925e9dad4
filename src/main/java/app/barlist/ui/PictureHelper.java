/*
 * Lets the user pick a gallery image or take a photo with a camera app, then stores the result as
 * two JPEGs. createPictureIntent finds a writable directory, records the target file in
 * outputFileUri and returns a chooser; handleResult later reads either the returned content URI or
 * that file, decodes a subsampled bitmap, fixes camera rotation and saves a 256-pixel image and a
 * 96-pixel icon named after desiredId. outputFileUri and desiredId are the state shared between
 * those two calls, and saveState and restoreState carry them across activity recreation.
 */
package app.barlist.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.common.base.Strings;
import com.google.common.io.Closeables;

import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.bar.model.ImageRef;
import app.bar.model.Identifiable;
import app.storage.StorageManager;
import app.telemetry.ErrorReporter;
import app.backup.RemoteConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PictureHelper {

    private static final String TAG = "PictureHelper";

    /**
     * Bundle keys under which saveState writes the two state fields and restoreState reads them
     * back.
     */
    private static final String OUTPUTFILEURI = "outputFileUri";
    private static final String DESIRED_ID = "desiredId";

    /**
     * Result of handleResult: storage references to the saved 256-pixel image and the 96-pixel
     * icon.
     */
    public static class CapturedImages {
        public final ImageRef image, icon;

        public CapturedImages(ImageRef image, ImageRef icon) {
            this.image = image;
            this.icon = icon;
        }
    }

    public final Activity activity;

    /**
     * File the camera apps were asked to write into; set by createPictureIntent, read and then set
     * to null by a successful handleResult.
     */
    public Uri outputFileUri;

    /**
     * Base for the stored image names; handleResult appends "_image" and "_icon" to it, so it has
     * to be set through setDesiredId before a result arrives.
     */
    public String desiredId = null;

    public PictureHelper(Activity activity) {
        this.activity = activity;
    }

    public void setDesiredId(Identifiable barItem, String idOrNull) {
        // An existing item supplies its own id; without one, tempId derives a name from idOrNull.
        desiredId = barItem != null ? barItem.getId() : tempId(idOrNull);
    }

    private String tempId(String idOrNull) {
        String ret = f.d.a.c.e.n.w.b.e(idOrNull);
        // An empty or null result from the first helper is replaced by the second helper's value.
        return Strings.isNullOrEmpty(ret) ? f.d.a.c.e.n.w.b.i() : ret;
    }

    /**
     * The camera app can run while this activity is destroyed, so both the target URI and the name
     * base travel in the bundle to survive recreation.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(OUTPUTFILEURI, outputFileUri);
        bundle.putString(DESIRED_ID, desiredId);
        f.d.a.c.e.n.w.b.b(TAG, "Stored uri: " + outputFileUri);
        return bundle;
    }

    public void restoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh start, and the current fields are kept.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable(OUTPUTFILEURI);
            desiredId = savedInstanceState.getString(DESIRED_ID);
            f.d.a.c.e.n.w.b.d(TAG, "Restored uri: " + outputFileUri);
        }
    }

    public final Intent createPictureIntent() {
        long now = System.currentTimeMillis();

        Context context = this.activity;

        File dirToUse = null;

        // candidate roots for the pictures directory, tried in order
        ArrayList<File> dirsToCheck = new ArrayList<>();
        // App-specific external picture folders come first, then public and legacy storage paths,
        // and internal app storage is the last resort.
        dirsToCheck.addAll(Arrays.asList(ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_PICTURES)));
        dirsToCheck.addAll(Arrays.asList(new File[]{
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStorageDirectory(),
                new File("/sdcard"),
                new File("/storage/sdcard0"),
                new File("/storage/sdcard1"),
                new File("/storage/emulated/legacy/"),
        }));
        dirsToCheck.add(context.getFilesDir());
        for (int i = 0; i < dirsToCheck.size(); i++) {
            File potentialRoot = dirsToCheck.get(i);
            // getExternalFilesDirs can return null entries for volumes that are not mounted, so
            // those are skipped.
            if (potentialRoot == null) {
                continue;
            }
            final File checkedDir = new File(potentialRoot.getAbsolutePath() + File.separator + "MyBar" + File.separator);

            // mkdirs returns false when the folder already exists, so isDirectory accepts an
            // existing folder as usable.
            boolean directoryOk = checkedDir.mkdirs() || checkedDir.isDirectory();

            f.d.a.c.e.n.w.b.d(TAG,
                    "Trying to create pictures directory at: " + checkedDir.getAbsolutePath() + ", " +
                            "result: " + directoryOk);

            if (directoryOk) {
                dirToUse = checkedDir;
            }

            // Roots whose folder cannot be created are passed over; the first usable one wins and
            // the loop breaks after logging it.
            if (dirToUse == null) {
                continue;
            }

            HashMap<String, String> parameters = new HashMap<>();
            // The index tells which candidate worked; for example, 0 is the first app-specific
            // external folder.
            parameters.put("name", Integer.toString(i));
            parameters.put("path", potentialRoot.getAbsolutePath());

            ErrorReporter.logEvent("picturehelper_storage_case", parameters);
            break;
        }

        File imageFile;

        if (dirToUse != null) {
            // The current time in milliseconds makes the file name unique per request.
            final String imageFileName = "cocktail_" + now + "_" + "temp" + ".jpg";
            imageFile = new File(dirToUse, imageFileName);
        } else {
            ErrorReporter.logError("picturehelper_create_directory", null);
            int msgResId = R.string.picture_error_directory;
            showError(msgResId);
            imageFile = null;
        }

        // Without a directory the error toast has already been shown and no chooser is offered.
        if (imageFile == null) {
            return null;
        }

        // Kept in the field because the camera's reply does not reliably carry the file location
        // back.
        outputFileUri = Uri.fromFile(imageFile);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent per installed camera activity, each told to write the full-size
        // photo to outputFileUri.
        for (ResolveInfo res : listCam) {
            final ActivityInfo activityInfo = res.activityInfo;
            if (activityInfo == null) {
                continue;
            }

            String packageName = activityInfo.packageName;

            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // The gallery request is the chooser's main choice, and the camera intents are added as
        // extra entries.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // add the camera intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        return chooserIntent;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two subsample. For example, a 4000x3000 photo with requiredSize 256 gives 4000 /
     * 256 = 15 in integer division, highestOneBit(15) = 8, so the decoded bitmap is about 500x375.
     * Returns null when a stream cannot be opened or the dimensions cannot be read.
     */
    public final Bitmap decodeSampledBitmap(Uri selectedImagePath, int requiredSize) throws IOException {
        InputStream inputStream = activity.getContentResolver().openInputStream(selectedImagePath);
        if (inputStream == null) {
            ErrorReporter.logError("picturehelper_input_stream_null1", null);
            return null;
        }
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        dbo.inDither = true;
        dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(inputStream, null, dbo);
        // The bounds pass consumes the stream, so the second pass opens a new one.
        inputStream.close();

        int width = dbo.outWidth;
        int height = dbo.outHeight;

        // BitmapFactory reports -1 dimensions when the data is not a decodable image.
        if (width == -1 || height == -1) {
            ErrorReporter.logError("picturehelper_decode_error_with_height", null);
            showError(R.string.picture_error_saving);
            return null;
        }

        int maxCurrentSize = Math.max(height, width);
        double scale = 1;
        if (maxCurrentSize > requiredSize) {
            scale = maxCurrentSize / requiredSize;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Integer.highestOneBit((int) Math.floor(scale));
        // Keeps the sample size at least 1, which means no subsampling.
        if (options.inSampleSize == 0) {
            options.inSampleSize = 1;
        }

        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        InputStream inputStream2 = activity.getContentResolver().openInputStream(selectedImagePath);
        if (inputStream2 == null) {
            ErrorReporter.logError("picturehelper_input_stream_null1", null);
            return null;
        }
        Bitmap sampledBitmap = BitmapFactory.decodeStream(inputStream2, null, options);
        inputStream2.close();
        return sampledBitmap;
    }

    /**
     * Only a successful result with request code 1 is handled, so the chooser must be started with
     * that code. Returns null on every failure, after logging and, for most failures, a toast.
     */
    public CapturedImages handleResult(Context context, AccountManager app, int requestCode, int resultCode, Intent data) {

        final boolean isCamera;
        if (resultCode != Activity.RESULT_OK || requestCode != 1) {
            f.d.a.c.e.n.w.b.d(TAG,
                "Wrong result code (" + resultCode + ") or request code (" + requestCode + ")");
            return null;
        }
        if (data != null) {
            String action = data.getAction();
            Uri dataUri = data.getData();
            f.d.a.c.e.n.w.b.d(TAG, "Intent data action: " + action + ", data: " + dataUri);
        } else {
            f.d.a.c.e.n.w.b.d(TAG, "Intent data null");
        }

        // Camera apps writing to EXTRA_OUTPUT often return no intent or no data URI, so either
        // case, or an explicit capture action, means the photo is in outputFileUri.
        isCamera = data == null
                || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());

        Uri selectedImageUri = isCamera ? outputFileUri : data.getData();

        f.d.a.c.e.n.w.b.d(TAG, "Result URI: " + selectedImageUri);

        if (selectedImageUri == null) {
            ErrorReporter.logError("picturehelper_selected_url_null", null);
            showError(R.string.picture_error_selected_uri);
            return null;
        }

        try {
            // Decoding coarsely to around 256 pixels first keeps memory low before the exact
            // scaling below.
            Bitmap thumbnail = decodeSampledBitmap(selectedImageUri, 256);
            if (thumbnail == null) {
                return null;
            }
            // Only camera photos are rotated; gallery picks are used as decoded.
            if (isCamera) {
                thumbnail = applyExifRotation(context, thumbnail, selectedImageUri);
            }

            StorageManager storageManager = app.session.database;

            // The same decoded bitmap is scaled twice, to 256 and then to 96 pixels on the longer
            // side, each compressed as JPEG at quality 85.
            Bitmap b = scaleBitmap(thumbnail, 256);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 85, stream);

            String imageStorageId = storageManager.saveImage(stream.toByteArray(), "jpg", desiredId + "_image");
            b = scaleBitmap(thumbnail, 96);
            stream = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            String iconStorageId = storageManager.saveImage(stream.toByteArray(), "jpg", desiredId + "_icon");

            // The full-size camera file is only temporary; a failed delete is logged but does not
            // fail the result.
            if (isCamera) {
                final File deletedFile = new File(outputFileUri.getPath());
                if (!deletedFile.delete()) {
                    ErrorReporter.logError("picturehelper_delete_file", outputFileUri.getPath());
                }
            }
            outputFileUri = null; /* Not needed anymore */

            return new CapturedImages(new ImageRef.StorageRef(imageStorageId), new ImageRef.StorageRef(iconStorageId));
        } catch (IOException e) {
            ErrorReporter.logException(e, "picturehelper_image_save", null);
            showError(R.string.picture_error_saving);
            return null;
        }
    }

    /**
     * Rotates by the photo's EXIF orientation when the remote flag allows it. Any failure to open
     * or read the EXIF data returns the bitmap unchanged.
     */
    public final Bitmap applyExifRotation(Context context, Bitmap bitmapRaw, Uri selectedImageUri) {
        if (!RemoteConfig.autoRotateImages()) {
            return bitmapRaw;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(selectedImageUri);
        } catch (FileNotFoundException e) {
            ErrorReporter.logError("picturehelper_rotate_open_input_stream", selectedImageUri.toString());
            return bitmapRaw;
        }
        if (inputStream == null) {
            ErrorReporter.logError("picturehelper_rotate_input_stream_null", selectedImageUri.toString());
            return bitmapRaw;
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(inputStream);
        } catch (IOException e) {
            ErrorReporter.logError("picturehelper_rotate_create_exif_interface", e.getMessage());
            return bitmapRaw;
        } finally {
            // Runs on both success and failure, so the stream is closed before the orientation is
            // read.
            Closeables.closeQuietly(inputStream);
        }

        // A missing or non-numeric tag stays 0 and ends in the default branch.
        int orientation = 0;
        String orientationAttribute = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        if (orientationAttribute != null) {
            try {
                orientation = Integer.parseInt(orientationAttribute);
            } catch (NumberFormatException e) {
                // unparsable value: no rotation
            }
        }

        // EXIF orientation: 6 = 90, 3 = 180, 8 = 270 degrees
        switch (orientation) {
            case 6:
                ErrorReporter.logEvent("picturehelper_rotate_90", null);
                return rotateBitmap(bitmapRaw, 90);
            case 3:
                ErrorReporter.logEvent("picturehelper_rotate_180", null);
                return rotateBitmap(bitmapRaw, 180);
            case 8:
                ErrorReporter.logEvent("picturehelper_rotate_270", null);
                return rotateBitmap(bitmapRaw, 270);
            // Every other value, including the mirrored orientations, leaves the bitmap as it is.
            default:
                ErrorReporter.logEvent("picturehelper_rotate_0", null);
                return bitmapRaw;
        }
    }

    /**
     * Returns a new rotated bitmap and recycles the input, so callers must use only the returned
     * one.
     */
    public static Bitmap rotateBitmap(Bitmap bitmapRaw, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap bitmap = Bitmap.createBitmap(bitmapRaw, 0, 0, bitmapRaw.getWidth(), bitmapRaw.getHeight(),
                matrix, true);
        bitmapRaw.recycle();
        return bitmap;
    }

    /**
     * Shrinks so the longer side fits requiredSize while keeping the aspect ratio; the factor is
     * clamped at 1, so small images are never enlarged. For example, 500x375 to 256 gives ar =
     * 500/256 ≈ 1.95, producing 256x192.
     */
    public final Bitmap scaleBitmap(Bitmap paramBitmap, int requiredSize) {

        float aspectRatio = paramBitmap.getHeight() / (float) requiredSize;
        float aspectRatio2 = paramBitmap.getWidth() / (float) requiredSize;

        float ar = Math.max(aspectRatio, aspectRatio2);
        if (ar < 1) {
            ar = 1;
        }

        return Bitmap.createScaledBitmap(paramBitmap,
                (int) (paramBitmap.getWidth() / ar),
                (int) (paramBitmap.getHeight() / ar), false);
    }

    public final void showError(int msgResId) {
        final String msg = this.activity.getResources().getString(msgResId);
        // A finishing activity gets no toast.
        if (this.activity.isFinishing()) {
            return;
        }
        {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

}
