/*
 * Shows a list of legal items read from a local configuration data source and opens a detail
 * screen for the one the user taps. onCreateView inflates the layout, sets the toolbar title and
 * wires the tap handler. onResume then calls loadData, which rebuilds the adapter every time the
 * fragment comes back to the foreground, so the tap handler reads from whichever adapter was set
 * last. A tap passes the item's id and title to LegalActivity as the "page" and "title" extras.
 */
package com.cymezo.core.fendalor.views.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.about.ConfiguracionDataSource;
import com.cymezo.core.fendalor.model.entities.about.ItemLegal;
import com.cymezo.core.fendalor.tools.FendalorFragment;

import java.util.ArrayList;

public class AboutUsFragment extends FendalorFragment {
	protected static final String TAG = "AboutUsFragment";
	private ListView lista;
	private MiAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this call the fragment's onCreateOptionsMenu below would not be invoked.
		setHasOptionsMenu(true);
		
		//MOSTRAMOS LAYOUT
		View rootView = inflater.inflate(R.layout.aboutus_view, container, false);
		
		
		//TITULO
		setTitleToolbar(getResources().getString(R.string.ID_0510_sobre_fendalor));
		
       
        //LISTA
        this.lista = (ListView) rootView.findViewById(R.id.listview);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter is assigned in loadData during onResume, which runs after
				// onCreateView, so it exists before any row can be tapped.
				ItemLegal item = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), LegalActivity.class);
				intent.putExtra("page", item.getId());
				intent.putExtra("title", item.getTitulo());

				startActivity(intent);
			}
       });
             
		return rootView;		
	}

	public void onResume(){
		super.onResume();
		loadData();
	}
	/**
	 * Opens the data source, reads every item into a list, binds it and then closes the source;
	 * the list is fully read before close, so the adapter does not depend on the open connection.
	 */
	private void loadData() {
		ConfiguracionDataSource datasource = new ConfiguracionDataSource(getActivity());
		datasource.open();
		
		ArrayList<ItemLegal> values = datasource.getItemsLegalFromConfiguracion();
    	   	  	
    	
    	// A fresh adapter replaces the previous one on each resume, so changes in the stored items
    	// appear when the user returns to this screen.
    	this.adapter = new MiAdapter(getActivity(), R.layout.row_notas, values);
    	lista.setAdapter(this.adapter);
    	
       	datasource.close();
	}
	
	
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host activity, so only the home menu entries are
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	/**
	 * Keeps its own reference to the list passed to super; getCount and getItem read that list
	 * directly, and each row shows only the item's title.
	 */
	public class MiAdapter extends ArrayAdapter<ItemLegal> {
		  private final Context context;
		  private final ArrayList<ItemLegal> values;
	
		  public MiAdapter(Context context, int id, ArrayList<ItemLegal> values) {
	          super(context, id, values);
	         
	          this.context = context;
	          this.values = values;
	      }
	      
	     
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	          LayoutInflater inflater = (LayoutInflater) context
	                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	          
	          // A new row is inflated on every call; convertView is not reused.
	          View rowView = inflater.inflate(R.layout.row, parent, false);
	          
	          TextView textView = (TextView) rowView.findViewById(R.id.TextView01);
	          textView.setText(values.get(position).getTitulo());
	          
	          return rowView;
	      }
	      
	      @Override
	      public int getCount() {
	          return values.size();
	      }
	
	      @Override
	      public ItemLegal getItem(int position) {
	          return ((ItemLegal) values.get(position));
	      }

	       
	}
}
