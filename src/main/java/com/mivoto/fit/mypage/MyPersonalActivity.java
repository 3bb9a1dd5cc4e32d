/*
 * Shows and edits the user's profile (avatar, nickname, age from birth date, sex, height and
 * weight), reading each value from MySharedPf when created and writing most of them back as soon
 * as the user changes them. An avatar change runs through a chain of activity results. The popup
 * starts the camera (request 1) or the document picker (request 2), each result is handed to a
 * crop activity (request 3), and the cropped file is decoded, shown and stored as a string. Sex,
 * height and weight changes also post EletricUpdate, and leaving by hardware back, the title bar
 * or the submit button posts InfoChanged. onCreate calls loadUserInfo before bindListeners, so the
 * cursor placement in bindListeners sees the loaded nickname.
 */
package com.mivoto.fit.mypage;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.eventbus.EletricUpdate;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.mypage.main.view.HeightSetDialog;
import com.mivoto.fit.mypage.main.view.MySexPopupWindow;
import com.mivoto.fit.mypage.main.view.SetLineItemView;
import com.mivoto.fit.mypage.main.view.WeightSetDialog;
import com.mivoto.fit.utils.Conversion;
import com.mivoto.fit.utils.CropUtils;
import com.mivoto.fit.utils.ImageUtil;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.view.CircleImageView;
import com.mivoto.fit.view.HeadSelectPopupWindow;
import com.mivoto.fit.view.TopTitleLableView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MyPersonalActivity extends BaseActivity {

    @BindView(R.id.head)
    CircleImageView head;
    @BindView(R.id.txtUserName)
    EditText txtUserName;
    @BindView(R.id.ageItemView)
    SetLineItemView ageItemView;
    @BindView(R.id.sexItemView)
    SetLineItemView sexItemView;
    @BindView(R.id.hightItemView)
    SetLineItemView hightItemView;
    @BindView(R.id.weightItemView)
    SetLineItemView weightItemView;
    @BindView(R.id.subit)
    Button subit;

    /**
     * Holds the stored character for sex: "男" for the male choice, anything else is shown as
     * female; loadUserInfo defaults it to "男" and subit writes it back.
     */
    String selectedSex;
    /**
     * Set only by the date picker, in the form year-month-day with a 1-based, unpadded month and
     * day (picking 1 February 1995 gives "1995-2-1"); subit writes it only when non-empty.
     */
    String birthDate;
    /**
     * subit writes this and weightValue back only when they are non-empty.
     */
    String heightValue;
    String weightValue;

    private HeadSelectPopupWindow headSelectPopupWindow;

    /**
     * Last avatar bitmap passed to setHeadImage; while it is null, subit leaves the stored
     * "headimage" untouched.
     */
    Bitmap headBitmap;

    /**
     * Built once in bindListeners; showBirthDatePicker resets its date from storage before each
     * show.
     */
    DatePickerDialog birthDatePicker;

    MySharedPf sharedPref;
    /**
     * File the camera writes into; saved in onSaveInstanceState so request 1 can still find it
     * after the screen is recreated, and startCrop later points it at cropOutputFile.
     */
    private File photoFile;
    private int pickSource = -1;

    @BindView(R.id.rlLayout)
    RelativeLayout rlLayout;

    private WeightSetDialog weightDialog;
    private HeightSetDialog heightDialog;
    private MySexPopupWindow sexPopupWindow;

    /**
     * Shared by the head popup and the sex popup and dispatched by clicked view id. The two sex
     * cases save the choice at once and post EletricUpdate, while the head popup stays open and is
     * dismissed in onActivityResult.
     */
    private View.OnClickListener popupItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.takephoto: // 拍照
                    pickSource = 1;
                    openCamera();
                    break;
                case R.id.selectfromAlbum:// 打开相册
                    pickSource = 2;
                    openAlbum();
                    break;
                case R.id.sex_man://男
                    sexItemView.setValue(getString(R.string.male));
                    sexPopupWindow.dismiss();
                    selectedSex = "男";
                    sharedPref.setString("sex", selectedSex);
                    EventBus.getDefault().post(new EletricUpdate());
                    break;
                case R.id.sex_woman://女
                    sexItemView.setValue(getString(R.string.female));
                    selectedSex = "女";
                    sexPopupWindow.dismiss();
                    sharedPref.setString("sex", selectedSex);
                    EventBus.getDefault().post(new EletricUpdate());
                    break;
                default:
                    break;
            }
        }


    };

    @OnClick(R.id.head)
    public void headClick() {
        showHeadSelectPopup();
    }

    /**
     * Asks for an openable image through ACTION_OPEN_DOCUMENT; the result comes back as request 2.
     * Any exception, such as no app handling the intent, is only printed.
     */
    public void openAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera gets a URI for photoFile as EXTRA_OUTPUT, so it writes the full image to that
     * file and request 1 reads the file rather than the returned intent.
     */
    public void openCamera() {
        pickSource = 2;
        //拍照留念
        photoFile = new File(Environment.getExternalStorageDirectory(), createImageFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CropUtils.getUriForFile(getApplicationContext(), photoFile));
        startActivityForResult(intent, 1);
    }

    /**
     * Name follows the pattern IMG_yyyyMMdd_HHmmss.jpg, so two photos taken in the same second get
     * the same name.
     */
    private String createImageFileName() {
        Date dateTaken = new Date(System.currentTimeMillis());
        String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(dateTaken);
        return name + ".jpg";
    }

    /**
     * Fixed file in the external storage root that every crop writes to and request 3 reads back;
     * each crop replaces the previous one.
     */
    File cropOutputFile = new File(Environment.getExternalStorageDirectory(), "PHOTO_FILE_NAME.jpg");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A screen made again after the camera or picker was open has no popup.
        if (headSelectPopupWindow != null) {
            headSelectPopupWindow.dismiss();
        }
        if (data != null && !"".equals(data)) {
            // On N and above the picked URI goes straight to the crop; below that it is turned
            // into a file path with ImageUtil.getPath and sent as a file URI.
            if (requestCode == 2) {
                Uri imageUri = data.getData();
                try {
                    if (imageUri != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            startCrop(imageUri);
                        } else {
                            String path = ImageUtil.getPath(this.getApplicationContext(), imageUri);
                            Uri tempUri = Uri.fromFile(new File(path));
                            startCrop(tempUri);

                        }
                    } else {
                        // Without a URI, the bitmap in the "data" extra is used; a missing extras
                        // bundle throws a NullPointerException that the catch below prints.
                        setHeadImage(data.getExtras().get("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above the camera file is offered as a FileProvider content URI, below
                // that as a plain file URI.
                imageUri = buildFileUri(getApplicationContext(), photoFile);
            } else {
                imageUri = Uri.fromFile(photoFile);
            }
            startCrop(imageUri);
        }

        if (requestCode == 3 && resultCode == RESULT_OK) {

            // If the crop wrote nothing, opening the stream throws FileNotFoundException and the
            // avatar stays as it was; undecodable data gives a null bitmap, which setHeadImage
            // ignores.
            Uri uri = buildFileUri(getApplicationContext(), cropOutputFile);

            Bitmap bitmap = null;
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream);

                setHeadImage(bitmap);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Throws NullPointerException for a null context or file. On N and above the authority must
     * match a FileProvider declared for the app, and FileProvider rejects files outside its
     * configured paths with IllegalArgumentException.
     */
    private Uri buildFileUri(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.mivoto.fit.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Requests a square 250 by 250 JPEG crop of the given image, written to cropOutputFile and
     * returned as request 3. The parent directory is created first so the crop app has somewhere
     * to write.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (!cropOutputFile.getParentFile().exists()) {
            cropOutputFile.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri cropFileUri = Uri.fromFile(cropOutputFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropFileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri cropFileUri = Uri.fromFile(cropOutputFile);
            // From KITKAT up to just below N, the incoming URI is resolved to a filesystem path so
            // the crop app gets a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String path = ImageUtil.getPath(this, uri);
                uri = Uri.fromFile(new File(path));
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropFileUri);
        }

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // With return-data false the cropped image comes back only through the output file, which
        // request 3 then reads.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());


        photoFile = cropOutputFile;

        startActivityForResult(intent, 3);

    }


    /**
     * Takes Object because the album fallback passes an untyped intent extra; null is ignored and
     * a non-Bitmap throws ClassCastException. The image is stored straight away, so a new avatar
     * persists even without submit.
     */
    private void setHeadImage(Object imageObject) {


        if (imageObject == null) {
            return;
        }
        headBitmap = (Bitmap) imageObject;
        head.setImageBitmap(headBitmap);
        sharedPref.setString("headimage", Conversion.convertIconToString(headBitmap));
    }

    /**
     * Fills every view from storage, using a default for each missing value.
     */
    private void loadUserInfo() {
        String sharedImageHead = MySharedPf.getInstance(getApplicationContext()).getString("headimage");
        selectedSex = MySharedPf.getInstance(getApplicationContext()).getString("sex", "男");

        // With no stored image string, the default drawable is chosen by the stored sex.
        if (sharedImageHead != null) {
            Bitmap bitmap = Conversion.convertStringToBitmap(sharedImageHead);
            head.setImageBitmap(bitmap);
        } else {

            if (selectedSex.equals("男")) {
                head.setImageResource(R.mipmap.head_male);
            } else {
                head.setImageResource(R.mipmap.head_female);
            }
        }

        String nickname = sharedPref.getString("nickname", "vistor");
        txtUserName.setText(nickname);

        // Only the year is used: the default "1995-02-01" splits into "1995", "02" and "01", and
        // the age is the current year minus 1995, whatever the month or day. A non-numeric year
        // throws NumberFormatException.
        String birth = sharedPref.getString("birth", "1995-02-01");
        String[] birthArr = birth.split("-");
        int birthYear = Integer.valueOf(String.valueOf(birthArr[0]));
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int age = nowYear - birthYear;
        ageItemView.setValue(age + getString(R.string.age_unit));

        // Unit type 0 means inches and pounds; any other value, with 1 as the default, means
        // centimetres and kilograms. Defaults are 170 cm, 60 kg and 120 lb, and the inch branch
        // has no default value.
        if (sharedPref.getInt("heightType", 1) == 0) {
            hightItemView.setValue(sharedPref.getString("height") + getString(R.string.inch));
        } else {
            hightItemView.setValue(sharedPref.getString("height", "170") + getString(R.string.cm));
        }

        if (sharedPref.getInt("weightType", 1) == 0) {
            weightItemView.setValue(sharedPref.getString("weight", "120") + getString(R.string.pound));
        } else {
            weightItemView.setValue(sharedPref.getString("weight", "60") + getString(R.string.kg));
        }


        if (selectedSex.equals("男")) {
            sexItemView.setValue(getString(R.string.male));
        } else {
            sexItemView.setValue(getString(R.string.female));
        }
    }

    /**
     * Wires each row to its editor and prepares the birth date dialog; it must run after
     * loadUserInfo.
     */
    private void bindListeners() {

        txtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The nickname is saved on every edit, so it persists even when the screen is left
                // without submit.
                sharedPref.setString("nickname", txtUserName.getText().toString());
            }
        });
        // Puts the cursor after the nickname that loadUserInfo filled in.
        txtUserName.setSelection(txtUserName.getText().length());

        ageItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                showBirthDatePicker();
            }
        });

        sexItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                // A new popup is built on each click and anchored at the bottom centre of
                // rlLayout.
                sexPopupWindow = new MySexPopupWindow(MyPersonalActivity.this, popupItemClickListener);
                // 显示窗口
                sexPopupWindow.showAtLocation((View) MyPersonalActivity.this.findViewById(R.id.rlLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
        });

        topTitle.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                // Posts InfoChanged before finishing, as the hardware back key and subit do.
                EventBus.getDefault().post(new InfoChanged());
                finish();
            }
        });

        hightItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                showHeightDialog();
            }
        });
        weightItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                showWeightDialog();
            }
        });

        // 创建一个日历实例
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        birthDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int tyear, int tmonth, int tdayOfMonth) {
                // DatePicker months are 0-based, so one is added: picking 1 February 1995 gives
                // tmonth 1 and the stored string "1995-2-1". The date is saved immediately, and
                // the displayed age uses only the year.
                ageItemView.setValue(calculateAge(tyear + "-" + (tmonth + 1) + "-" + tdayOfMonth) + getString(R.string.age_unit));
                birthDate = tyear + "-" + (tmonth + 1) + "-" + tdayOfMonth;
                sharedPref.setString("birth", birthDate);
            }
        }, year, month, day);
        // Caps selection at the current moment so no future birth date can be picked.
        birthDatePicker.getDatePicker().setMaxDate(new Date().getTime()); //设置最大到现在的日期

        // Moving focus to the avatar keeps the nickname field from starting focused.
        head.setFocusable(true);
        head.setFocusableInTouchMode(true);
        head.requestFocus();


    }

    /**
     * A new dialog is built on each call. The number is stored without its unit and the unit type
     * separately, which is how loadUserInfo reads them back.
     */
    private void showHeightDialog() {
        heightDialog = new HeightSetDialog(this, 0, new HeightSetDialog.OnSelectItemValue() {
            @Override
            public void onSelect(String value, int type) {
                if (type == 0) {
                    hightItemView.setValue(value + getString(R.string.inch));
                } else {
                    hightItemView.setValue(value + getString(R.string.cm));
                }
                sharedPref.setString("height", value);
                sharedPref.setInt("heightType", type);


                EventBus.getDefault().post(new EletricUpdate());
            }

        });
        heightDialog.show();
    }

    /**
     * Same scheme as showHeightDialog: type 0 shows pounds, anything else kilograms, and value and
     * type are stored under separate keys.
     */
    private void showWeightDialog() {
        weightDialog = new WeightSetDialog(this, 0, new WeightSetDialog.OnSelectItemValue() {
            @Override
            public void onValueSelected(String value, int type) {
                if (type == 0) {
                    weightItemView.setValue(value + getString(R.string.pound));
                } else {
                    weightItemView.setValue(value + getString(R.string.kg));
                }
                sharedPref.setString("weight", value);
                sharedPref.setInt("weightType", type);

                EventBus.getDefault().post(new EletricUpdate());
            }
        });
        weightDialog.show();
    }


    /**
     * Turns the stored 1-based month into DatePicker's 0-based one, so "1995-2-1" gives
     * updateDate(1995, 1, 1). A stored string without three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private void showBirthDatePicker() {

        String birth = sharedPref.getString("birth", "1995-02-01");
        int birthYear = Integer.valueOf(String.valueOf(birth.split("-")[0]));
        int birthMonth = Integer.valueOf(String.valueOf(birth.split("-")[1])) - 1;
        int birthDay = Integer.valueOf(String.valueOf(birth.split("-")[2]));
        birthDatePicker.updateDate(birthYear, birthMonth, birthDay);
        birthDatePicker.show();

    }

    private void showHeadSelectPopup() {
        headSelectPopupWindow = new HeadSelectPopupWindow(MyPersonalActivity.this, popupItemClickListener);
        headSelectPopupWindow.showAtLocation(rlLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }


    /**
     * Year-only difference, so for "1995-2-1" a birthday still to come this year counts as already
     * passed.
     */
    String calculateAge(String birthStr) {
        String[] birthArr = birthStr.split("-");
        int birthYear = Integer.valueOf(String.valueOf(birthArr[0]));
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int age = nowYear - birthYear;

        return age + "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal);
        ButterKnife.bind(this);
        sharedPref = MySharedPf.getInstance(getApplicationContext());
        loadUserInfo();
        bindListeners();
        // The camera's photo file outlives a screen made again while the camera is open.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, and a null photoFile is stored and restored as null.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts InfoChanged on back, then the default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new InfoChanged());
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.subit)
    public void subit() {

        sharedPref.setString("sex", selectedSex);
        if (headBitmap != null) {
            sharedPref.setString("headimage", Conversion.convertIconToString(headBitmap));
        }

        if (!TextUtils.isEmpty(birthDate)) {
            sharedPref.setString("birth", birthDate);
        }
        if (!TextUtils.isEmpty(heightValue)) {
            sharedPref.setString("height", heightValue);
        }
        if (!TextUtils.isEmpty(weightValue)) {
            sharedPref.setString("weight", weightValue);
        }

        EventBus.getDefault().post(new InfoChanged());

        MyPersonalActivity.this.finish();
    }
}
