package com.cymezo.core.fendalor.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.navigation.NavigationCore;

@SuppressLint("MissingPermission")
public class FendalorAccountManager {

	public static String APP_FENDALOR = "fendalor";
	public static String APP_KCVIH = "kcvih";
	public static String APP_PEDIATRIA = "pediatria";
	public static String[] OTHER_APPS = new String[] { APP_KCVIH, APP_PEDIATRIA };

	/**
	 * Si no encuentra una cuenta la crea Si encuentra una cuenta fendalor con el
	 * mismo usuario le pone la marca de usado y guarda la pass
	 *
	 * @param context
	 */
	public static void manageAccounts(Context context, String user, String pass) {

		try {
			// acceso a la cuenta
			boolean isUserPermissionAccount = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

			if (isUserPermissionAccount) {

				AccountManager am = AccountManager.get(context);

				Account[] accounts = am
						.getAccountsByType("com.cymezo.android.ACCOUNT");

				for (int i = 0; i < accounts.length; i++) {
					Account ac = accounts[i];
					String username = am.getUserData(ac, "user");
					if (username != null && username.equals(user)) {
						// recuerda la pass del fendaLor de Android
						String savedPass = am.getUserData(ac, "pass");
						if (savedPass == null || savedPass.equals("")) {
							am.setUserData(ac, "pass", pass);
						}
						// marca la cuenta como usada
						am.setUserData(ac, APP_FENDALOR, "true");
						return;
					}
				}
				// ninguna cuenta tiene mis credenciales
				createFendalorAccount(context, user, pass);
			}
		} catch (Exception e) {
			LogFendalor.e("fendalor ACCOUNT", "error creando cuenta");
			createFendalorAccount(context, user, pass);
		}
	}

	public static void createFendalorAccount(Context context, String user,
			String pass) {

		try {
			// acceso a la cuenta
			boolean isUserPermissionAccount = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

			if (isUserPermissionAccount) {
				AccountManager am = AccountManager.get(context);

				Account account = new Account(user,
						"com.cymezo.android.ACCOUNT");

				Bundle userData = new Bundle();
				userData.putString("user", user);
				userData.putString("pass", pass);
				userData.putString(APP_FENDALOR, "true");

				boolean success = am.addAccountExplicitly(account, "fendalor",
						userData);

				if (success) {
					LogFendalor.d("fendalor ACCOUNT", "Account created");
				} else {
					LogFendalor
							.d("fendalor ACCOUNT",
									"Account creation failed. Look at previous logs to investigate");
				}
			}
		} catch (Exception e) {
			LogFendalor.e("fendalor ACCOUNT", "error creando cuenta");
		}

	}

	public static void existFendalorAccount(Context context) {

		try {
			// acceso a la cuenta
			boolean isUserPermissionAccount = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

			if (isUserPermissionAccount) {
				AccountManager am = AccountManager.get(context);

				Account[] accounts = am
						.getAccountsByType("com.cymezo.android.ACCOUNT");

				for (int i = 0; i < accounts.length; i++) {
					Account ac = accounts[i];
					String username = am.getUserData(ac, "user");
					String savedPass = am.getUserData(ac, "pass");

					// si tiene pass guardada se ofrece entrar con esa cuenta
					if (savedPass != null && !savedPass.equals("")) {
						usuarioPreregistrado(context, username, savedPass);
						break;
					}
				}
			}
		} catch (Exception e) {
			LogFendalor.e("fendalor ACCOUNT", "error creando cuenta");
		}
	}

	public static void usuarioPreregistrado(Context context, String user,
			String pass) {
		String msg = context.getResources().getString(
				R.string.ID_0130_popup_cuenta_fendalor)
				+ "\n\n" + user;
		new AlertDialog.Builder(context)
				.setTitle(R.string.ID_0000_aviso)
				.setMessage(msg)
				.setPositiveButton(R.string.ID_0000_entrar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								NavigationCore navigation = new NavigationCore(
										context);
								navigation.goLoginActivity(true, user, pass,
										false);
							}
						})
				.setNegativeButton(R.string.ID_0000_cancelar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create().show();
	}

	/**
	 * Borra de la cuenta lo contextual a fendalor, si despues no hay nada de
	 * fendalor puede borrar la cuenta
	 * 
	 * @param context
	 * @param username
	 */
	public static void deleteFendalorAccount(Context context, String username) {

		try {
			// acceso a la cuenta
			boolean isUserPermissionAccount = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

			if (isUserPermissionAccount) {
				AccountManager am = AccountManager.get(context);

				Account toDelete = null;
				boolean delete = true;

				Account[] accounts = am
						.getAccountsByType("com.cymezo.android.ACCOUNT");

				for (int i = 0; i < accounts.length; i++) {
					Account ac = accounts[i];
					String user = am.getUserData(ac, "user");
					if (user != null && user.equals(username)) {
						toDelete = ac;
						// borra la marca de fendalor
						am.setUserData(ac, APP_FENDALOR, null);
						// no tiene que borrar la cuenta (puede tener varias
						// cuentas de iDoctuses)
						for (int j = 0; j < OTHER_APPS.length; j++) {
							if (am.getUserData(ac, OTHER_APPS[j]) != null) {
								delete = false;
								break;
							}
						}
						break;
					}
				}

				if (delete && toDelete != null) {
					try {
						am.removeAccountExplicitly(toDelete);
					} catch (Exception e2) {
						// no hace nada si no tiene permiso
					}

				}
			}
		} catch (Exception e) {
			LogFendalor.e("Borrado cuenta", "error borrando cuenta");

		}

	}
}
