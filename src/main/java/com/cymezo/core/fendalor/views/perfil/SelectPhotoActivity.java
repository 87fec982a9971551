/*
 * Lets the user set a profile avatar from a new camera photo or a gallery image. Both paths first
 * go through a square crop from the Crop library, and the crop result (request code 6709) starts
 * sendPhotoAsync. That task rotates the stored file by its EXIF orientation and uploads it through
 * RestPerfilSource. The photo path travels between calls through SettingsConstants. The shared
 * dialog field is opened by the upload and closed by it or by the onUpdatePhoto receiver, where
 * PHOTO_OK finishes the activity and PHOTO_KO shows an error toast.
 */
package com.cymezo.core.fendalor.views.perfil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.rest.RestPerfilSource;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectPhotoActivity extends FendalorActivity {

	/**
	 * Path of the file that the camera or the crop writes to. It is reloaded from
	 * SettingsConstants in onActivityResult, because the stored value is the one kept across
	 * calls.
	 */
	private String mCurrentPhotoPath;
	protected RestPerfilSource restPerfil;
	public ProgressDialog dialog;
	/**
	 * Set by whichever button was tapped, and read after the crop to choose the tracking label.
	 */
	private boolean isFoto = true;

	/**
	 * Request codes that onActivityResult uses to tell camera results from gallery results.
	 */
	public static int CHOICE_AVATAR_FROM_CAMERA_CROP = 12;
	public static int CHOICE_AVATAR_FROM_GALLERY_CROP = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_photo);
		
		final TextView btnCamara= (TextView)findViewById(R.id.btn_camara);
		final TextView btnGaleria= (TextView)findViewById(R.id.btn_galeria);
		
		btnCamara.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFoto = true;
				sendTrazaEvent("/Perfil/Avatar/Evento/Hacer foto", null);
				choiceAvatarFromCamera();
			}
		});
		
		btnGaleria.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isFoto = false;
				sendTrazaEvent("/Perfil/Avatar/Evento/Elegir imagen", null);
				choiceAvatarFromGallery();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new RestPerfilSource is made on every resume, and it is the instance the upload code
		// calls.
		restPerfil = new RestPerfilSource(this, irc);

		// Add receivers
		registerReceiver(
				onUpdatePhoto,
				new IntentFilter(
						"com.cymezo.android.apps.fendalor.PHOTO_OK"),
				RECEIVER_NOT_EXPORTED);
		// Both upload outcomes go to the same receiver. RECEIVER_NOT_EXPORTED limits it to
		// broadcasts sent from within the app.
		registerReceiver(
				onUpdatePhoto,
				new IntentFilter(
						"com.cymezo.android.apps.fendalor.PHOTO_KO"),
				RECEIVER_NOT_EXPORTED);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();

		// Unregister receivers
		try {
			// Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
			// is not registered, and that error is dropped.
			unregisterReceiver(onUpdatePhoto);
		} catch (Exception e) {

		}
	}

	/** Receiver del resultado de la subida del avatar */
	BroadcastReceiver onUpdatePhoto = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Cerramos dialog
			try {
				// dialog stays null until an upload has shown one, so the resulting
				// NullPointerException is caught along with any other error.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

			// Success closes the activity, failure keeps it open with a toast, and any other
			// action is ignored.
			if (intent.getAction().equals(
					"com.cymezo.android.apps.fendalor.PHOTO_OK")) {
				finish();
			} else if (intent.getAction().equals(
					"com.cymezo.android.apps.fendalor.PHOTO_KO")) {
				Toast.makeText(SelectPhotoActivity.this,
						R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	private class sendPhotoAsync extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread and stores the dialog in the shared field, so that
			// onUpdatePhoto can also close it.
			super.onPreExecute();

			// Indicamos que esta cargando
			dialog = new ProgressDialog(SelectPhotoActivity.this);

			dialog.setMessage(SelectPhotoActivity.this.getResources().getString(
					R.string.ID_0000_cargando));
			dialog.setCancelable(true);
			dialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isOk = false;

			try {

				// Waits three seconds on the worker thread before reading the stored path.
				Thread.sleep(3000);

				String photoPath = SettingsConstants
						.getCurrentPathPhoto(SelectPhotoActivity.this);

				ExifInterface exif = new ExifInterface(photoPath);
				// Only the three pure rotations map to degrees. Undefined, normal and mirrored
				// orientations leave rotate at 0, which makes rotateImage do nothing.
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);
				int rotate = 0;
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				}

				// Rotamos la imagen
				SelectPhotoActivity.this.rotateImage(rotate, photoPath);

				File photo = new File(photoPath);
				RequestParams rp = new RequestParams();
				try {
					// If the file is missing, the put throws, the error is only logged and the
					// request still goes out.
					rp.put("image_file", "");
					rp.put("image_file", photo);
				} catch (FileNotFoundException e) {
					LogFendalor.e("IMG", "File not found", e);
				}

				// Actualizamos la foto
				restPerfil.doUpdatePhotoUser(fendalorWS.getUrlWebService("/services/rest/perfilusuario/uploadAvatar.json"), rp);

				// true only means no exception was thrown before this point; onPostExecute closes
				// the dialog whatever the value is.
				isOk = true;
			} catch (Exception e) {

				LogFendalor.e("IMG", "Error enviando imagen");

			}

			return isOk;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			super.onPostExecute(success);

			try {
				// Cerramos dialog
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

			if (!success) {
				Toast.makeText(SelectPhotoActivity.this,
						R.string.ID_4100_error_llamada_ws, Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	private void sendPhoto(File image) {

		// Same upload as the task but on the calling thread, with a non-cancelable dialog and a
		// two-second sleep before sending.
		dialog = new ProgressDialog(this);
		dialog.setMessage(this.getResources().getString(
				R.string.ID_0000_cargando));
		dialog.setCancelable(false);
		dialog.show();

		try {

			Thread.sleep(2000);

			// Enviamos la foto
			if (image == null) {
				// A null argument falls back to the path saved by createImageFile.
				image = new File(SettingsConstants.getCurrentPathPhoto(this));
			}

			RequestParams rp = new RequestParams();
			try {
				rp.put("image_file", "");
				rp.put("image_file", image);
			} catch (FileNotFoundException e) {
				LogFendalor.e("IMG", "File not found", e);
			}

			// Actualizamos la foto
			restPerfil.doUpdatePhotoUser(fendalorWS.getUrlWebService("/services/rest/perfilusuario/uploadAvatar.json"), rp);

		} catch (Exception e) {

			// On any failure the dialog is closed and a toast is shown. On success the dialog
			// stays open until the receiver closes it.
			LogFendalor.e("IMG", "Error enviando imagen", e);

			// Cerramos dialog
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e1) {

			}

			Toast.makeText(this, "Error guardando foto", Toast.LENGTH_LONG)
					.show();

		}

	}

	private String rotateImage(int rotate, String photoPath) {

		try {
			// Solo rotamos si es mayor que 0
			if (rotate > 0) {

				Bitmap originalImage = BitmapFactory.decodeFile(photoPath);
				Matrix matrix = new Matrix();
				// The bitmap is turned only when it is at least as wide as it is tall: a 4000x3000
				// image with rotate 90 becomes 3000x4000, while a 3000x4000 one is written back
				// unrotated.
				if (originalImage.getWidth() >= originalImage.getHeight()) {

					matrix.setRotate(rotate);

					originalImage = Bitmap.createBitmap(originalImage, 0, 0,
							originalImage.getWidth(),
							originalImage.getHeight(), matrix, true);

				}

				FileOutputStream fOut = new FileOutputStream(photoPath);
				// The format follows the text after the last dot of the file name. For example,
				// "/x/IMG_1.jpg" gives "jpg" and is written as JPEG at quality 100, while png is
				// written as PNG.
				int lastIndexPath = photoPath.lastIndexOf("/");
				String photoName = photoPath.substring(lastIndexPath + 1);
				String extension = photoName.substring(photoName
						.lastIndexOf(".") + 1);
				FileOutputStream fOutNew = new FileOutputStream(photoPath);
				if (extension.equalsIgnoreCase("png")) {
					originalImage.compress(Bitmap.CompressFormat.PNG, 100, fOutNew);
				} else if (extension.equalsIgnoreCase("jpeg")
						|| extension.equalsIgnoreCase("jpg")) {
					originalImage.compress(Bitmap.CompressFormat.JPEG, 100, fOutNew);
				}
				fOutNew.flush();
				fOutNew.close();
				fOut.flush();
				fOut.close();
				originalImage.recycle();
			}
		} catch (Exception e) {

		}
		// Errors are dropped, and the input path is always returned unchanged.
		return photoPath;
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The name is IMG, a yyyyMMdd_HHmmss stamp and an underscore; createTempFile then adds a
		// unique part and .jpg.
		String imageFileName = "IMG" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		// Creamos el directorio de fendaLor
		File fendalorDir = new File(storageDir + "/fendalor");

		if (!fendalorDir.exists()) {
			// mkdir creates only the fendalor folder itself, so the public Pictures directory must
			// already exist.
			fendalorDir.mkdir();
		}

		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		fendalorDir /* directory */
		);

		// The path is kept in the field and in SettingsConstants, which the crop step and the
		// upload task read later.
		mCurrentPhotoPath = image.getAbsolutePath();
		File toRet = new File(mCurrentPhotoPath);

		// Guardamos la ruta de la foto
		SettingsConstants.setCurrentPathPhoto(this, mCurrentPhotoPath);
		return toRet;
	}

	public void choiceAvatarFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = null;
		try {
			file = createImageFile();
		} catch (IOException e) {
		}

		// If the file could not be created, the camera is not launched and an error toast is
		// shown.
		if (file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".providerRegister", file));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CHOICE_AVATAR_FROM_CAMERA_CROP);
		} else {
			Toast.makeText(this, "Error guardando foto", Toast.LENGTH_LONG)
					.show();
		}
	}

	public void choiceAvatarFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CHOICE_AVATAR_FROM_GALLERY_CROP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled camera, picker or crop, only reach super.
		if (resultCode == Activity.RESULT_OK) {
			mCurrentPhotoPath = SettingsConstants.getCurrentPathPhoto(this);
			// 6709: resultado del recorte de Crop
			if (requestCode == 6709 && resultCode == RESULT_OK) {
				mCurrentPhotoPath = SettingsConstants.getCurrentPathPhoto(this);
				new sendPhotoAsync().execute();

				if (isFoto) {
					sendTrazaEvent("/Perfil/Avatar/Evento/Foto asignada", null);
				} else {
					sendTrazaEvent("/Perfil/Avatar/Evento/Imagen asignada", null);
				}
			} else if (requestCode == CHOICE_AVATAR_FROM_GALLERY_CROP) {
				// Gallery pick: the chosen image is cropped into a fresh file. If that file cannot
				// be created, the previously stored path is used as the crop target instead.
				Uri source = data.getData();
				File file = null;
				
				try {
					file = createImageFile();
				} catch (IOException e) {
				}
				
				if (file == null) {
					file = new File(mCurrentPhotoPath);
				}
				Crop.of(source, Uri.fromFile(file)).asSquare().start(this);
			} else if (requestCode == CHOICE_AVATAR_FROM_CAMERA_CROP) {
				// Camera result: the photo is cropped in place, since the source and the
				// destination are the same stored file.
				Uri destination = Uri.fromFile(new File(mCurrentPhotoPath));
				Crop.of(destination, destination).asSquare().start(this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Decodes the file at the result URI's path first. If that yields nothing, it falls back to
	 * the Bitmap in the "data" extra, and it returns null when decoding fails and the intent has
	 * no extras.
	 */
	public static Bitmap getBitmapFromData(Intent data) {
		Bitmap bitmap = null;

		Uri pathUri = data.getData();

		if (pathUri != null) {
			bitmap = BitmapFactory.decodeFile(pathUri.getPath());
		}

		if (bitmap == null) {

			Bundle bundle = data.getExtras();

			if (bundle != null) {
				bitmap = (Bitmap) bundle.get("data");

				if (bitmap != null) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				}
			}
		}

		return bitmap;
	}
}
