/*
 * Pages a linked list of DocAlert items for a ViewPager carousel. Each page shows a title, a
 * publishing line and an image. Tapping a page marks the alert read locally and on the web
 * service, then opens DocalertsViewActivity with the ids of all items and the tapped index. The
 * image is tried in turn from a local file, then the remote URL, then a bundled asset chosen by
 * position. The constructor sets up the shared REST client and the web-service URL helper that the
 * click handler uses.
 */
package com.cymezo.core.fendalor.views.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.db.alertas.DocalertLocalDataSource;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.tools.FendalorApp;
import com.cymezo.core.fendalor.views.docalerts.DocalertsViewActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarruselAdapter extends PagerAdapter {

	private LinkedList<DocAlert> items;
	private Context context;
	private FendalorWS fendalorWS;
	private FendalorRestClient irc;
	
	public CarruselAdapter(Context context, LinkedList<DocAlert> items) {
		this.items = new LinkedList<DocAlert>();
		this.items = items;
		this.context = context;
		// The client is a shared instance; initClient binds it to this context before any post is
		// made.
		irc = FendalorRestClient.getInstance();
		irc.initClient(this.context);
		fendalorWS = new FendalorWS(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Builds a page and adds it to the container. The page view itself is the key object returned
	 * to the pager, which isViewFromObject relies on.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item = inflater.inflate(R.layout.carrusel_item, null);
		final DocAlert docalert = items.get(position);
		
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The local database and the in-memory item are both marked read, so the change
				// shows without a reload.
				DocalertLocalDataSource dds = new DocalertLocalDataSource(context);
				dds.open();
				dds.markAsRead(docalert.getId());
				dds.close();
				
				docalert.setRead(1);
				
				// Marcado como leído en la web
				RequestParams params = new RequestParams();
				params.put("nid", String.valueOf(docalert.getId()));
				// The handlers only defer to the superclass, so the web result is not acted on;
				// the local read mark stays whatever the outcome.
				irc.post(fendalorWS.getUrlWebService("/services/rest/docalerts/markAsRead.json"), params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
						super.onSuccess(statusCode, headers, response);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
				});
				
				// ids and imgarray are parallel lists over every carousel item, in carousel order.
				// current indexes both, so the viewer can page through all alerts starting at the
				// tapped one.
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (int i = 0; i < items.size(); i++) {
					ids.add(items.get(i).getId());
				}
				ArrayList<Integer> imgarray = new ArrayList<Integer>();
				for (int i = 0; i < items.size(); i++) {
					// Items without an image record contribute their default image id, which keeps
					// imgarray the same length as ids.
					if (items.get(i).getImagen() != null)
						imgarray.add(items.get(i).getImagen().getId());
					else
						imgarray.add(items.get(i).getIdImagDefault());
				}
				Intent iDoc = new Intent(context, DocalertsViewActivity.class);
				iDoc.putExtra("ids", ids);
				iDoc.putExtra("current", position);
				iDoc.putExtra("imgids", imgarray);
				context.startActivity(iDoc);
			}
		});
		
		TextView titulo = (TextView) item.findViewById(R.id.ca_titulo); 
		TextView modulo = (TextView) item.findViewById(R.id.ca_resumen);
		
		final ImageView imagen = (ImageView) item.findViewById(R.id.ca_imagen);
				
		// Title and publishing text are parsed as HTML; the publishing line is wrapped in italics.
		titulo.setText(Html.fromHtml(docalert.getTitle()));
		modulo.setText(Html.fromHtml("<i>" + docalert.getPublishing() + "</i>"));
		try {
			if (docalert.getImagen() != null) {
				// Añadir imagen
				File f = context.getFileStreamPath(docalert.getImagen().getId()+ "_" + docalert.getImagen().getFormato());
				if (f!=null && f.exists()) {
					// A dedicated Picasso instance is built so this listener can clear the image
					// caches whenever a load of the local file fails.
					Picasso.Builder builder = new Picasso.Builder(context);
		            builder.listener(new Picasso.Listener()
		            {
		                @Override
		                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception)
		                {
		                	exception.printStackTrace();
		                	Utils.clearImageDiskCache(context.getApplicationContext().getCacheDir());
		                	Utils.deleteDirectoryTree(context.getCacheDir());
		                }
		            });
		            final Picasso built = builder.build();
		            built.load(f).fit().centerCrop().into(imagen, new com.squareup.picasso.Callback() {
		                @Override
		                public void onSuccess() {
		                	built.shutdown();
		                }
		                @Override
		                public void onError() {
		                	built.shutdown();
		                	((FendalorApp)((Activity)context).getApplication()).clearPicassoCache();
		                	Utils.clearImageDiskCache(context.getApplicationContext().getCacheDir());
		                	Utils.deleteDirectoryTree(context.getCacheDir());
		                	if (!docalert.getImagen().getUrl().equals("")) {
								Picasso.with(context).load(docalert.getImagen().getUrl()).fit().centerCrop().into(imagen, new com.squareup.picasso.Callback() {
					                @Override
					                public void onSuccess() {
					                	
					                }
					                @Override
					                public void onError() {
									     setDefaultImagen(imagen, position);
					                }
					            });
							} else {
								setDefaultImagen(imagen, position);
							}
		                }
		            });
		            
					LogFendalor.d("PICASSO", "img path " + f.getAbsolutePath());
				} else {
					if (!docalert.getImagen().getUrl().equals("")) {
						Picasso.with(context).load(docalert.getImagen().getUrl()).fit().centerCrop().error(R.drawable.thumb_docalert3).into(imagen);
					} else {
						setDefaultImagen(imagen, position);
					}
				}
			} else {
				int imgid = docalert.getIdImagDefault();
				if (imgid > 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("file:///android_asset/imgs/");
					sb.append("carrusel");
					sb.append(imgid);
					sb.append(".jpg");
					String uri = sb.toString();
					Picasso.with(context).load(uri).fit().centerCrop().into(imagen, new com.squareup.picasso.Callback() {
		                @Override
		                public void onSuccess() {
		                	
		                }
		                @Override
		                public void onError() {
						     setDefaultImagen(imagen, position);
		                }
		            });
				} else {
				     setDefaultImagen(imagen, position);
				}
			}
		} catch (Exception e) {
			 LogFendalor.e("Carrusel", "error en carrusel", e);
		}
		
		container.addView(item);
		
		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of carrusel_item to be a RelativeLayout, otherwise removal
		// throws a ClassCastException.
		container.removeView((RelativeLayout) object);
	}
	
	/**
	 * Positions 0 to 4 map to assets carrusel1 to carrusel5, each with a matching drawable if the
	 * asset fails. Any later position reuses carrusel4 and thumb_docalert4.
	 */
	private void setDefaultImagen(ImageView imagen, int position) {
		switch (position) {
		case 0:
			Picasso.with(context).load("file:///android_asset/imgs/carrusel1.jpg").fit().centerCrop().error(R.drawable.thumb_docalert1).into(imagen);
			break;
		case 1:
			Picasso.with(context).load("file:///android_asset/imgs/carrusel2.jpg").fit().centerCrop().error(R.drawable.thumb_docalert2).into(imagen);
			break;
		case 2:
			Picasso.with(context).load("file:///android_asset/imgs/carrusel3.jpg").fit().centerCrop().error(R.drawable.thumb_docalert3).into(imagen);
			break;
		case 3:
			Picasso.with(context).load("file:///android_asset/imgs/carrusel4.jpg").fit().centerCrop().error(R.drawable.thumb_docalert4).into(imagen);
			break;
		case 4:
			Picasso.with(context).load("file:///android_asset/imgs/carrusel5.jpg").fit().centerCrop().error(R.drawable.thumb_docalert5).into(imagen);
			break;
		default:
			Picasso.with(context).load("file:///android_asset/imgs/carrusel4.jpg").fit().centerCrop().error(R.drawable.thumb_docalert4).into(imagen);
			break;
		}
	}
}
