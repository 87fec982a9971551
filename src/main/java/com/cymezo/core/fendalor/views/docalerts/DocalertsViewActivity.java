/*
 * Shows a swipeable pager of alerts. The alert ids, the matching image ids and the starting index
 * come from the launching Intent under "ids", "imgids" and "current". Each page comes from
 * DocalertPagerAdapter. Every page selection marks that alert read in DocalertLocalDataSource,
 * then sends a left or right swipe event when the index changes and a screen event carrying id_alerta. Fragments passed
 * to loadFragment go into the container as back-stack entries.
 */
package com.cymezo.core.fendalor.views.docalerts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.alertas.DocalertLocalDataSource;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorCallback;
import com.cymezo.core.fendalor.views.docalerts.adapter.DocalertPagerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class DocalertsViewActivity extends FendalorActivity implements FendalorCallback {

	protected final static String TAG = "DocalertsViewActivity";
	private ArrayList<Integer> idsDocalerts = new ArrayList<Integer>(); 
	private ArrayList<Integer> idsImagenes = new ArrayList<Integer>(); 
	/**
	 * Index of the last page shown, set in onCreate and in onPageSelected, and compared with each
	 * new selection to tell the swipe direction.
	 */
	int pageOld = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docalert_viewpager);
		initializeToolbar();
		setTitleToolbar(getResources().getString(R.string.ID_3300_titulo_controller));

	    idsDocalerts = getIntent().getIntegerArrayListExtra("ids");
		int current = getIntent().getIntExtra("current", 0);
		idsImagenes = getIntent().getIntegerArrayListExtra("imgids");
		
		ViewPager viewpager = (ViewPager)findViewById(R.id.pager);
		DocalertPagerAdapter adapter = new DocalertPagerAdapter(this, getSupportFragmentManager(),idsDocalerts,idsImagenes);
		viewpager.setAdapter(adapter);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
			try{
					// A data source is opened and closed for each selection. A failure here, or an
					// index past the list, is swallowed by the outer catch and also skips both
					// trace events.
					DocalertLocalDataSource	ds = new DocalertLocalDataSource(DocalertsViewActivity.this );
					ds.open();
					ds.markAsRead(idsDocalerts.get(position));
					ds.close();
					// Equal indexes send no swipe event; e.g. pageOld 3 and position 2 sends Left.
					if(pageOld > position ){
						sendTrazaEvent("/Docalerts/Interior/Evento/Left", null);
					}else if(pageOld < position){
						sendTrazaEvent("/Docalerts/Interior/Evento/Right", null);
					}
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("id_alerta", idsDocalerts.get(position));
					} catch (Exception e) {}
					sendTrazaScreen("/Docalerts/Interior/Mostrada", jsonObj);
					
					pageOld = position;							
				}catch(Exception e){}
			}
		});

		if(idsDocalerts.size() > 0){
			// Seeds pageOld so the first swipe is compared against the starting page.
			pageOld = current;
			viewpager.setCurrentItem(current); 
			// ViewPager reports a selection only when the item changes, so starting on item 0
			// fires no onPageSelected and the screen event is sent here instead.
			if(current == 0){
				JSONObject jsonObj = new JSONObject();
				try{
					jsonObj.put("id_alerta", idsDocalerts.get(current));
				}catch(Exception e){}
				sendTrazaScreen("/Docalerts/Interior/Mostrada", jsonObj);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The toolbar's up arrow behaves like the back button.
	    if (item.getItemId() == android.R.id.home) {
	        super.onBackPressed();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}


	@Override
	public void loadFragment(Fragment fragment) {
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();		
		// Replaces the fragment when the container already holds one and adds it otherwise. Both
		// cases go on the back stack, so back returns to the previous content.
		if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            transaction.replace(R.id.container, fragment);
        } else {
            transaction.add(R.id.container, fragment);
        }
        transaction.addToBackStack(null);
        transaction.commit();
	}

	@Override
	public void loadAccion(String accion, Bundle args) {}
	
	
}
