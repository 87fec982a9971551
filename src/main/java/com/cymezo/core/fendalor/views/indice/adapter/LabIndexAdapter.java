/*
 * Shows NavIndex entries, one name per row, and supplies the letter index used by the list view's
 * fast scroller. The constructor builds the index once: a map from each upper-case first letter to
 * the first position that has it, and a sorted array of those letters as section labels.
 * getPositionForSection goes through both, so they must be rebuilt if the list changes.
 */
package com.cymezo.core.fendalor.views.indice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.indice.NavIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LabIndexAdapter extends ArrayAdapter<NavIndex> implements SectionIndexer {

	private final Context context;
	private final List<NavIndex> laboratorios;
	private String letter = "";
	String[] sections;
	HashMap<String, Integer> alphaIndexer;

	public LabIndexAdapter(Context context, int textViewResourceId, List<NavIndex> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.laboratorios = objects;

		// map each upper-case initial letter to the first position where it appears
		alphaIndexer = new HashMap<String, Integer>();
		// Every name must have at least one character, because substring(0, 1) throws on an empty
		// string. An empty list simply gives no sections.
		int size = laboratorios.size();
		for (int x = 0; x < size; x++) {
			NavIndex s = laboratorios.get(x);
			String ch = s.getName().substring(0, 1);

			ch = ch.toUpperCase();

			// Only the first occurrence of a letter is kept. For names Alfa, Beta, Arco the map
			// holds A to 0 and B to 1, so A points at the earliest row even in an unsorted list.
			if (!alphaIndexer.containsKey(ch))
				alphaIndexer.put(ch, x);
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		// Sorting puts the section labels in alphabetical order, so section 0 is the smallest
		// letter present.
		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

	}

	@Override
	public int getCount() {
		return laboratorios.size();

	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {

		// Every entry of sections is a key of alphaIndexer, so any index from 0 to sections.length
		// minus one finds a position.
		return alphaIndexer.get(sections[section]);

	}

	@Override
	public Object[] getSections() {

		return sections;
	}

	@Override
	public NavIndex getItem(int position) {
		return laboratorios.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// assign the view we are converting to a local variable
		View v = convertView;

		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = inflater.inflate(R.layout.row, null);
		}
		
		NavIndex indexObj = laboratorios.get(position);

		TextView tv = (TextView) v.findViewById(R.id.TextView01);
		tv.setText(indexObj.getName());

		return v;
	}

}
