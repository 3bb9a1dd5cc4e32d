/*
 * Dialog that runs a firmware upgrade through DfuManager and shows its state, percentage and a
 * progress bar. onCreate builds the manager, hooks up dfuCallback, registers it and reads the
 * "uri" argument; onCreateDialog inflates the views; onCreateView then starts the upgrade. The
 * callback updates those views, and both success and error dismiss the dialog, whose onDismiss
 * cancels the manager, while onDestroy releases it. The dialog starts non-cancelable and only
 * becomes cancelable when a state change reports DFU mode.
 */
package com.mivoto.fit.dfu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivoto.fit.R;
import com.garmetor.wristband.dfu.DfuCallback;
import com.garmetor.wristband.dfu.DfuManager;

/**
 * Dfu Dialog Used
 */
public class DfuDialogFragment extends PreventRestoreDialogFragment {

    private DfuManager dfuManager;

    private ProgressBar progressBar;

    private TextView percentageTv;

    private TextView stateTv;

    /**
     * Firmware location read from the "uri" argument in onCreate and passed to upgrade, so the
     * fragment must be created with arguments holding that key.
     */
    private String uri;

    private DfuCallback dfuCallback = new DfuCallback() {
        @Override
        public void onSuccess() {
            // The host activity is told only if it implements DfuSuccessListener; the dialog is
            // dismissed either way, which also cancels the manager through onDismiss.
            Toast.makeText(getContext(), R.string.where_dfu_success, Toast.LENGTH_SHORT).show();
            if (getActivity() != null && getActivity() instanceof DfuSuccessListener) {
                ((DfuSuccessListener) getActivity()).onDfuSuccess();
            }
            DfuDialogFragment.this.dismiss();
        }

        @Override
        public void onError(int error) {
            showErrorToast(error);
            DfuDialogFragment.this.dismiss();
        }

        @Override
        public void onStateChanged(int state, boolean isDfuMode) {
            switch (state) {
                case 1:
                    stateTv.setText(R.string.where_dfu_state_dfu_file);
                    break;
                case 2:
                    stateTv.setText(R.string.where_dfu_state_dfu_mode);
                    break;
                case 3:
                    stateTv.setText(R.string.where_dfu_state_dfu_device);
                    break;
                case 4:
                    stateTv.setText(R.string.where_dfu_state_dfu_process);
                    break;
            }
            // States outside 1 to 4 leave the text as it was but still update cancelability, so
            // the user can close the dialog only while isDfuMode is true.
            DfuDialogFragment.this.setCancelable(isDfuMode);
        }

        @Override
        public void onProgress(int progress) {
            if (progress == 0) {
                stateTv.setText(R.string.where_dfu_progress_start);
            } else if (progress == 100) {
                stateTv.setText(R.string.where_dfu_progress_completed);
            }
            // The bar starts indeterminate in onCreateDialog and becomes determinate at the first
            // progress report. For example, progress 42 sets the bar to 42 and formats
            // R.string.percentage with "42", while 0 and 100 also replace the state text.
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
            percentageTv.setText(getString(R.string.percentage, String.valueOf(progress)));

        }
    };

    // Maps a DFU error code to a message; codes without one show the raw code
    private void showErrorToast(int error) {
        // 0 means no message matched. Each error group is tested in turn, and a code that hits no
        // branch keeps 0; for example, a DFU-mode error of 1 is excluded by the last branch there
        // and falls through to the generic message with "errorCode:1" appended.
        int strId = 0;

        if (DfuManager.isBluetoothError(error)) {
            if (error == DfuManager.ERROR_BLE_NOT_SUPPORT) {
                strId = R.string.ble_not_support;
            } else if (error == DfuManager.ERROR_BT_NOT_OPEN) {
                strId = R.string.bt_not_open;
            }
        } else if (DfuManager.isFileError(error)) {
            // ERROR_FILE_FORMAT (17) and 20 share one message, and 275 and 276 below also share one.
            if (error == DfuManager.ERROR_FILE_FORMAT || error == 20) {
                strId = R.string.where_dfu_error_file_format;
            } else if (error == DfuManager.ERROR_FILE_NOT_EXIST) {
                strId = R.string.where_dfu_error_file_not_exist;
            } else if (error == DfuManager.ERROR_FILE_DOWNLOAD) {
                strId = R.string.where_dfu_error_file_download;
            }
        } else if (DfuManager.isDfuModeError(error)) {
            if (error == 35) {
                strId = R.string.where_dfu_error_low_battery;
            } else if (error == DfuManager.ERROR_DEVICE_DISCONNECTED) {
                strId = R.string.device_disconnected;
            } else if (error != 1) {
                strId = R.string.where_dfu_error_enter_dfu_failed;
            }
        } else if (DfuManager.isDeviceError(error)) {
            if (error == 49) {
                strId = R.string.where_dfu_error_scan_failed;
            } else if (error == DfuManager.ERROR_DEVICE_NOT_FOUND) {
                strId = R.string.where_dfu_error_device_not_found;
            }
        } else if (DfuManager.isDfuServiceError(error)) {
            if (error == 275) {
                strId = R.string.where_dfu_error_service_not_ready;
            } else if (error == 276) {
                strId = R.string.where_dfu_error_service_not_ready;
            }
        }
        Toast toast;
        if (strId != 0) {
            toast = Toast.makeText(getContext(), strId, Toast.LENGTH_SHORT);
        } else {

            toast = Toast.makeText(getContext(), getString(R.string.where_dfu_failed) + "  errorCode:" + error, Toast.LENGTH_SHORT);
        }
        toast.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starting here rather than in onCreate means the upgrade begins after onCreateDialog has
        // found the views that the callbacks update.
        dfuManager.upgrade(uri);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal cancels the manager, including those from onSuccess and onError.
        dfuManager.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dfuManager = new DfuManager(getActivity());
        dfuManager.setCallback(dfuCallback);
        dfuManager.register();
        uri =  getArguments().getString("uri");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This release pairs with the register call in onCreate.
        dfuManager.release();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dfu, null);

        progressBar = view.findViewById(R.id.progress);
        progressBar.setIndeterminate(true);
        percentageTv = view.findViewById(R.id.percentage_tv);
        stateTv = view.findViewById(R.id.state_tv);

        builder.setView(view);
        // Set on both the fragment and the builder so neither back nor an outside touch closes the
        // dialog until onStateChanged allows it.
        setCancelable(false);
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public interface DfuSuccessListener {
        void onDfuSuccess();
    }
}
