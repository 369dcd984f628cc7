/*
 * Launches PickerMediaActivity and turns its reply into a result tagged with a request code.
 * createIntent copies the parameter's code onto the instance and parseResult reads it, so a result
 * carries the code of the latest launch through this contract.
 */
package com.velrizo.video.ytwo.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrizo.video.ytwo.activity.PickerMediaActivity;
import com.velrizo.video.ytwo.entity.PickerMediaParameter;
import com.velrizo.video.ytwo.entity.PickerMediaResutl;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResutl> {

    /**
     * Stays 1001 until a non-null parameter is passed.
     */
    private int requestCode = 1001;

    /**
     * 构建打开页面Intent
     */
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter parameter) {
        Intent intent = new Intent(context, PickerMediaActivity.class);
        if (parameter != null) {
            requestCode = parameter.getRequestCode();
            intent.putExtra("PickerMediaOptions", parameter);
            intent.putExtra("PickerMedia", parameter.getPickerData());
        }
        return intent;
    }

    /**
     * 解析返回的结果
     */
    @Override
    public PickerMediaResutl parseResult(int resultCode, @Nullable Intent intent) {
        PickerMediaResutl resutl = new PickerMediaResutl(requestCode);
        // Any reply other than code 1000 with data gives a result with no items.
        if (resultCode == 1000 && intent != null) {
            // Items return under the key that carried the options outbound.
            ArrayList pickerData = intent.getParcelableArrayListExtra("PickerMediaOptions");
            if (pickerData != null && pickerData.size() > 0) {
                resutl.addData(pickerData);
            }
        }
        return resutl;
    }
}
