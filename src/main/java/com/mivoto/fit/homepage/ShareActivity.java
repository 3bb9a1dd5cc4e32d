/*
 * Shows a step count and calories over a picture the user can set, and shares a snapshot of that
 * screen. A head image comes from the camera (request 1) or an opened document (request 2). Either
 * is sent to a crop activity (request 3), whose output file is decoded and scaled into ivHead.
 * Sharing captures rlBackground into the media store and opens a chooser; the saved path is kept
 * in sharedImagePath so that onResume or onDestroy can delete the image afterwards.
 */
package com.mivoto.fit.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.homepage.step.HomePersenter;
import com.mivoto.fit.utils.CropUtils;
import com.mivoto.fit.utils.ImageUtil;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.HeadSelectPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends BaseActivity{
    @BindView(R.id.rlLayout)
    RelativeLayout mView;
    @BindView(R.id.txtStepValue)
    TextView txtStepValue;
    @BindView(R.id.txtCal)
    TextView txtCal;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    @BindView(R.id.txtPhoto)
    RelativeLayout txtPhoto;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    /**
     * Path of the last shared image, or empty when there is none left to remove.
     */
    String sharedImagePath="";
    /**
     * File the camera writes to; it is saved across recreation because the result handler reads
     * it.
     */
    private File cameraFile;
    private HeadSelectPopupWindow headPopup;
    Bitmap headBitmap;

    @OnClick(R.id.rlShare)
    public void shareSport() {
        Uri uri=null;
        try {
            // The capture is stored in the media store so the receiving app can read it through a
            // content uri. If the insert fails the path is null, Uri.parse throws, the exception
            // is caught below, nothing is shared and a toast says so.
            String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),
                    captureView(findViewById(R.id.rlBackground)), null, null);
            uri = Uri.parse(path);
            // The real file path lets onResume and onDestroy remove the image once the chooser
            // returns.
            sharedImagePath= Utils.getRealPathFromURI(getApplicationContext(), uri);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(this, getString(R.string.share_failed));
        }
    }
    /**
     * Stretches each axis on its own to exactly newWidth by newHeight, so the aspect ratio is not
     * kept: a 200x100 bitmap asked for 50x50 scales by 0.25 and 0.5.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix m = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        m.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, m, true);
    }


    public Bitmap captureView(View view) {
        // Size comes from the view's current bounds; a view of zero width makes createBitmap
        // throw, which shareSport catches.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // Painting the background, or plain white, first gives transparent areas a solid base,
        // since RGB_565 holds no alpha.
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }
    @OnClick(R.id.txtPhoto)
    public void takePhoto() {
        showHeadSelectPopup();
    }
    /**
     * Handles the popup's two choices; the camera path leads to request 1 and the album path to
     * request 2.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.takephoto:
                    pendingSource =1;
                    openCamera();
                    break;
                case R.id.selectfromAlbum:
                    pendingSource =2;
                    openGallery();
                    break;
                default:
                    break;
            }
        }
    };

    //goto gallery select
    public void openGallery() {
        try {
            // Asks for an openable image document; the result comes back with request code 2.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void openCamera() {
        pendingSource =2;
        // The photo goes to a timestamped file at the root of external storage and is handed to
        // the camera as a uri from CropUtils.
        cameraFile = new File(Environment.getExternalStorageDirectory(),
                createImageFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,CropUtils.getUriForFile(getApplicationContext(), cameraFile));
        startActivityForResult(intent, 1);
    }
    private String createImageFileName() {
        long curTime = System.currentTimeMillis();
        Date curDate = new Date(curTime);
        // The quoted IMG is literal, so names read IMG_, then date and time to the second, plus
        // .jpg; two photos taken in the same second get the same name.
        SimpleDateFormat tformatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return tformatter.format(curDate) + ".jpg";
    }
    private int pendingSource=-1;
    private void showHeadSelectPopup() {
        // A new popup is made on each tap; onActivityResult dismisses the latest one.
        headPopup=new HeadSelectPopupWindow(this, popupClickListener);
        headPopup.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker popup is dismissed whatever result comes back; a screen made again after the
        // camera or picker was open has none.
        if (headPopup != null) {
            headPopup.dismiss();
        }
        // Request 2: a document uri goes to crop. From API 24 it is passed as is; before that it
        // is first turned into a file uri through its real path. With no uri, a "data" extra
        // bitmap is shown directly.
        if (data != null && !"".equals(data) && requestCode==2) {
            Uri uri = data.getData();
            try {
                if (uri != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        cropImage(uri);
                    } else {
                        cropImage(Uri.fromFile(new File(ImageUtil.getPath(this.getApplicationContext(), uri))));
                    }
                } else {
                    Bundle extras = data.getExtras();
                    Object object = extras.get("data");
                    // A non-Bitmap extra makes the cast in setHeadBitmap throw; the catch below
                    // only prints it.
                    setHeadBitmap(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode ==1 && resultCode == RESULT_OK) {
            // A photo was taken (a cancelled camera wrote no file). From API 24 the camera file is
            // handed to crop as a FileProvider content uri; older releases use a file uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri uri=toContentUri(getApplicationContext(),cameraFile);
                cropImage(uri);

            }else {
                Uri photoUri = Uri.fromFile(cameraFile);
                cropImage(photoUri);
            }
        }
        // Crop result. The picture is read back from cropOutputFile, not from the returned intent;
        // a cancelled crop leaves there the picture of an earlier one.
        if(requestCode==3 && resultCode == RESULT_OK){
            //cropResultHead
            Uri uri=toContentUri(getApplicationContext(),cropOutputFile);
            try {
                Bitmap resizedBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                setHeadBitmap(resizedBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }
    private Uri toContentUri(Context context, File mediaFile) {

        Uri fileUri = null;

        // Null arguments fail at once with a NullPointerException.
        if (context == null || mediaFile == null) {

            throw new java.lang.NullPointerException();

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            fileUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.mivoto.fit.fileProvider", mediaFile);

        } else {

            fileUri = Uri.fromFile(mediaFile);

        }
        return fileUri;
    }

    /**
     * Fixed crop target, so every crop overwrites the same file at the root of external storage.
     */
    File cropOutputFile=new File(Environment.getExternalStorageDirectory(), "PHOTO_FILE_NAME.jpg");
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Creates the parent directory when missing so the crop activity can write its output.
        if (!cropOutputFile.getParentFile().exists()){
            cropOutputFile.getParentFile().mkdirs();
        }
        Uri outputUri;
        // From API 24 the input stays a content uri with read and write grants; the output is a
        // file uri in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            outputUri = Uri.fromFile(cropOutputFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            outputUri = Uri.fromFile(cropOutputFile);
            // Below API 24 but from KitKat on, a document uri is resolved to a file path first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String realPath = ImageUtil.getPath(ShareActivity.this,uri);
                uri = Uri.fromFile(new File(realPath));
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }
        // Square crop at 1050x1050; with return-data false the result is only written to the
        // output file, which is why request 3 reads cropOutputFile.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1050);
        intent.putExtra("outputY", 1050);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false); // 人脸识别
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }
    /**
     * Ignores null; otherwise casts to Bitmap, keeps it in headBitmap and shows a copy scaled to
     * ivHead's current width and height.
     */
    private void setHeadBitmap(Object headbitmap) {
        if (headbitmap == null)
            return;
        headBitmap=(Bitmap)headbitmap;
        Bitmap resizedBitmap=scaleBitmap(headBitmap,ivHead.getWidth(),ivHead.getHeight());
        ivHead.setImageBitmap(resizedBitmap);
    }
    private void loadStepData() {
        // Reloads the presenter's data before reading steps and calories into the two labels;
        // calories get the cal string appended.
        HomePersenter homePersenter = HomePersenter.getInstance(getApplicationContext());
        homePersenter.loadData();
        int steps=homePersenter.getSteps();
        txtStepValue.setText(steps+"");
        int cal=homePersenter.getCalories();
        txtCal.setText(cal+ getString(R.string.cal));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharestep);
        ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);
        loadStepData();
        // The camera's photo file outlives a screen made again while the camera is open.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the file of a share whose onResume cleanup has not run yet.
        if(sharedImagePath.length()>1){
            Utils.deleteFile(sharedImagePath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the chooser resumes the screen, which removes the shared image's media
        // store row and its file, then clears the path so this runs once per share.
        if(!sharedImagePath.equals("")){
            String where = MediaStore.Images.Media.DATA + "=?";
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{sharedImagePath});
            Utils.deleteFile(sharedImagePath);
            sharedImagePath="";
        }
    }
}
