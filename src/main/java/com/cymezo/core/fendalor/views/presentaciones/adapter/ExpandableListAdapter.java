/*
 * Backs an expandable list of filter options in which each group is a header string and its
 * children are the FiltroPresentaciones stored in the map under that header. Group rows reuse
 * convertView and swap the arrow icon to match the expanded state. Child rows are inflated fresh,
 * with a checkbox bound to the child's selected flag. Ticking a checkbox clears every flag in the
 * same group before setting the new one, so at most one child per group stays selected, and
 * notifyDataSetChanged then redraws all rows from the flags.
 */
package com.cymezo.core.fendalor.views.presentaciones.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.presentaciones.FiltroPresentaciones;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    /**
     * Every header in the header list must be a key here; a header with no entry makes get return
     * null, and getChildrenCount or getChild then throws NullPointerException.
     */
    private HashMap<String, List<FiltroPresentaciones>> _listDataChild;

    public ExpandableListAdapter(Context contexto, List<String> lista_header,
                                 HashMap<String, List<FiltroPresentaciones>> lista_hijos) {
        this._context = contexto;
        this._listDataHeader = lista_header;
        this._listDataChild = lista_hijos;
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    /**
     * IDs are plain positions, which is why hasStableIds returns false: an ID names a slot, not an
     * item, once the lists change.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.group_indicator);
        // Expanded groups get the down arrow and collapsed ones the next arrow; this is set on
        // every call because a reused convertView keeps the previous group's icon.
        int imageResourceId = isExpanded ? R.drawable.icon_flecha_desplagada_small : R.drawable.flecha_siguiente;
        imageView.setImageResource(imageResourceId);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final FiltroPresentaciones child = (FiltroPresentaciones) getChild(groupPosition, childPosition);

        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new view, so the checkbox never carries a listener left over from
        // another row.
        View view = infalInflater.inflate(R.layout.list_item, null);

        TextView textview = (TextView) view.findViewById(R.id.lblListItem);
        textview.setText(child.getNombre());

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_item);
        // Setting the state before the listener is attached keeps this first assignment from
        // firing onCheckedChanged; the second setChecked below passes the same value, so it
        // changes nothing and fires nothing.
        checkBox.setChecked(child.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing the group first gives radio-style selection: checking one item unchecks
                // its siblings, and unchecking leaves the whole group empty.
                clearAllChecksInGroup(groupPosition);
                child.setSelected(isChecked);
                notifyDataSetChanged();
            }
        });
        checkBox.setChecked(child.isSelected());
        return view;
    }

    /**
     * Only the model flags are reset, so the views refresh only after notifyDataSetChanged.
     */
    public void clearAllChecksInGroup(int groupPosition) {
        int childrenCount = getChildrenCount(groupPosition);
        for (int i = 0; i < childrenCount; i++) {
            ((FiltroPresentaciones) getChild(groupPosition, i)).setSelected(false);
        }
    }

    /**
     * Child rows cannot be selected, so selection happens only through the checkbox listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
