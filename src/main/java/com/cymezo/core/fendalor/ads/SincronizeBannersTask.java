/*
 * Uploads the locally stored banner impression stats to the ad server and deletes them once the
 * server confirms. doInBackground reads every stored stat, remembers the id of the last one in
 * ultimoStatEnviado, packs the stats into a JSON array and hands the request to
 * doSendStatsBanners. The POST completes asynchronously through the shared FendalorRestClient, and
 * its success handler parses the XML reply and deletes the stats up to the remembered id.
 */
package com.cymezo.core.fendalor.ads;

import android.content.Context;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.db.ads.StatsBannersDataSource;
import com.cymezo.core.fendalor.model.entities.ads.OpenXstat;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SincronizeBannersTask extends AsyncTask<Void, Void, Void> {

	private FendalorRestClient irc;
	private Context context;
	/**
	 * Id of the last stat in the uploaded batch. It is written in doInBackground, read in the
	 * success callback, and left at 0 when nothing is sent.
	 */
	private int ultimoStatEnviado;
	protected static final String TAG = "SincronizeBannersTask";

	public SincronizeBannersTask(Context context) {
		super();
		this.context = context;

	}

	@Override
	protected Void doInBackground(Void... arg0) {

		irc = FendalorRestClient.getInstance();
		irc.initClient(context);

		StatsBannersDataSource sbds = new StatsBannersDataSource(context);
		sbds.open();

		List<OpenXstat> stats = sbds.getAllStatsBanners();

		// With no stored stats, no request is made.
		if (stats.size() > 0) {
			// The last row of the list sets the bound for the later delete; for example, rows with
			// ids 3, 7 and 9 set it to 9.
			ultimoStatEnviado = stats.get(stats.size() - 1).getStatID();

			// Crear un ARRAY
			JSONArray jsonArray = new JSONArray();

			// Tratarla toda
			for (int i = 0; i < stats.size(); i++) {
				OpenXstat stat = stats.get(i);
				// Pasarla a un json
				JSONObject obj = new JSONObject();
				try {
					obj.put("stat_id", stat.getStatID());
					obj.put("timestamp", stat.getTimestamp());
					obj.put("zone_name", stat.getZoneName());
					obj.put("banner_id", stat.getBannerID());

				} catch (JSONException e) {
				}

				// Insertarla en la ARRAY
				jsonArray.put(obj);
			}

			try {
				RequestParams params = new RequestParams();
				params.put("affiliate_name", "FENDALOR_MOBILE");
				// All stats travel as one form field holding the JSON text, such as
				// [{"stat_id":9,"timestamp":...,"zone_name":"home","banner_id":42}].
				params.put("stats", jsonArray.toString());

				doSendStatsBanners(
						System.getProperty("fendalor.backend", "https://ads01.adserver.example") + "/www/delivery/ws/push_stats.php",
						params);
			} catch (Exception e) {
				LogFendalor.e(TAG, "Error sincronizando banners");
			}
		}

		// The datasource is closed right after the post is queued; the success handler opens its
		// own one for the delete.
		sbds.close();

		return null;
	}

	/**
	 * Envia las estadisticas en un POST
	 * 
	 * @param url
	 * @param params
	 */
	protected void doSendStatsBanners(String url, RequestParams params) {

		irc.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers,
					byte[] responseBody) {
				String strResponse = new String(responseBody);
				LogFendalor.d(TAG, "Sincronizado correctamente: " + strResponse);

				// Stats are deleted only when the reply reports success, so an upload that fails
				// or is not confirmed leaves them in place for the next run.
				if (parseResponse(strResponse)) {
					// borrar de la BD las estadisticas enviadas
					StatsBannersDataSource bds = new StatsBannersDataSource(
							context);
					bds.open();
					bds.deleteStatsBannersHasta(ultimoStatEnviado);
					bds.close();
					LogFendalor.d(TAG, "Borrados datos de OpenX");

				}

			}

			@Override
			public void onFailure(int i, Header[] headers,
					byte[] responseBody,
					Throwable error) {

				LogFendalor.e("LOGOUT", "handleFailureMessage Error en logout: "
						+ responseBody, error);

			}

			/**
			 * Le paso la respuesta y me la parsea
			 */
			private boolean parseResponse(String cadena) {

				NodeList bannerXML;
				DocumentBuilderFactory dbf;
				DocumentBuilder db;
				InputSource is;
				Document doc;

				boolean castSucess = false;
				try {
					dbf = DocumentBuilderFactory.newInstance();
					try {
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

					// With several root elements, the last success value decides. A parse error or
					// a missing success tag returns false.
					for (int i = 0; i < bannerXML.getLength(); i++) {
						Element ele = (Element) bannerXML.item(i);
						castSucess = getValue(ele, "success").equals("1");
					}
					
				} catch (Exception e) {
					LogFendalor.e(TAG, "parseBanner", e);

				}
				return castSucess;

			}

			// Same lookup as in RetrieveBannersPicassoTask: the first descendant's first direct
			// text child, or an empty string.
			public String getValue(Element item, String str) {

				NodeList n = item.getElementsByTagName(str);
				return this.getElementValue(n.item(0));
			}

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

		});
	}

}
