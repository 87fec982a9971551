/*
 * Builds one DocalertFragment per page from the alert-id and image-id lists the activity passes
 * in, pairing entries by index. Both lists must therefore be at least as long as the page count.
 * FragmentStatePagerAdapter keeps only nearby fragments plus their saved state, and ViewPager asks
 * for each page through getItem.
 */
package com.cymezo.core.fendalor.views.docalerts.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.views.docalerts.DocalertFragment;

import java.util.ArrayList;

public class DocalertPagerAdapter extends FragmentStatePagerAdapter {
	private Context context = null;
	private ArrayList<Integer> idsDocalerts = new ArrayList<Integer>(); 
	/**
	 * Read at the same index as idsDocalerts for every page.
	 */
	private ArrayList<Integer> idsImagenes; 

	public DocalertPagerAdapter(Context context, FragmentManager fm, ArrayList<Integer> idsDocalerts,ArrayList<Integer> idsImagenes) {
		super(fm);
		this.context = context;
		this.idsDocalerts = idsDocalerts;
		this.idsImagenes = idsImagenes;
	}

	@Override
	public int getCount() {
		// The page count follows only the alert list.
		return this.idsDocalerts.size();
	}

	@Override
	public Fragment getItem(int position) {
		
		try{
			// Every position builds a fragment, each with identical arguments. An exception, such
			// as a missing image id, is logged and yields null.
			if(position == 0){
				return (Fragment) DocalertFragment.newInstance(idsDocalerts.get(position),position,idsImagenes.get(position));
			}else if(position == 1){
				return (Fragment) DocalertFragment.newInstance(idsDocalerts.get(position),position,idsImagenes.get(position));
			}else if(position == 2){
				return (Fragment) DocalertFragment.newInstance(idsDocalerts.get(position),position,idsImagenes.get(position));
			}else if(position == 3){
				return (Fragment) DocalertFragment.newInstance(idsDocalerts.get(position),position,idsImagenes.get(position));
			}else{
				return (Fragment) DocalertFragment.newInstance(idsDocalerts.get(position),position,idsImagenes.get(position));
			}
			
		}catch(Exception e){
			LogFendalor.e("DocalertPagerAdapter", "error en adapter",e);	
		}
		return null;
	}
	
	
	@Override
	public String getPageTitle(int position) {
		
		// Titles take the total from getCount(): with three pages, position 2 gives "Alerta 3 de 3",
		// and anything above 4 gives plain "Alerta".
		if(position == 0){
			return "Alerta 1 de " + getCount();
		}else if(position == 1){
			return "Alerta 2 de " + getCount();
		}else if(position == 2){
			return "Alerta 3 de " + getCount();
		}else if(position == 3){
			return "Alerta 4 de " + getCount();
		}else if(position == 4){
			return "Alerta 5 de " + getCount();
		}
		
		return "Alerta";
	}
	

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
}
