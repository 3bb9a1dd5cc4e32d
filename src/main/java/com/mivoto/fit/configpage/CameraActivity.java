/*
 * Photo capture screen built on the legacy android.hardware.Camera API. Once the camera and
 * storage permissions are granted, a SurfaceHolder callback opens the camera when the surface
 * exists, sizes the picture and the preview through adjustPreview, and releases the camera when
 * the surface goes away. A capture is started by the snap button or by HardSdk event 122. The JPEG
 * bytes are written on a new thread, and SnapHandler, back on the main thread, then shows a
 * thumbnail and restarts the preview. The camera field, cameraFacing and cameraId are shared state
 * that switchCamera changes to reopen the other camera, and while the screen is resumed a
 * connected device is kept in camera mode.
 */
package com.mivoto.fit.configpage;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.utils.CameraUtils;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.utils.WriteStreamAppend;
import com.mivoto.fit.view.ResizeAbleSurfaceView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class CameraActivity extends AppCompatActivity implements IHardSdkCallback {
    @BindView(R.id.surfaceView)
    ResizeAbleSurfaceView surfaceView;
    @BindView(R.id.photo)
    ImageView photo;
    @BindView(R.id.switchLight)
    ImageView switchLight;
    @BindView(R.id.rlBottom)
    RelativeLayout rlBottom;
    /**
     * Index passed to Camera.open, set from the last camera whose facing matches cameraFacing.
     */
    int cameraId = 0;
    /**
     * Message code that SnapHandler reacts to after a save.
     */
    final int snapMessage = 233;
    Camera camera;
    /**
     * Last saved photo. It is written on the save thread and read by SnapHandler on the main
     * thread.
     */
    File photoFile;
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Created with the activity on the main thread, so its messages run on the main looper and can
     * touch views.
     */
    SnapHandler snapHandler = new SnapHandler();
    private MediaPlayer clickPlayer;

    class SnapHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // takePicture stops the preview, so it is restarted here after each save. Decoding
            // comes first in the same try, so if decoding throws, the preview is not restarted.
            try {
                if (msg.what == snapMessage && photoFile != null) {
                    Uri uri = Uri.fromFile(photoFile);
                    photo.setImageBitmap(decodeSampledBitmap(uri));
                }
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Decodes the photo at reduced size for the thumbnail in two passes, each opening a new
     * stream, because the first pass consumes its stream.
     */
    private Bitmap decodeSampledBitmap(Uri selectedImage)
            throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, options);
        // The new size we want to scale to
        final int REQUIRED_SIZE = 240;

        // Find the scale value from the average of both sides
        int height = options.outHeight, width = options.outWidth;
        int scale = 1;

        Log.i("path", height + "");
        // Averages both sides over 240. For 3000x4000 this gives (12.5 + 16.67) / 2 = 14. The
        // decoder then uses a power of two at or below that value, here 8. Images under 240 give
        // 0, which is clamped to 1.
        scale = (int)(((float)height / REQUIRED_SIZE + (float)width
                / REQUIRED_SIZE) / 2);
        if (scale <= 0) {
            scale = 1;
        }
        Log.i("path", scale + "");

        // Decode with inSampleSize
        options.inSampleSize = scale;
        // RGB_565, set above, still applies in this pass, using 2 bytes per pixel instead of the 4
        // of ARGB_8888.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, options);
    }

    /**
     * Tracks what the switchLight button last requested. It flips on each tap whether or not the
     * camera accepted the mode.
     */
    boolean flashOn = false;

    /**
     * Switches to torch mode only if torch is not already active and the driver lists it. A null
     * camera, null parameters or a null flash mode list leave the camera unchanged.
     */
    public static void turnOnFlash(Camera mCamera) {
        if(mCamera == null){
            return;
        }
        Camera.Parameters mParameters = mCamera.getParameters();
        if(mParameters == null){
            return;
        }

        //返回由此摄影机驱动支持的闪光模式列表
        List<String> flashModes = mParameters.getSupportedFlashModes();
        //闪光模式的当前设置。
        String flashMode = mParameters.getFlashMode();

        if(flashModes == null){
            return;
        }

        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Check if camera flash exists
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                // Turn on the flash
                //Torch，使用持续闪光灯，即闪光灯持续亮，而非一闪而过(感觉像打开了手电筒)
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameters);
            }
        }
    }

    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {

    }

    @Override
    public void onSensorIntData(int value, int state) {

    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {

    }

    @Override
    public void onSensorEvent(int event, boolean success, Object data) {
        // Event 122 from the device triggers the same capture as the snap button.
        if(event == 122){
            takePicture();
        }
    }


    /**
     * Runs once per permission result. A denial shows a toast and leaves the preview without a
     * camera; a grant calls initCamera.
     */
    private void onCameraPermission(Permission permission) throws Exception {
        if (!permission.granted) {
            Log.d("CameraActivity", " 相机 授权失败...");
            Utils.showToast(getApplicationContext(), getString(R.string.cameraNoPermission));
        } else {
            initCamera();
        }
    }


    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // translucent status bar
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        // Results arrive asynchronously through onCameraPermission, so the camera is not opened in
        // onCreate itself.
        new RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onCameraPermission);

        HardSdk.getInstance().registerCallback(this);

        // Only the log below depends on this check.
        if (Utils.lacksPermissions(getApplicationContext(), Manifest.permission.CAMERA)) {
            return;
        }
        Log.d("CameraActivity", " 相机授权了...");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // surfaceDestroyed normally releases the camera and sets it to null first, so this only
        // covers a camera still held at destroy time.
        if (camera != null) {
            camera.release();
        }
        disposables.clear();

        HardSdk.getInstance().unregisterCallback(this);
    }

    /**
     * Only registers the surface callback. The camera is opened in surfaceCreated and released in
     * surfaceDestroyed.
     */
    private void initCamera() {
        // keep the screen on while the preview is shown
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Re-applies the sizes whenever the surface dimensions change.
                adjustPreview(width, height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The last index facing as cameraFacing (back until the switch button turns it)
                // wins. If there is none, cameraId keeps its previous value, which starts at 0.
                int cameraCount = 0;
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                //得到摄像头的个数
                cameraCount = Camera.getNumberOfCameras();
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == cameraFacing) {
                        cameraId = camIdx;
                    }
                }
                try {
                    camera = Camera.open(cameraId);//默认的是后置摄像头
                    // Each open starts with the flash off, so flashOn is reset to match the
                    // camera.
                    turnOffFlash(camera);
                    flashOn = false;
                    // adjustPreview runs before setPreviewDisplay and startPreview, so the preview
                    // starts with the chosen sizes already applied.
                    adjustPreview(0, 0);
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (null != camera) {
                    camera.release();
                    camera = null;
                }
            }
        });
    }

    private Camera.Size previewSize = null;
    private Camera.Size pictureSize = null;

    /**
     * Does nothing until a camera is open. An exception from the camera, such as a second call
     * while a capture is still running, is printed and ignored.
     */
    private void takePicture() {
        if (camera == null) {
            return;
        }
        //调用相机拍照
        try {
            camera.takePicture(null, null, (data, camera) -> onPictureTaken(data, camera));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整预览
     *
     * @param screenWidth
     * @param screenHeight
     */
    public void adjustPreview(int screenWidth, int screenHeight) {
        // Sizes come from the display's real metrics, which include the system bars. Any
        // exception, including a null camera at getParameters, is printed, and the camera keeps
        // its old parameters.
        Display dis = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        dis.getRealMetrics(dm);
        Camera.Parameters parameters;
        int widthPixels = dm.widthPixels;//获得手机的宽度
        int heightPixels = dm.heightPixels;//获得手机的高度

        // Without the camera permission nothing is changed.
        if (Utils.lacksPermissions(getApplicationContext(), Manifest.permission.CAMERA)) {
            return;
        }

        try {
            parameters = camera.getParameters();
            float curRatio = (float) widthPixels / (float) heightPixels;
            Log.d("CameraActivity","width displayRatio "+widthPixels+" heigth: " + heightPixels + " curRatio: "+ curRatio);
            Camera.Size bestPictureSize = CameraUtils.findBestPictureResolution(camera, getApplicationContext());
            Log.d("CameraActivity", " 实际拍照尺寸 w: " + bestPictureSize.width + " h: " + bestPictureSize.height);

            //调整尺寸
            parameters.setJpegQuality(100);//设置图片质量。100最好
            //  有的尺寸可以拍照，有的尺寸不能 单位是像素
            parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

            //预览
            Camera.Size bestPreviewSize = CameraUtils.getBestPreviewSize(camera, widthPixels, heightPixels);
            // Camera sizes are landscape while the view is portrait, so the camera's width becomes
            // the on-screen height.
            float previewHeight = bestPreviewSize.width;
            float previewWidth = bestPreviewSize.height;

            // Example: a 1280x720 preview on a 1080-wide screen gives previewWidth 720, which is
            // less than 1080, so previewHeight becomes 1280*1080/720 = 1920 and previewWidth
            // becomes 1080, keeping the 16:9 ratio.
            if (previewWidth < widthPixels) {
                previewHeight = previewHeight * widthPixels / previewWidth;
                previewWidth = widthPixels;
            }
            // Once the width matches the screen, viewHeight equals previewHeight; it is only used
            // in the logs.
            int viewHeight = (int)(widthPixels * previewHeight / previewWidth);
            WriteStreamAppend.appendLog(" 预览最佳尺寸w：" + previewWidth + " h: " + previewHeight + " 屏幕尺寸width：" + widthPixels + " height: " + heightPixels + "　调整后高度：" + viewHeight);
            Log.d("CameraActivity", " 预览最佳尺寸w：" + previewWidth + " h: " + previewHeight + " 屏幕尺寸width：" + widthPixels + " height: " + heightPixels + "　调整后高度：" + viewHeight);
            // The surface view gets the scaled size, while the camera below still gets the
            // unscaled preview size.
            surfaceView.resize((int)previewWidth, (int)previewHeight);

            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);

            //设置预览画面
            float bottomHeight = heightPixels - previewHeight;
            if(bottomHeight > rlBottom.getHeight()){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
                layoutParams.height = (int)bottomHeight;
                rlBottom.setLayoutParams(layoutParams);
            }

            //调整自动对焦
            List<String> supportedFocus = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only where the driver lists it; otherwise the
            // current focus mode stays.
            if (supportedFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // setRotation sets the orientation recorded for the saved JPEG. Front uses 270 and
            // back uses 90, to match the portrait display orientation set below.
            if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                parameters.setRotation(270);//生成的图片转270°
            }else{
                parameters.setRotation(90);//生成的图片转90°
            }

            // 方向预览
            camera.setDisplayOrientation(90);

            // None of the changes above reach the camera until this call; if it throws, the catch
            // below leaves the old parameters in place.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of turnOnFlash: it sets FLASH_MODE_OFF only when another mode is active and the
     * driver lists OFF.
     */
    public static void turnOffFlash(Camera mCamera) {
        if(mCamera == null){
            return;
        }
        Camera.Parameters mParameters = mCamera.getParameters();
        if(mParameters == null){
            return;
        }
        //返回由此摄影机驱动支持的闪光模式列表
        List<String> flashModes = mParameters.getSupportedFlashModes();
        //闪光模式的当前设置。
        String flashMode = mParameters.getFlashMode();
        if(flashModes == null){
            return;
        }
        // Check if camera flash exists
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParameters);
            }
        }
    }

    /**
     * The callback runs on the thread that opened the camera, so writing the file moves to a new
     * thread to keep that thread free.
     */
    private void onPictureTaken(byte[] data,Camera camera){
        //进行图片保存到本地的操作，注意线程切换。
        new Thread(() -> savePhoto(data)).start();
    }
    /**
     * Runs on the worker thread, and the shutter sound plays before the write. Any failure is
     * printed, and snapMessage is sent either way, so SnapHandler runs after every attempt.
     */
    private void savePhoto(byte[] data) {
        playShutterSound();

        // Photos go to a folder named after the app at the root of external storage; mkdirs also
        // creates any missing parent folders.
        File path = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!path.exists()) {
            path.mkdirs();
        }
        // Names have one-second resolution: two captures in the same second share a name, and
        // FileOutputStream overwrites the earlier bytes.
        CharSequence format = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance());
        String fileStr = format + ".jpg"; //生成的图片格式

        try {
            photoFile = new File(path, fileStr);//创建文件
            if (!photoFile.exists()) {
                try {
                    photoFile.createNewFile();//创建文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream fos = new FileOutputStream(photoFile);//开启一个文件输出流
            fos.write(data);//保存图片
            fos.close();
            Uri uri = Uri.fromFile(photoFile);
            // The media scanner broadcast lets gallery apps index the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        snapHandler.sendEmptyMessage(snapMessage);
    }

    @OnClick({R.id.snap, R.id.cancel, R.id.switchLight, R.id.switch_btn, R.id.photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.snap://拍照
                takePicture();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.switchLight:
                // The icon shows the requested state, and flashOn flips after either branch.
                if(!flashOn){
                    turnOnFlash(camera);
                    switchLight.setImageResource(R.mipmap.shanguang);
                }else{
                    turnOffFlash(camera);
                    switchLight.setImageResource(R.mipmap.bushanguang);
                }
                flashOn = !flashOn;
                break;
            case R.id.switch_btn:
                switchCamera();
                break;
            case R.id.photo:
                // Opens the system document picker filtered to images, with request code 2.
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                startActivityForResult(intent,2);
                break;
        }
    }


    /**
     * Flips cameraFacing and reopens the camera. If no camera faces the new way, cameraId keeps
     * its value and the same camera reopens, for example on a device with only a back camera,
     * while cameraFacing stays flipped.
     */
    public void switchCamera(){
        if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK){
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }else{
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        int camerasNumber = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int camIdx = 0; camIdx < camerasNumber; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                cameraId = camIdx;
            }
        }

        // The current camera is stopped and released first, because Camera.open fails on a camera
        // that is still held.
        if(camera != null){
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        // Opening fails without the camera permission or while another app holds the camera;
        // the screen then stays without a camera, as when surfaceCreated fails.
        try {
            camera = Camera.open(cameraId);
            adjustPreview(surfaceView.getWidth(), surfaceView.getHeight());
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放快门声音
     */
    public void playShutterSound() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) return;
        // Plays only when the notification stream volume is above zero, so a muted phone takes
        // silent photos. The player is created once and reused. MediaPlayer.create returns null
        // when the sound cannot be opened, and then nothing plays.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            if (clickPlayer == null) {
                clickPlayer = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
            if (clickPlayer != null) {
                clickPlayer.start();
            }
        }
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every lookup, so resources resolve against a
        // default Configuration, such as a font scale of 1, instead of the user's settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The device leaves camera mode when this screen goes to the background, and onResume
        // below re-enters it. Both skip the call when no device is connected.
        if (HardSdk.getInstance().isConnected()) {
            HardSdk.getInstance().setCameraMode(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (HardSdk.getInstance().isConnected()) {
            HardSdk.getInstance().setCameraMode(true);
        }
    }
}
