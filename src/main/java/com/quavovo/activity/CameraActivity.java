package com.quavovo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.quavovo.dialog.PermissionDisabledDialog;

/**
 * Takes one photo with the phone's camera for the screen that started it: the extras (the
 * "output" file, IntentExtras.CAPTURE_TYPE) go to the camera, and the camera's result goes back
 * as it came. Without the camera permission, PermissionDisabledDialog says so and closes this
 * screen.
 */
public class CameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			new PermissionDisabledDialog().show(getSupportFragmentManager(), null);
			return;
		}
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtras(getIntent());
		startActivityForResult(camera, 342);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode, data);
		finish();
	}
}
