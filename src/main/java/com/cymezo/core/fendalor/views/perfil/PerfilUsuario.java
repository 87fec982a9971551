/*
 * Builds the profile screen and keeps its two checkable lists in step with the server. onResume
 * creates the RestPerfilSource, registers one receiver for three broadcast actions and fires the
 * profile, interests and country specialities requests, and onPause unregisters it. Each broadcast
 * replaces one list and calls marcar(), which sets the checked flags by id and redraws both lists,
 * so the replies can arrive in any order. Taps change especialidadesUser or interesesUser locally;
 * a speciality is sent at once, interests only from the save button.
 */
package com.cymezo.core.fendalor.views.perfil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.FendalorConstants;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.CircleTransform;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.rest.RestPerfilSource;
import com.cymezo.core.fendalor.model.rest.RestRegistroSource;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.perfil.adapter.EspecialidadesAdapter;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Perfil del usuario (ConfigFragment y la cabecera del menu hamburguesa lo abren con los
 * argumentos title y from). Muestra la foto, que se cambia en SelectPhotoActivity, la lista de
 * especialidades con la del usuario marcada (un toque la cambia), la de intereses (un toque marca
 * o desmarca; se guardan con su botón), el cambio de contraseña y el alta de un código
 * promocional, todo a través de RestPerfilSource.
 */
public class PerfilUsuario extends FendalorFragment {

	/**
	 * Recreated in every onResume with the current activity and irc; the click listeners read this
	 * field when they run.
	 */
	private RestPerfilSource restPerfil;
	/**
	 * Full speciality list of the user's country from the specialities broadcast; positions in
	 * listaEspecialidades index into it.
	 */
	private ArrayList<Especialidad> especialidades = new ArrayList<>();
	/**
	 * Full interest list from the interests broadcast; positions in listaIntereses index into it.
	 */
	private ArrayList<Especialidad> intereses = new ArrayList<>();
	/**
	 * What the user has, replaced by the profile broadcast; its entries are matched to the full
	 * lists by id only, never by object identity.
	 */
	private ArrayList<Especialidad> especialidadesUser = new ArrayList<>();
	private ArrayList<Especialidad> interesesUser = new ArrayList<>();
	private ListView listaEspecialidades;
	private ListView listaIntereses;
	private ImageView foto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.perfil_usuario, container, false);
		String titulo = getResources().getString(R.string.ID_4100_mi_perfil);
		if (getArguments() != null) {
			// Falls back to the default string when the arguments carry no title key.
			titulo = getArguments().getString("title", titulo);
		}
		setTitleToolbar(titulo);

		((TextView) view.findViewById(R.id.perfil_nombre))
				.setText(getActivity().getSharedPreferences("loginPrefs", 0).getString("username", ""));

		foto = (ImageView) view.findViewById(R.id.perfil_foto);
		foto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The newly chosen photo shows up because onResume reloads the stored photo when
				// this screen comes back.
				startActivity(new Intent(getActivity(), SelectPhotoActivity.class));
			}
		});

		listaEspecialidades = (ListView) view.findViewById(R.id.lista_especialidades);
		listaEspecialidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Single choice: the user list is emptied and refilled with the tapped entry, so
				// at most one speciality ends up marked.
				Especialidad especialidad = especialidades.get(position);
				especialidadesUser.clear();
				especialidadesUser.add(especialidad);
				marcar();
				RequestParams params = new RequestParams();
				params.put("especialidad", String.valueOf(especialidad.getId()));
				// Sent on every tap, unlike interests; the mark changes on screen before any reply
				// arrives.
				restPerfil.doUpdateEspecialidades(fendalorWS.getUrlWebService(FendalorConstants.UPDATE_SPECIALITY_URL), params);
			}
		});

		listaIntereses = (ListView) view.findViewById(R.id.lista_intereses);
		listaIntereses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Especialidad interes = intereses.get(position);
				// Toggles by id; e.g. with ids 3 and 7 marked, a tap on 7 removes it and a tap on
				// 5 appends it.
				int marcado = posicion(interesesUser, interes);
				if (marcado >= 0) {
					interesesUser.remove(marcado);
				} else {
					interesesUser.add(interes);
				}
				// Local change only; nothing reaches the server until the save button is pressed.
				marcar();
			}
		});

		view.findViewById(R.id.btn_guardar_intereses).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> ids = new ArrayList<>();
				for (Especialidad interes : interesesUser) {
					ids.add(String.valueOf(interes.getId()));
				}
				RequestParams params = new RequestParams();
				// Ids are joined with commas, e.g. 3 and 5 give "3,5".
				params.put("intereses", TextUtils.join(",", ids));
				restPerfil.doUpdateIntereses(fendalorWS.getUrlWebService(FendalorConstants.UPDATE_INTEREST_URL), params);
			}
		});

		final EditText txtPassword = (EditText) view.findViewById(R.id.txt_password);
		view.findViewById(R.id.btn_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = txtPassword.getText().toString().trim();
				// Whitespace-only input is empty after the trim and gets an alert instead of a
				// request.
				if (pass.length() == 0) {
					alerta(R.string.ID_0320_empty_data);
					return;
				}
				RequestParams params = new RequestParams();
				params.put("password_nueva", pass);
				restPerfil.doUpdatePasswordRequest(fendalorWS.getUrlWebService(FendalorConstants.UPDATE_PASS_URL), params, pass);
				// Cleared as soon as the request is issued, without waiting for its result.
				txtPassword.setText("");
			}
		});

		final EditText txtCodigo = (EditText) view.findViewById(R.id.txt_codigo);
		view.findViewById(R.id.btn_codigo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String codigo = txtCodigo.getText().toString().trim();
				if (codigo.length() == 0) {
					alerta(R.string.ID_4100_debe_introducir_un_codigo);
					return;
				}
				RequestParams params = new RequestParams();
				// The username stored at login identifies the user, or an empty string if none is
				// stored.
				params.put("usermail", getActivity().getSharedPreferences("loginPrefs", 0).getString("username", ""));
				params.put("codigoPromocional", codigo);
				restPerfil.doAddPromoCodeRequest(fendalorWS.getUrlWebService(FendalorConstants.ADD_PROMO_CODE_URL), params);
				txtCodigo.setText("");
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		restPerfil = new RestPerfilSource(getActivity(), irc);
		// The same receiver is registered once per action; the single unregisterReceiver in
		// onPause removes all three registrations.
		requireActivity().registerReceiver(onPerfil, new IntentFilter(RestPerfilSource.ACTION_PERFIL_OK), Context.RECEIVER_NOT_EXPORTED);
		requireActivity().registerReceiver(onPerfil, new IntentFilter(RestPerfilSource.ACTION_INTERESES_OK), Context.RECEIVER_NOT_EXPORTED);
		requireActivity().registerReceiver(onPerfil, new IntentFilter(RestRegistroSource.ACTION_ESPECIALIDADES_OK), Context.RECEIVER_NOT_EXPORTED);
		// Shows the stored photo first; the profile reply may then replace it with the server's
		// one.
		mostrarFoto(SettingsConstants.getPhotoUser(getActivity()));

		// Perfil del usuario, todos los intereses y todas las especialidades de su país
		RequestParams params = new RequestParams();
		params.put("uid", SettingsConstants.getUserID(getActivity()));
		// The three requests are independent, so onPerfil must cope with their replies in any
		// order.
		restPerfil.doGetPerfilRequest(fendalorWS.getUrlWebService(FendalorConstants.GET_PERFIL_URL), params);
		restPerfil.doGetInteresesRequest(fendalorWS.getUrlWebService(FendalorConstants.GET_INTEREST_URL), new RequestParams());
		String country = SettingsConstants.getCountryUser(getActivity());
		RequestParams paramsEsp = new RequestParams();
		paramsEsp.put("country", country);
		// The country goes both into the URL and into the parameters of this request.
		new RestRegistroSource(getActivity(), irc).doGetEspecialidadesRequest(
				fendalorWS.getUrlWebService(FendalorConstants.REGISTER_ESPECIALIDADES_URL, country), paramsEsp, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		requireActivity().unregisterReceiver(onPerfil);
	}

	private BroadcastReceiver onPerfil = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatch by action; anything that matches neither of the first two is handled as the
			// specialities reply, which holds because only three filters are registered.
			if (RestPerfilSource.ACTION_PERFIL_OK.equals(intent.getAction())) {
				// Replaces the user lists rather than merging them, so taps made before this reply
				// are overwritten.
				especialidadesUser = intent.getParcelableArrayListExtra("especialidadesUser");
				interesesUser = intent.getParcelableArrayListExtra("interesesUser");
				mostrarFoto(intent.getStringExtra("fotoUser"));
			} else if (RestPerfilSource.ACTION_INTERESES_OK.equals(intent.getAction())) {
				intereses = intent.getParcelableArrayListExtra("intereses");
				// A new adapter is bound to the new list object, keeping click positions and the
				// intereses field pointing at the same data.
				listaIntereses.setAdapter(new EspecialidadesAdapter(getActivity(), R.layout.row_especialidad, intereses));
			} else {
				especialidades = intent.getParcelableArrayListExtra("especialidades");
				listaEspecialidades.setAdapter(new EspecialidadesAdapter(getActivity(), R.layout.row_especialidad, especialidades));
			}
			// Runs after every reply, so the marks become right once both a full list and the user
			// list have arrived, whatever their order.
			marcar();
		}
	};

	/** Marca en cada lista lo que el usuario tiene en su perfil. */
	private void marcar() {
		for (Especialidad e : especialidades) {
			// The checked flag lives on the objects of the full lists; the user lists only supply
			// ids.
			e.setChecked(posicion(especialidadesUser, e) >= 0);
		}
		for (Especialidad i : intereses) {
			i.setChecked(posicion(interesesUser, i) >= 0);
		}
		// Redraws the visible rows so the new flags show without setting a new adapter.
		listaEspecialidades.invalidateViews();
		listaIntereses.invalidateViews();
	}

	/**
	 * Linear search by id returning the index in lista, or -1; e.g. ids [4, 9] and a search for id
	 * 9 give 1.
	 */
	private static int posicion(ArrayList<Especialidad> lista, Especialidad buscada) {
		for (int i = 0; i < lista.size(); i++) {
			if (lista.get(i).getId() == buscada.getId()) {
				return i;
			}
		}
		return -1;
	}

	private void mostrarFoto(String url) {
		// A null or empty url leaves the current image as it is; a failed load shows default_user,
		// and loaded images go through CircleTransform.
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(getActivity()).load(url).error(R.drawable.default_user).transform(new CircleTransform()).into(foto);
		}
	}
}
