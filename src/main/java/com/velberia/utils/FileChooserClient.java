/*
 * WebChromeClient that answers WebView file inputs by starting a chooser activity for a result.
 * The chooseFile methods keep the callback in a field and, when the host activity's exact class is
 * BaseWebActivity or Center, also store it on that activity. They then launch ACTION_GET_CONTENT
 * for any type with requestCode. onShowFileChooser handles the array-based callback: it keeps the
 * callback on the BaseWebActivity and launches WebView's own intent with uploadRequestCode.
 */
package com.velberia.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velberia.sdk.activity.BaseWebActivity;
import com.velberia.sdk.activity.Center;

public class FileChooserClient extends WebChromeClient {
	private Activity activity = null;
	private int requestCode = 0;
	private int uploadRequestCode = 0;
	private ValueCallback<Uri> fileUploadCallback;

	public FileChooserClient(Activity activity, int requestCode,
			int uploadRequestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.uploadRequestCode = uploadRequestCode;
	}

	/**
	 * The class check is exact, so a subclass of BaseWebActivity does not receive the callback.
	 */
	public void chooseFile(ValueCallback<Uri> filePathCallback) {
		if (activity.getClass() == BaseWebActivity.class) {
			((BaseWebActivity) activity).filePathCallback = filePathCallback;
		}
		fileUploadCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		activity.startActivityForResult(Intent.createChooser(intent,
				ResourceUtils.getString(activity, "eg_string_file_choose")),
				requestCode);
	}

	public void chooseFileWithType(ValueCallback<Uri> filePathCallback,
			String acceptType) {

		if (activity.getClass() == Center.class) {
			((Center) activity).filePathCallback = filePathCallback;

		}

		fileUploadCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		intent.setType("*/*");
		activity.startActivityForResult(Intent.createChooser(intent,
				ResourceUtils.getString(activity, "eg_string_file_choose")),
				requestCode);
	}

	public void chooseFileWithAccept(ValueCallback<Uri> filePathCallback,
			String acceptType, String capture) {

		if (activity.getClass() == Center.class) {
			((Center) activity).filePathCallback = filePathCallback;
		}

		fileUploadCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		intent.setType("*/*");
		// Unlike the other two methods, this one resolves the chooser title by name through
		// Resources.getIdentifier.
		activity.startActivityForResult(Intent.createChooser(
				intent,
				activity.getResources().getString(
						activity.getResources().getIdentifier(
								"eg_string_file_choose",
								"string",
								activity.getPackageName())

				)), requestCode);
	}

	/**
	 * The activity is cast to BaseWebActivity without a check, so this client must only be
	 * attached to a BaseWebActivity.
	 */
	@Override
	@TargetApi(21)
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// A pending callback is answered with null before it is replaced, because WebView expects
		// every callback it hands out to receive a value.
		if (((BaseWebActivity) activity).filePathCallbackLollipop != null) {
			((BaseWebActivity) activity).filePathCallbackLollipop
					.onReceiveValue(null);
			((BaseWebActivity) activity).filePathCallbackLollipop = null;
		}
		((BaseWebActivity) activity).filePathCallbackLollipop = filePathCallback;

		Intent intent = fileChooserParams.createIntent();
		try {
			activity.startActivityForResult(intent, uploadRequestCode);
		} catch (ActivityNotFoundException e) {
			((BaseWebActivity) activity).filePathCallbackLollipop = null;
			DialogUtils.showToastOnUi(activity, ResourceUtils.getString(
					activity, "eg_string_file_upload_nouse"));
			return false;
		}

		// Returning true tells WebView that filePathCallback will be invoked later with the chosen
		// result.
		return true;
	}

}
