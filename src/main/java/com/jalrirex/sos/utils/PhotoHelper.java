/*
 * Lets a screen get a user image from the camera or the gallery and crop it to a fixed size before
 * handing back a file. askTakeOrPick shows a dialog that starts either the camera or a picker. The
 * host activity or fragment must pass its results on to onActivityResult, which routes them by
 * request code. A camera shot is already in the input file, while a picked image is decoded and
 * saved there again; either way a crop into the output file then starts, and when it ends the
 * callback gets that file. Both files live in one fixed external-storage folder, so each new image
 * overwrites the previous one.
 */
package com.jalrirex.sos.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoHelper {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * only need to differ from each other and from any other codes the host uses.
     */
    public static final int RC_TAKE_PHOTO = 0x101;
    public static final int RC_PICK_PICTURE = 0x102;
    public static final int RC_CROP = 0x103;

    private static final String TAG = "PhotoHelper";
    /**
     * Shared folder for both working files; captureImage and the pick branch call mkdirs on it
     * before anything is written there.
     */
    private static final String _imageFolderPath = Environment.getExternalStorageDirectory().toString() + "/mee120/";
    /**
     * The input file holds the camera shot or the saved copy of the picked image and is the crop
     * source; the output file is the crop target passed to the callback.
     */
    private static final String _inputName = ".input.jpg";
    private static final String _outputName = ".output.jpg";

    /**
     * Only the field matching the constructor used is set; every launch checks _activity first and
     * falls back to _fragment.
     */
    private Activity _activity;
    private Fragment _fragment;
    /**
     * Used both as the crop aspect ratio and as its maximum size, e.g. 300 and 200 give a 3:2 crop
     * no larger than 300 by 200 pixels.
     */
    private int _imageWidth;
    private int _imageHeight;


    public PhotoHelper(Activity activity, int imageWidth, int imageHeight) {
        this._activity = activity;
        this._imageWidth = imageWidth;
        this._imageHeight = imageHeight;
    }

    public PhotoHelper(Fragment fragment, int imageWidth, int imageHeight) {
        this._fragment = fragment;
        this._imageWidth = imageWidth;
        this._imageHeight = imageHeight;
    }

    /**
     * Prefers the activity; with a fragment host this is the fragment's context, which is null
     * while the fragment is not attached.
     */
    private Context getContext() {
        Context context = _activity != null
                ? _activity
                : _fragment != null
                ? _fragment.getContext()
                : null;
        return context;
    }

    /**
     * Three buttons: the negative one opens the picker, the positive one opens the camera and the
     * neutral one only closes the dialog.
     */
    public void askTakeOrPick(String title){
        new AlertDialog.Builder(getContext()).setTitle(title)
                .setNegativeButton(R.string.album,  new DialogInterface.OnClickListener() {
                    //选择现有图片
                    public void onClick(DialogInterface dialog, int which) {
                        choosePicture();
                    }
                })
                .setPositiveButton(R.string.take_photo, new DialogInterface.OnClickListener() {
                    //拍摄图片
                    public void onClick(DialogInterface dialog, int which) {
                        captureImage();
                    }
                })
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    //关闭对话框
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }



    /**
     * The host must call this from its own onActivityResult. A non-OK result for any of the three
     * codes shows a cancel toast and stops the chain, and codes from other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ObjectCallback<File> callbackOnCropped){
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == RC_TAKE_PHOTO
                    || requestCode == RC_PICK_PICTURE
                    || requestCode == RC_CROP) {
                ToastUtil.showMessage(R.string.cancel_the_action);
            }
            return;
        }

        // The camera wrote to the EXTRA_OUTPUT file set in captureImage, so the result intent is
        // not read; the known input file is scanned and cropped directly.
        if (requestCode == RC_TAKE_PHOTO) {
            Log.d(TAG, "take photo");
            File file = new File(_imageFolderPath, _inputName);
            notifySystemForImageFile(file);
            performCrop(Uri.fromFile(file), RC_CROP);
        } else if (requestCode == RC_PICK_PICTURE) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // The picked image comes as a Uri; decoding it and saving it again as JPEG gives
                // the crop a plain file Uri. If storeImage fails, no crop starts and the callback
                // is never reached.
                Bitmap bmp = ImageHelper.getAdaptiveBitmap(getContext(), selectedImage);
                File imagesFolder = new File(_imageFolderPath);
                imagesFolder.mkdirs();
                File pictureFile = new File(_imageFolderPath, _inputName);
                if (storeImage(bmp, pictureFile)) {
                    performCrop(Uri.fromFile(pictureFile), RC_CROP);
                }
            }
        } else if (requestCode == RC_CROP) {
            // The crop result intent is only checked for null; the callback always gets the fixed
            // output file that performCrop set as the crop target.
            if (data != null) {
                if (callbackOnCropped != null) {
                    File out = new File(_imageFolderPath, _outputName);
                    callbackOnCropped.run(out);
                }
            }
        }
    }

    /**
     * The folder must exist before the camera app tries to write the input file named in
     * EXTRA_OUTPUT.
     */
    private void captureImage(){
        File imagesFolder = new File(_imageFolderPath);
        imagesFolder.mkdirs();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(_imageFolderPath, _inputName)));
        if (_activity != null) {
            _activity.startActivityForResult(takePictureIntent, RC_TAKE_PHOTO);
        } else if (_fragment != null) {
            _fragment.startActivityForResult(takePictureIntent, RC_TAKE_PHOTO);
        }
    }

    /**
     * Any image type can be picked; the result comes back under RC_PICK_PICTURE.
     */
    private void choosePicture(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        if (_activity != null) {
            _activity.startActivityForResult(photoPickerIntent, RC_PICK_PICTURE);
        } else if (_fragment != null) {
            _fragment.startActivityForResult(photoPickerIntent, RC_PICK_PICTURE);
        }
    }

    /**
     * Writes the image as JPEG at quality 90; false when an I/O failure (only logged) kept it from
     * being written. A null image throws NullPointerException, which is not caught here.
     */
    private boolean storeImage(Bitmap image, File toSaveFile) {
        try {
            Log.d(TAG, "saving img " + toSaveFile + ",w=" + image.getWidth() + ",h=" + image.getHeight());
            FileOutputStream fos = new FileOutputStream(toSaveFile);
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            // Tell the media scanner about the new file so that it is immediately available to the user.
            notifySystemForImageFile(toSaveFile);
            return true;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return false;
    }

    /**
     * Both branches crop to the same output file with the same limits; the fragment form also
     * takes the context so that the result goes to the fragment's onActivityResult.
     */
    private void performCrop(Uri picUri, int requestCode) {
        try {
            if (_activity != null) {
                Crop.of(picUri, Uri.fromFile(new File(_imageFolderPath, _outputName)))
                        .withAspect(_imageWidth, _imageHeight)
                        .withMaxSize(_imageWidth, _imageHeight)
                        .start(_activity, requestCode);
            } else if (_fragment != null) {
                Crop.of(picUri, Uri.fromFile(new File(_imageFolderPath, _outputName)))
                        .withAspect(_imageWidth, _imageHeight)
                        .withMaxSize(_imageWidth, _imageHeight)
                        .start(getContext(), _fragment, requestCode);
            }
        }
        catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            ToastUtil.showMessage(errorMessage);
        }
    }

    /**
     * Makes the file visible to the gallery in two ways: a direct scan request, and a broadcast
     * that depends on the API level, scan-file from KitKat onward and media-mounted before it.
     */
    private void notifySystemForImageFile(File file) {

        String path = file.getAbsolutePath();
        MediaScannerConnection.scanFile(getContext(),
                new String[] { path },
                new String[] { "image/jpeg" },
                null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } else {
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
        }

    }
}
