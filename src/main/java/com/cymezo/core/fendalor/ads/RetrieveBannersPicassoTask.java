/*
 * Fetches one ad banner for a named zone from an ad server and shows it in an ImageView, or shows
 * the locally cached banner when the device is offline. doInBackground takes the view, the zone
 * and extra request parameters, then obtenerAdsNew posts them and parseBanner turns the XML reply
 * into a Banner. onPostExecute runs on the UI thread: it loads the image with Picasso, wires the
 * click, caches the banner row and image file, and starts SincronizeBannersTask to push impression
 * stats. Offline displays are recorded through saveEstadisticasOffLine so they can be sent later.
 */
package com.cymezo.core.fendalor.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.navigation.NavigationCore;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.task.SaveImagenTask;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.ads.BannerDataSource;
import com.cymezo.core.fendalor.model.db.ads.StatsBannersDataSource;
import com.cymezo.core.fendalor.model.entities.ads.Banner;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RetrieveBannersPicassoTask extends AsyncTask<Object, Void, Banner> {

	/**
	 * Target view; set in doInBackground and used later from onPostExecute and from the Picasso
	 * and click callbacks.
	 */
	private ImageView mImg;
	private NavigationCore navigation;
	private Context context;
	public static final String AFFILIATE_NAME = "FENDALOR_MOBILE";
	public static final String OS_NAME = "ANDROID";
	public static String TAG = "RetrieveBannersPicassoTask";
	private String uid;
	private String zoneName;
	/**
	 * Extra POST parameters from the caller; replaced by params[2] in doInBackground and merged
	 * after the fixed parameters in obtenerAdsNew.
	 */
	private HashMap<String, String> listaParam = new HashMap<String, String>();

	public RetrieveBannersPicassoTask(Context context) {
		super();
		this.context = context;

	}

	@Override
	protected Banner doInBackground(Object... params) {

		// Arguments must come in this order: the ImageView, the zone name, then a HashMap of extra
		// parameters. A different type or a shorter array throws here.
		mImg = (ImageView) params[0];
		this.zoneName = (String) params[1];
		this.listaParam = (HashMap<String, String>) params[2];

		LogFendalor.d("OpenX", zoneName);

		// Built here so the click listeners attached later in onPostExecute can reuse it.
		navigation = new NavigationCore(context);
		uid = SettingsConstants.getUserID(context);
		LogFendalor.d("OpenX", "uid " + uid);

		return obtenerAdsNew();

	}

	@Override
	protected void onPostExecute(Banner banner) {
		super.onPostExecute(banner);
		try {

			// A banner with content came from the server this time. Otherwise the else branch
			// chooses between hiding the view and showing the cached banner.
			if (banner.getBannerContent() != null
					&& banner.getBannerContent() != "") {

				// Stores the image in app storage under banner_<id> on a separate task; the
				// offline branch reads back this same file name.
				saveImagenBanner(banner);

				LogFendalor.d("OpenX", banner.getBannerContent());
				final String urlBanner = banner.getBannerContent();

				try {

					// Prefers the stored file. The save above runs in parallel, so the file may
					// not exist yet. In that case onError retries with the remote URL, and the
					// view is hidden only if that also fails.
					File ficheroImagen = context.getFileStreamPath("banner_"
							+ banner.getBannerID());
					if (ficheroImagen != null) {
						// Si la imagen está en archivo cargarla
						Picasso.with(context).load(ficheroImagen)
								.into(mImg, new Callback() {

									@Override
									public void onSuccess() {
										mImg.setVisibility(View.VISIBLE);
									}

									@Override
									public void onError() {
										Picasso.with(context)
												.load(urlBanner)
												.into(mImg,
														new Callback() {

															@Override
															public void onSuccess() {
																mImg.setVisibility(View.VISIBLE);
															}

															@Override
															public void onError() {
																mImg.setVisibility(View.GONE);
															}

														});
									}
								});
					} else {
						// cargar la imagen desde la URL
						Picasso.with(context).load(urlBanner)
								.into(mImg, new Callback() {

									@Override
									public void onSuccess() {
										mImg.setVisibility(View.VISIBLE);
									}

									@Override
									public void onError() {
										mImg.setVisibility(View.GONE);
									}

								});
					}

					// Only clickable banners get a listener, and here every click URL goes through
					// the in-app dispatcher.
					if (banner.isAllowsClick()) {

						final String url = banner.getClickUrl();
						final String title = banner.getTitle();

						mImg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								LogFendalor.d("URL_BANNER", url);
								navigation.goFendalorUrlDispatcher(url, title);

							}
						});
					}

				} catch (Exception e) {
					LogFendalor.e(TAG, "Exception", e);
				}

				// Caches the banner row for the zone so the offline branch can find it through
				// getBannerByZone.
				saveBanner(banner);

				// Sincronizar estadisticas si hay algo pendiente
				new SincronizeBannersTask(this.context).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);

			} else {
				LogFendalor.d("OpenX", "No banners");

				// Online with no banner means the server sent none for this zone, so the view is
				// hidden and the zone's cached banner is dropped. Offline, the last cached banner
				// is shown instead.
				if (Utils.isOnline(context)) {
					mImg.setVisibility(View.GONE);
					deleteBannerbyZone(zoneName);
				} else {
					// OFF
					BannerDataSource bds = new BannerDataSource(context);
					bds.open();
					final Banner offBanner = bds.getBannerByZone(zoneName);
					bds.close();
					if (offBanner != null) {

						File ficheroImagenBanner = context
								.getFileStreamPath("banner_"
										+ offBanner.getBannerID());

						if (ficheroImagenBanner != null) {
							Picasso.with(context).load(ficheroImagenBanner)
									.into(mImg, new Callback() {

										@Override
										public void onSuccess() {
											// Guarda estadisticas offline
											saveEstadisticasOffLine(zoneName,
													offBanner.getBannerID());
											mImg.setVisibility(View.VISIBLE);
										}

										@Override
										public void onError() {
											mImg.setVisibility(View.GONE);
										}
									});
						}

						if (offBanner.isAllowsClick()) {

							final String url = offBanner.getClickUrl();
							final String title = offBanner.getTitle();

							mImg.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									LogFendalor.d("URL_BANNER", url);

									// Offline clicks accept both spellings of the app scheme for
									// the dispatcher and open any other URL with ACTION_VIEW.
									if (url.contains("fendaLor://")
											|| url.contains("fendalor://")) {
										navigation.goFendalorUrlDispatcher(url,
												title);

									} else {
										Intent i = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(url));
										context.startActivity(i);

									}
								}
							});
						}
					}

				}

			}
		} catch (Exception e) {
			LogFendalor.e(TAG, "Exception", e);

		}
	}

	/**
	 * Returns an empty Banner when offline or when the request or parsing fails, and onPostExecute
	 * treats that as no banner. The zone is set only after a reply has been read. The context must
	 * be an Activity because the screen width comes from its window manager.
	 */
	private synchronized Banner obtenerAdsNew() {
		Banner banner = new Banner();

		if (Utils.isOnline(context)) {
			// The base address can be overridden with the fendalor.backend system property;
			// otherwise a built-in default is used.
			String urlOpenX = System.getProperty("fendalor.backend", "https://ads01.adserver.example") + "/www/delivery/ws/get_banner.php";
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			// Screen width in pixels, sent as the w parameter, for example w=1080 on a
			// 1080-pixel-wide display.
			int width = Integer.valueOf(metrics.widthPixels);

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("affiliate_name", AFFILIATE_NAME);
			parameters.put("zone_name", this.zoneName);
			parameters.put("uid", this.uid);
			parameters.put("os", OS_NAME);
			parameters.put("w", String.valueOf(width));

			// Parametros adicionales si los hay
			for (String claveparam : this.listaParam.keySet()) {
				parameters.put(claveparam, this.listaParam.get(claveparam));
			}
			String data = getEncodedData(parameters);

			BufferedReader reader = null;
			try {
				URL url = new URL(urlOpenX);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				wr.flush();

				StringBuilder sb = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				String strResponse = sb.toString();
				// Only a reply that mentions bannerContent is parsed; any other body leaves the
				// banner empty.
				if (strResponse.contains("bannerContent")) {
					banner = parseBanner(strResponse);
				}
				banner.setZone(this.zoneName);

			} catch (Exception e) {
				LogFendalor.e(TAG, "UnsupportedEncodingException", e);

			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return banner;
	}

	/**
	 * Codifica los parametros del POST
	 */
	private String getEncodedData(Map<String, String> parameters) {
		StringBuilder data = new StringBuilder();
		try {
			for (String key : parameters.keySet()) {
				String value = null;
				try {
					value = URLEncoder.encode(parameters.get(key), "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				if (data.length() > 0) {
					data.append("&");
				}
				data.append(key + "=" + value);
			}
		} catch (Exception e) {
		}
		return data.toString();
	}

	private Banner parseBanner(String cadena) {

		NodeList bannerXML;
		Banner banner = new Banner();
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		InputSource is;
		Document doc;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejects DOCTYPE declarations and turns off entity expansion so the reply cannot
				// pull in external entities. If the parser does not support the feature, the error
				// is ignored.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// el parser no admite la opcion
			}
			dbf.setExpandEntityReferences(false);

			db = dbf.newDocumentBuilder();
			is = new InputSource();
			is.setCharacterStream(new StringReader(cadena));
			doc = db.parse(is);
			bannerXML = doc.getElementsByTagName("root");

			// Each root element overwrites the same Banner, so with several roots the last one
			// wins. A missing or non-numeric bannerId throws; the catch logs it and the banner
			// comes back with only the fields set so far.
			for (int i = 0; i < bannerXML.getLength(); i++) {
				Element ele = (Element) bannerXML.item(i);
				banner.setBannerID(Integer.valueOf(getValue(ele, "bannerId")));

				// el clickurl puede venir precedido de la URL de tracking;
				// se queda con la parte desde fendaLor://
				String clickUrl = URLDecoder.decode(getValue(ele, "clickUrl"),
						"UTF-8");
				LogFendalor.d("clickurl", clickUrl);
				if (clickUrl.contains("fendaLor://")) {
					String partes[] = clickUrl.split("fendaLor://");
					clickUrl = "fendaLor://" + partes[1];
				}

				banner.setClickUrl(clickUrl);
				banner.setBannerContent(getValue(ele, "bannerContent"));
				// Any value other than the exact string 1, including a missing tag, makes the
				// banner non-clickable.
				banner.setAllowsClick(getValue(ele, "allowsClick").equals("1"));
				banner.setTitle(getValue(ele, "title"));

			}
			return banner;
		} catch (Exception e) {
			LogFendalor.e(TAG, "parseBanner", e);

		}
		return banner;

	}

	/**
	 * Reads the text of the first descendant with the given tag name, or an empty string when
	 * there is none.
	 */
	public String getValue(Element item, String str) {

		NodeList n = item.getElementsByTagName(str);
		return this.getElementValue(n.item(0));
	}

	/**
	 * Returns the value of the first direct text child. An element that is null, has no children
	 * or has no text child yields an empty string.
	 */
	public final String getElementValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	private void saveImagenBanner(Banner banner) {

		try {
			List<String> urlList = new ArrayList<String>();
			urlList.add(banner.getBannerContent());
			List<String> nameList = new ArrayList<String>();
			nameList.add("banner_" + banner.getBannerID());

			new SaveImagenTask(this.context).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, urlList, nameList);

		} catch (Exception e) {
		}
	}

	private void deleteBannerbyZone(String zone) {

		BannerDataSource bds = new BannerDataSource(context);
		bds.open();
		bds.deleteBannerByZone(zone);
		bds.close();

	}

	private void saveBanner(Banner banner) {
		BannerDataSource bds = new BannerDataSource(context);
		bds.open();
		bds.addBanner(banner);
		bds.close();
	}

	private void saveEstadisticasOffLine(String zone, int bannerID) {
		StatsBannersDataSource sbds = new StatsBannersDataSource(context);
		sbds.open();
		// Timestamp in whole seconds since the epoch, narrowed to int.
		sbds.addStatsBanner((int) (System.currentTimeMillis() / 1000), zone, bannerID);
		sbds.close();
	}

}
