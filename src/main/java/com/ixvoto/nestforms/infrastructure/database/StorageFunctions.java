/*
 * Manages the app's files on disk. It resolves the storage folders from Settings, writes bitmaps
 * and streams into them, decodes images at reduced size, works out which form files still need
 * downloading, deletes files, and reports file listings and free space. Each folder path is one of
 * two roots, the main root or the cache root, plus a fixed subfolder. When the configured root
 * does not exist, both roots fall back to the Settings default and show a toast warning on the
 * main thread. Every member is static, so the only shared state is the disk and Settings.
 */
package com.ixvoto.nestforms.infrastructure.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.DataParserJSON;
import com.ixvoto.nestforms.domain.model.FileNest;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.FormFiles;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.FormSection;
import com.ixvoto.nestforms.domain.utils.StorageUtils;
import com.ixvoto.nestforms.infrastructure.model.DownloadFileType;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.LogicItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJsonItem;
import com.ixvoto.nestforms.infrastructure.settings.Settings;
import com.ixvoto.nestforms.other.modules.UIBuilder;
import com.ixvoto.nestforms.other.modules.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StorageFunctions {
    private static final String TAG = "StorageFunctions";
    public static final String A3GP = ".3gp";
    public static final String PNG = ".png";
    public static final String JPG = ".jpg";
    public static final String SVG = ".svg";
    /**
     * Joined with PREFIX_KML_FILE to give the expected KML name in getMissingFormFilesIDs, e.g. id
     * 5 gives "klm_5.klm".
     */
    public static final String KML = ".klm";

    /**
     * Full-size and thumbnail images differ only by prefix; for id 42, getFileUriByID gives
     * "image_full_42.png" or "image_42.png".
     */
    public static final String PREFIX_FULL_IMAGE = "image_full_";
    public static final String PREFIX_THUMB_IMAGE = "image_";
    public static final String PREFIX_SVG_IMAGE = "image_svg_";
    public static final String PREFIX_KML_FILE = "klm_";

    /**
     * deleteFile removes this suffix from an edited file's path to find and delete the unedited
     * original too.
     */
    public static final String POSTFIX_EDIT_IMAGE = "_EDITED";

    private static final String FORM_FILES_DIR = "/FormFiles";
    private static final String BRANDS_LOGOS_DIR = "/BrandsImages";
    private static final String MEMBERS_AVATARS_DIR = "/AvatarsImages";
    private static final String RESPONSE_FILES_DIR = "/ResponseFiles";
    private static final String RESPONSE_EXPORTED_FILES = "/ResponseExportedFiles";

    /**
     * The existence check runs on every call, so a volume that goes away is caught the next time a
     * path is built. The toast is posted through a Handler on the main looper, which lets callers
     * run on background threads; the null check guards only the toast.
     */
    public static String getAppRootFolderPath(final Context context) {
        String path = Settings.getInstance(context).getAppRootDir();
        if (!new File(path).exists()) {
            path = Settings.getInstance(context).getDefaultAppRootDir();
            if (context != null) {
                new Handler(context.getMainLooper()).post(
                        () -> Toast.makeText(
                                context,
                                context.getString(R.string.selectedStorageNotAvailableWarning),
                                Toast.LENGTH_LONG).show()
                );
            }
        }
        return path;
    }

    /**
     * Same fallback and warning as getAppRootFolderPath, applied to the cache root that holds
     * logos, avatars, form files and exports.
     */
    public static String getAppRootCacheFolderPath(final Context context) {
        String path = Settings.getInstance(context).getAppRootCacheDir();
        if (!new File(path).exists()) {
            path = Settings.getInstance(context).getDefaultAppRootCacheDir();
            if (context != null) {
                new Handler(context.getMainLooper()).post(
                        () -> Toast.makeText(
                                context,
                                context.getString(R.string.selectedStorageNotAvailableWarning),
                                Toast.LENGTH_LONG).show()
                );
            }
        }
        return path;
    }

    public static String getBrandLogosDirPath(final Context context) {
        return getAppRootCacheFolderPath(context) + BRANDS_LOGOS_DIR;
    }

    public static String getAvatarsDirPath(final Context context) {
        return getAppRootCacheFolderPath(context) + MEMBERS_AVATARS_DIR;
    }

    public static String getFormFilesDirPath(final Context context) {
        return getAppRootCacheFolderPath(context) + FORM_FILES_DIR;
    }

    /**
     * Unlike the other folder getters, response files sit under the main root rather than the
     * cache root.
     */
    public static String getResponseFilesDirPath(final Context context) {
        return getAppRootFolderPath(context) + RESPONSE_FILES_DIR;
    }

    public static String getExportedFilesDirPath(final Context context) {
        return getAppRootCacheFolderPath(context) + RESPONSE_EXPORTED_FILES;
    }

    /**
     * A null targetDir selects the form files folder. The bitmap is compressed into memory first
     * and then written in one go, and the method returns a file Uri for it. It returns null on any
     * I/O failure or NullPointerException, such as a null bitmap. mkdirs' result is ignored; if
     * the folder can't be made, opening the stream throws FileNotFoundException and null is
     * returned.
     */
    static Uri saveToSD(Bitmap bmp, String filename, String targetDir,
                        Context context, Bitmap.CompressFormat format) {
        String path = targetDir == null ? getFormFilesDirPath(context) : targetDir;
        File filePath;
        try {
            File fileDir = new File(path);
            fileDir.mkdirs();
            filePath = new File(fileDir, filename);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 90 only affects lossy formats such as JPEG; PNG output ignores it.
            bmp.compress(format, 90, stream);
            byte[] byteArray = stream.toByteArray();
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                fos.write(byteArray);
                fos.flush();
            } finally {
                // Closing in finally releases the file handle even when the write throws.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            AnalyticsEvent.logException(e);
            return null;
        } catch (IOException e) {
            AnalyticsEvent.logException(e);
            return null;
        } catch (NullPointerException e) {
            AnalyticsEvent.logException(e);
            return null;
        }
        return Uri.fromFile(filePath);
    }

    /**
     * Returns null when the file is missing or can't be decoded as an image.
     */
    public static Bitmap loadFromSD(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Takes ownership of body and closes it. An existing file with the same name is overwritten.
     * Returns the written file, or null after logging an IOException.
     */
    public static File saveInputStreamToFile(InputStream body, String dirPath, String fileName) {
        try {
            File dir = new File(dirPath);
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (InputStream in = body; FileOutputStream fos = new FileOutputStream(file)) {
                int read = 0;
                byte[] bytes = new byte[1024];

                // Copies in 1 KB chunks until read reports end of stream. Both streams are closed
                // when the copy ends, whether it succeeds or fails.
                while ((read = in.read(bytes)) > 0) {
                    fos.write(bytes, 0, read);
                }

                fos.flush();
            }
            return file;
        } catch (IOException e) {
            AnalyticsEvent.logException(e);
        }

        return null;
    }

    /**
     * Only brand logos and member avatars get their own folders; every other type maps to the form
     * files folder.
     */
    private static String getFileDir(UIBuilder.FileType ftype, Context context) {
        switch (ftype) {
            case BRAND_LOGO:
                return getBrandLogosDirPath(context);
            case MEMBER_AVATAR:
                return getAvatarsDirPath(context);
            case FORM_IMAGE:
                return getFormFilesDirPath(context);
            case FORM_ITEM_IMAGE:
                return getFormFilesDirPath(context);
            default:
                return getFormFilesDirPath(context);
        }
    }

    /**
     * Uses two decode passes: the first reads only the image size, and the second decodes a
     * subsampled bitmap sized for the view. A view that hasn't been laid out yet reports 0, so 300
     * px is used for that side instead.
     */
    public static Bitmap getImageViewFile(FileNest file, ImageView imageView) {
        long startTime = System.currentTimeMillis();
        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getUri(), bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        int scaleFactor = 1;

        if (targetW == 0) {
            targetW = 300;
        }
        if (targetH == 0) {
            targetH = 300;
        }

        // Integer division, and the smaller ratio wins so the result still covers the view on both
        // sides. For example, a 4000x3000 photo in a 300x300 view gives min(13, 10) = 10.
        // BitmapFactory then rounds that down to a power of two, 8.
        scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Log.i(TAG, "set image view time " + (System.currentTimeMillis() - startTime) + " ms");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getUri(), bmOptions);
        return bitmap;
    }


    public static Uri getFileUriByID(long id, UIBuilder.FileType type, boolean isThumbImage,
                                     Context context) {
        String dir = "";
        switch (type) {
            case MEMBER_AVATAR:
                dir = getAvatarsDirPath(context);
                break;
            case BRAND_LOGO:
                dir = getBrandLogosDirPath(context);
                break;
            case FORM_IMAGE:
                dir = getFormFilesDirPath(context);
                break;
            case FORM_ITEM_IMAGE:
                dir = getFormFilesDirPath(context);
                break;
        }
        return Uri.parse("file://" + dir + "/" + (isThumbImage ? PREFIX_THUMB_IMAGE : PREFIX_FULL_IMAGE) + id + PNG);
    }

    /**
     * createTempFile adds a unique part to the name, so repeated calls never clash. If
     * getExternalFilesDir returns null because storage is unavailable, File.createTempFile falls
     * back to the default temp folder.
     */
    public static File createImageFile(Context context) throws IOException {
        File image = File.createTempFile("tmp_file", ".dat",
                context.getExternalFilesDir("cache"));
        return image;
    }

    /**
     * Reserves a response file by writing a 1x1 placeholder bitmap under the chosen name. The
     * placeholder is always PNG-encoded; the extension picked from the item type only names the
     * file. IllegalStateException is thrown when saveToSD fails.
     */
    public static File createFile(FormItem formItem, boolean forUri, Context context) throws IllegalStateException {
        long processedId = formItem.getResponseItem().getResponseID();
        String path = getResponseFilesDirPath(context);
        String ext;
        switch ((formItem.getType())) {
            case AUDIO:
                ext = A3GP;
                break;
            case IMAGE:
            case COMMENTS_IMAGES:
                ext = PNG;
                break;
            default:
                ext = JPG;
                break;
        }
        String imageFileName = getResponseFileName(processedId, ext);

        final Bitmap tmpBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        Uri uri = saveToSD(tmpBitmap, imageFileName, path, context, Bitmap.CompressFormat.PNG);

        if (uri == null)
            throw new IllegalStateException("Temp file was not created");

        if (forUri)
            return new File(uri.toString());

        return new File(uri.toString().replace("file://", ""));
    }

    /**
     * Embeds the response ID and the current local time to the second, so two calls for the same
     * ID within one second produce the same name.
     */
    public static String getResponseFileName(long processedId, String ext) {
        return "response_" + processedId + "_" +
                DateFormat.format("yyyy-MM-dd--hh-mm-ss", new Date()).toString() + ext;
    }


    /**
     * Overload that resolves the DataController singleton from the context.
     */
    public static void deleteFile(FileNest file, Context context) {
        deleteFile(file, DataController.getInstance(context));
    }

    /**
     * Does nothing when the file or its path is null. The database row is removed only if the file
     * on disk was really deleted and mayDeleteFromDb allows it; the ID is narrowed to int for that
     * call.
     */
    public static void deleteFile(FileNest file, IDataController dataController) {
        if (file == null) return;
        String path = file.getUri();
        if (path == null) return;

        // An edited image also leaves its unedited original behind
        if (path.contains(POSTFIX_EDIT_IMAGE)) {
            // String.replace removes every occurrence of the suffix; for example,
            // ".../photo_EDITED.png" maps to ".../photo.png". If that original is already gone,
            // the failure is only logged.
            File tmpFile = new File(path.replace(POSTFIX_EDIT_IMAGE, ""));
            if (!tmpFile.delete()) Timber.d("file not deleted %s", tmpFile.getPath());
        }

        File fdel = new File(path);
        if (fdel.delete()) {
            if (file.mayDeleteFromDb())
                dataController.deleteFileByID((int) file.getId());
            Log.i("DELETE_FILE", path + " File deleted");
        } else {
            Log.e("DELETE_FILE", path + " File NOT deleted");
        }
    }

    /**
     * Prefers the path stored in the database for this ID. Without a record it falls back to the
     * conventional full-size PNG in the form files folder. Decoding uses the same two passes as
     * getImageViewFile. A zero width or height throws ArithmeticException in the scale division.
     */
    public static Bitmap getScaledBitmapFromSD(final int width, final int height,
                                               final Context context, final long id) {

        FileNest imageFile = DataController.getInstance(context).loadFileByID(id);

        String imagePath = imageFile == null
                ? getFormFilesDirPath(context) + "/" + PREFIX_FULL_IMAGE + id + PNG
                : imageFile.getUri();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        int scaleFactorWidth = imageWidth / width;

        int scaleFactorHeight = imageHeight / height;

        int scaleFactor = Math.min(scaleFactorWidth, scaleFactorHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        Log.i("LOAD_IMAGE", bitmap != null ?
                bitmap.getWidth() + "|" + bitmap.getHeight() : "bitmap not found");
        return bitmap;

    }

    /**
     * Merges the missing-file results of every form returned for the current member.
     */
    public static FormFiles getMissingFormFilesIDs(Context context) {
        List<Form> forms = DataController.getInstance(context).
                loadFormsByCurrentMember(false);
        FormFiles files = new FormFiles();
        for (Form form : forms)
            files.addAll(getMissingFormFilesIDs((int) form.getID(), context));
        return files;
    }

    /**
     * Works in two phases. First it gathers every file ID the form refers to: the after-finish
     * file, item images, number-logic and option images, sketch files, good/bad images and KML
     * files. Then it keeps only the IDs whose expected file names are absent from the form files
     * folder. A form that can't be loaded is logged and yields an empty result.
     */
    public static FormFiles getMissingFormFilesIDs(int formID, Context context) {
        Form form = DataController.getInstance(context).loadFormByID(formID);
        FormFiles files = new FormFiles();
        if (form == null) {
            AnalyticsEvent.logException(new NullPointerException("Form with id " + formID + " is null!"));
            return files;
        }
        if (form.getFormOptions() != null && form.getFormOptions().getAfterFinish() != null) {
            Integer eventFinishFileId = form.getFormOptions().getAfterFinish().getFileId();
            if (eventFinishFileId != null)
                files.addImage(eventFinishFileId);
        }
        for (FormSection formSection : form.getItems()) {
            for (FormItem formItem : formSection.getItems()) {
                // An ID of 0 or less means the item has no file.
                if (formItem.getFileID() > 0)
                    files.addImage((int) formItem.getFileID());
                if (formItem.getOptionsJSON() != null) {

                    for (LogicItem tmpLogic : formItem.getOptionsJSON().getNumberLogic())
                        if (tmpLogic.getFileId() > 0)
                            files.addImage(tmpLogic.getFileId());

                    for (OptionsJsonItem tmpOption : formItem.getOptionsJSON().getItems())
                        if (tmpOption.getOpts() != null && tmpOption.getOpts().getFileId() > 0)
                            files.addImage(tmpOption.getOpts().getFileId());
                    if (formItem.getType() == FormItem.FormItemType.SKETCH) {
                        files.addAll(StorageFunctionsExtKt.extractSketchFiles(formItem.getOptionsJSON()));
                    }
                    if (formItem.getOptionsJSON().getFileIdGood() != null)
                        files.addImage(formItem.getOptionsJSON().getFileIdGood().intValue());
                    if (formItem.getOptionsJSON().getFileIdBad() != null)
                        files.addImage(formItem.getOptionsJSON().getFileIdBad().intValue());
                    if (formItem.getOptionsJSON().getKmlFiles() != null)
                        files.addAllKmlFile(formItem.getOptionsJSON().getKmlFiles());
                }
            }
        }

        // Skips listing the folder when the form refers to no files.
        if (files.isEmpty()) return files;

        String path = getFormFilesDirPath(context);

        FormFiles missingFiles = new FormFiles();

        File f = new File(path);
        String[] currentImages = f.list();
        // list() returns null when the folder doesn't exist or can't be read, so every referenced
        // ID is then reported missing.
        if (currentImages == null) currentImages = new String[0];

        // An image counts as present if the folder holds either its SVG name or its PNG name as
        // produced by StorageUtils.
        for (Integer id : files.getImages()) {
            boolean fileFound = false;
            for (String currentImage : currentImages) {

                String fileNameForSketch = StorageUtils.INSTANCE.getFileName(
                        id, DownloadFileType.IMAGE_SVG);
                String fileNameForImage = StorageUtils.INSTANCE.getFileName(
                        id, DownloadFileType.IMAGE_PNG);

                if (currentImage.equals(fileNameForSketch) || currentImage.equals(fileNameForImage))
                    fileFound = true;
            }
            if (!fileFound)
                missingFiles.addImage(id);
        }

        // KML files are matched against the local naming rule instead of StorageUtils.
        for (Integer id : files.getKmlFiles()) {
            boolean fileFound = false;
            for (String currentImage : currentImages) {
                if (currentImage.equals(PREFIX_KML_FILE + id + KML))
                    fileFound = true;
            }
            if (!fileFound)
                missingFiles.addKmlFile(id);
        }

        return missingFiles;
    }

    /**
     * Checks only for the full-size PNG name, "image_full_<id>.png", not the StorageUtils names
     * that getMissingFormFilesIDs matches. The logged listing can be null when the folder is
     * absent.
     */
    public static boolean hasFileDownloaded(final int id, Context context) {
        String path = getFormFilesDirPath(context);
        File f = new File(path);
        String[] currentImages = f.list();
        Log.i("MISSING_IMAGE_DOWNLOAD", "Curr files " + Arrays.toString(currentImages));
        if (currentImages == null) currentImages = new String[0];
        for (String currentImage : currentImages)
            if (currentImage.equals(PREFIX_FULL_IMAGE + id + PNG))
                return true;
        return false;
    }

    /**
     * Read-only mounts report a different state, so they return false.
     */
    public static boolean isExternalAvailable() {
        String state = android.os.Environment.getExternalStorageState();
        return android.os.Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Subsamples the source image and re-encodes it as JPEG at "<prefix>_tmp_file.jpg" in the
     * cache root, replacing any earlier file of that name. Because the output name depends only on
     * the prefix, the method is synchronized so concurrent calls can't write the same file at
     * once. Returns null when the source can't be decoded or the save fails.
     */
    public static synchronized Uri getThumbnailUri(Uri srcUri,
                                                   Settings.ImageSize size, Context context, String prefix) {

        Timber.tag("StorageFunctions").i("Thumbnail generation started with uri: %s", srcUri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(srcUri.getPath(), options);

        // BitmapFactory sets the bounds to -1 when the file can't be decoded.
        if (options.outWidth == -1 || options.outHeight == -1) return null;

        int targetSize;

        // Sample sizes 2 and 4 halve or quarter each side. For example, 4000x3000 becomes
        // 2000x1500 for MIDDLE and 1000x750 for SMALL; any other size keeps full resolution.
        switch (size) {
            default:
                targetSize = 1;
                break;
            case MIDDLE:
                targetSize = 2;
                break;
            case SMALL:
                targetSize = 4;
                break;
        }
        // Fresh options clear inJustDecodeBounds. RGB_565 uses half the memory of ARGB_8888 and
        // drops alpha, which JPEG can't store anyway.
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = targetSize;
        options.inDither = true;
        Bitmap bmp = null;
        File targetDir = new File(getAppRootCacheFolderPath(context));
        bmp = BitmapFactory.decodeFile(srcUri.getPath(), options);
        Uri dstUri = StorageFunctions.saveToSD(bmp, String.format(Locale.US, "%s_tmp_file.jpg", prefix), targetDir.getAbsolutePath(),
                context, Bitmap.CompressFormat.JPEG);

        // EXIF is copied because re-encoding loses it; orientation and GPS data would otherwise
        // vanish. A failure there only prints a stack trace and still returns the thumbnail.
        if (dstUri != null) {
            try {
                copyExif(srcUri.getPath(), dstUri.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Recycled only after saving, since the pixels are no longer needed once written to disk.
        if (bmp != null) {
            bmp.recycle();
        }

        return dstUri;
    }

    /**
     * Copies a fixed set of EXIF tags; tags absent in the source leave the destination's values
     * unchanged. saveAttributes rewrites the destination file and can throw IOException.
     */
    @SuppressWarnings("SameParameterValue")
    public static void copyExif(String srcPath, String dstPath) throws IOException {

        String[] tagsForCopies = new String[]{
                "DateTime",
                "ExposureTime",
                "Flash",
                "FocalLength",
                "GPSAltitude",
                "GPSAltitudeRef",
                "GPSDateStamp",
                "GPSLatitude",
                "GPSLatitudeRef",
                "GPSLongitude",
                "GPSLongitudeRef",
                "GPSProcessingMethod",
                "GPSTimeStamp",
                "Make",
                "Model",
                "Orientation",
                "WhiteBalance"
        };

        ExifInterface srcExif = new ExifInterface(srcPath);
        ExifInterface dstExif = new ExifInterface(dstPath);

        for (String tag : tagsForCopies) {
            String attr = srcExif.getAttribute(tag);
            if (attr != null) dstExif.setAttribute(tag, attr);
        }

        dstExif.saveAttributes();

        Timber.d("EXIF data successfully set");
    }

    /**
     * Empties both roots but keeps the root folders themselves. Roots are resolved through their
     * fallbacks, so when a configured root is missing, the default root is wiped instead.
     */
    public static void wipeData(Context context) {
        deleteDirContent(new File(getAppRootFolderPath(context)));
        deleteDirContent(new File(getAppRootCacheFolderPath(context)));
    }

    /**
     * Recurses depth-first because File.delete fails on a non-empty directory, so children must go
     * before their parent. Individual delete failures are ignored.
     */
    private static void deleteDirContent(File dir) {
        String[] children = dir.list();
        if (children == null) return;
        for (int i = 0; i < children.length; i++) {
            File f = new File(dir, children[i]);
            if (f.isDirectory()) deleteDirContent(f);
            f.delete();
        }
    }

    /**
     * Returns every entry, directories included, with the top-level entries first and deeper
     * entries appended after. For example, a folder holding a.txt and sub/b gives [a.txt, sub,
     * sub/b]. Order within one level follows listFiles, which is unspecified. A missing or
     * unreadable folder gives an empty array.
     */
    public static File[] getFilesList(String path, Context context) {
        File directory = new File(path);
        File[] files = directory.listFiles();

        if (files == null)
            return new File[0];

        File[] newFileList = new File[0];

        for (File file : files)
            if (file.isDirectory())
                newFileList = Utils.concatenate(newFileList, getFilesList(file.getAbsolutePath(), context));

        files = Utils.concatenate(files, newFileList);

        return files;
    }

    /**
     * Builds form-style pairs keyed "files[GROUP][absolute path]" with the file name as value,
     * grouped as ROOT for each storage root, CACHED for the cache root and OLD for a NestForms
     * folder at the top of primary external storage. Null root entries are skipped.
     */
    public static List<NameValuePair> getAllFilesList(Context context) {
        List<NameValuePair> files = new ArrayList<>();

        for (File path : getAllRootFilePaths(context)) {
            if (path == null) continue;
            File[] currentFiles = getFilesList(path.getAbsolutePath(), context);
            for (File file : currentFiles)
                files.add(new BasicNameValuePair("files[ROOT][" + file.getAbsolutePath() + "]",
                        file.getName()));
        }

        File[] cachedFiles = getFilesList(getAppRootCacheFolderPath(context), context);
        for (File file : cachedFiles)
            files.add(new BasicNameValuePair("files[CACHED][" + file.getAbsolutePath() + "]",
                    file.getName()));

        File[] oldFiles = getFilesList(Environment.getExternalStorageDirectory() + "/NestForms",
                context);
        for (File file : oldFiles)
            files.add(new BasicNameValuePair("files[OLD][" + file.getAbsolutePath() + "]",
                    file.getName()));

        return files;
    }

    /**
     * Builds the same three groups as JSON: "files" holds one array element per non-null root,
     * "cache" is always present, and "old" appears only when that folder has entries.
     */
    public static JSONObject getAllFilesListJSON(Context context) throws JSONException {
        JSONObject cardStatsJson = new JSONObject();
        File[] pathList = getAllRootFilePaths(context);
        JSONArray rootFilesJSON = new JSONArray();

        for (File path : pathList) {
            if (path == null) continue;
            rootFilesJSON.put(DataParserJSON.getJSONFromFileList(
                    getFilesList(path.getAbsolutePath(), context)));
        }
        cardStatsJson.put("files", rootFilesJSON);
        cardStatsJson.put("cache", DataParserJSON.getJSONFromFileList(
                getFilesList(getAppRootCacheFolderPath(context), context)));

        File[] oldFiles = getFilesList(Environment.getExternalStorageDirectory() + "/NestForms",
                context);

        if (oldFiles.length > 0)
            cardStatsJson.put("old", DataParserJSON.getJSONFromFileList(oldFiles));

        return cardStatsJson;
    }

    /**
     * Index 0 is the internal files folder and the following slots hold each external files
     * folder, which may be null for unavailable volumes. An exception while copying is swallowed,
     * leaving the remaining slots null, so callers must skip null entries.
     */
    public static File[] getAllRootFilePaths(Context context) {
        File[] res = new File[context.getExternalFilesDirs(null).length + 1];

        res[0] = context.getFilesDir();
        try {
            for (int i = 1; i <= context.getExternalFilesDirs(null).length; i++)
                res[i] = context.getExternalFilesDirs(null)[i - 1];
        } catch (Exception ignored) {
        }

        // No external dirs reported: fall back to the primary external files dir only
        if (res[1] == null) {
            res[1] = context.getExternalFilesDir(null);
            // The array is truncated to internal plus primary external, so any later volumes are
            // dropped in this case.
            res = Arrays.copyOf(res, 2);
        }

        return res;
    }

    /**
     * Usable space counts only what this app may write, which can be less than the raw free space.
     */
    public static String getInternalStorageFreeSpaceString(Context context) {
        File internalStorage = context.getFilesDir();

        long free = internalStorage.getUsableSpace();
        long total = internalStorage.getTotalSpace();
        String freeStr = formatSize(free) + " free of " + formatSize(total);
        return freeStr;
    }

    /**
     * Index 0 of getExternalFilesDirs is the primary external volume, so reporting starts at 1 and
     * covers only secondary volumes, labelled EXT_01, EXT_02 and so on. A null volume contributes
     * only its separator.
     */
    public static String getExternalStoragesFreeSpaceString(Context context) {
        File[] pathList = context.getExternalFilesDirs(null);

        if (pathList.length < 2)
            return "external storage is not available";

        StringBuilder res = new StringBuilder();

        for (int i = 1; i < pathList.length; i++) {
            if (i != 1) res.append(", ");
            File storage = pathList[i];
            if (storage != null) {
                long free = storage.getUsableSpace();
                long total = storage.getTotalSpace();
                String freeStr = formatSize(free) + " free of " + formatSize(total);
                res.append("EXT_").append("0").append(i).append(" ").append(freeStr);
            }
        }

        return res.toString();
    }

    /**
     * Divides by 1024 until the value is below 1024 or GB is reached, then truncates (does not
     * round) to two decimals. For example, 1536 gives "1.5 KB", 5000000000 gives "4.65 GB", and 2
     * TiB shows as "2048.0 GB".
     */
    public static String formatSize(double sizeDouble) {
        int i = 0;
        String[] sizeTitles = {" B", " KB", " MB", " GB"};
        for (i = 0; i < sizeTitles.length - 1 && sizeDouble >= 1024; i++)
            sizeDouble /= 1024;

        sizeDouble = ((int) (sizeDouble * 100)) / 100D;

        return sizeDouble + sizeTitles[i];
    }

    /**
     * Tests only the first path component. For "/storage/emulated/0/x", splitting gives ["",
     * "storage", ...], and the check passes if "/storage" can be listed. The root must start with
     * "/" and contain a component, or indexing fails.
     */
    public static boolean isDirUsable(String root) {
        String[] splatted = root.split("/");
        File partitionFile = new File("/" + splatted[1]);
        File[] partitionFiles = partitionFile.listFiles();
        return partitionFiles != null;
    }

    /**
     * Formats the size with formatSize, or returns a fixed message when the path doesn't exist.
     */
    public static String getFileSize(String filePath) {
        File fileSource = new File(filePath);
        return fileSource.exists() ? formatSize(fileSource.length()) : "File not exists";
    }

    /**
     * Builds the path of the FORMS database under the system data folder without checking that it
     * exists.
     */
    public static File getDBFile() {
        File data = Environment.getDataDirectory();
        return new File(data, "/data/com.ixvoto.nestforms/databases/FORMS");
    }

}
