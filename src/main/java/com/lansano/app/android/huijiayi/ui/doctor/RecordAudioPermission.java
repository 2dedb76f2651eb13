/*
 * Handles the runtime permission for audio recording in CreateDoctorSaidActivity.
 * requestPermission starts recording at once if RECORD_AUDIO is already granted, and otherwise
 * asks the system. The activity must pass its permission result to onPermissionResult, which
 * either starts recording or reports an ordinary denial or a permanent one.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class RecordAudioPermission {
    private static final int REQUEST_RECORD_AUDIO = 0;
    private static final String[] RECORD_AUDIO_PERMISSIONS = {
            "android.permission.RECORD_AUDIO"
    };

    private RecordAudioPermission() {}

    static void requestPermission(CreateDoctorSaidActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, RECORD_AUDIO_PERMISSIONS)) {
            activity.startRecording();
        } else {
            ActivityCompat.requestPermissions(activity, RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
        }
    }

    static void onPermissionResult(CreateDoctorSaidActivity activity, int requestCode,
                                   int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startRecording();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, RECORD_AUDIO_PERMISSIONS)) {
                    activity.onRecordPermissionNeverAsk();
                } else {
                    activity.onRecordPermissionDenied();
                }
                break;
        }
    }
}
