/*
 * Builds the navigation drawer rows from an array of NavDrawerItem, drawing three kinds: plain
 * menu entries, a header with the user's name, speciality and photo, and section labels. getView
 * dispatches on getType(), which also serves as the view type, so ListView recycles a row only for
 * items of the same kind. Header buttons swap the fragment in R.id.container through the
 * FragmentManager given to the constructor, then call selectItem(0) on the hosting activity, so
 * the context must be an AbstractNavDrawerActivity. Photo and speciality are read from
 * SettingsConstants on every header draw.
 */
package com.cymezo.core.fendalor.views.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.CircleTransform;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.views.perfil.CompartirFragment;
import com.cymezo.core.fendalor.views.perfil.PerfilUsuario;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Clase que se encarga de crear los items (secciones) del menu hamburguesa
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {

    /**
     * Used by the header buttons to swap the fragment shown in R.id.container.
     */
    private FragmentManager fm;
    private Context context;
    private LayoutInflater inflater;

    public NavDrawerAdapter(Context context, int layoutResourceId,
                            NavDrawerItem[] data,FragmentManager _fm) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fm = _fm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavDrawerItem item = getItem(position);
        // 1: item, 2: cabecera del doctor, resto: seccion
        if (item.getType() == 1) {
            return getItemView(convertView, parent, item);
        } else if (item.getType() == 2) {
            return getHeaderView(convertView, parent, item);
        } else {
            return getSectionView(convertView, parent, item);
        }
    }

    /**
     * A new row is inflated on every call and convertView is not used, because an entry can use
     * either the highlighted or the normal layout and a recycled row could be the wrong one. The
     * holder set as tag is never read back here.
     */
    public View getItemView(View convertView, ViewGroup parentView, NavDrawerItem navDrawerItem) {

        NavMenuItem menuItem = ((NavMenuItem) navDrawerItem);

        View view;
        if (menuItem.isDestacado()) {
            view = inflater.inflate(R.layout.navdrawer_item_destacado, parentView, false);
        } else {
            view = inflater.inflate(R.layout.navdrawer_item, parentView, false);
        }
        TextView labelView = (TextView) view.findViewById(R.id.navmenuitem_label);
        ImageView iconView = (ImageView) view.findViewById(R.id.navmenuitem_icon);


        NavMenuItemHolder itemHolder = new NavMenuItemHolder();
        itemHolder.labelView = labelView;
        itemHolder.iconView = iconView;
        view.setTag(itemHolder);

        itemHolder.labelView.setText(menuItem.getLabel());


        itemHolder.iconView.setImageResource(menuItem.getIcon());

        return view;
    }

    /**
     * Uses the holder pattern: a row is inflated and tagged only when nothing is recycled;
     * otherwise the label view comes from the recycled row's tag. This works because
     * getItemViewType only hands back rows of this same type.
     */
    public View getSectionView(View convertView, ViewGroup parentView, NavDrawerItem navDrawerItem) {
        NavMenuSection menuSection = ((NavMenuSection) navDrawerItem);

        NavMenuSectionHolder sectionHolder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.navdrawer_section, parentView, false);
            TextView labelView = (TextView) convertView.findViewById(R.id.navmenusection_label);

            sectionHolder = new NavMenuSectionHolder();
            sectionHolder.labelView = labelView;
            convertView.setTag(sectionHolder);
        }

        if (sectionHolder == null) { // sectionHolder is null only if the row had been recycled
            sectionHolder = (NavMenuSectionHolder) convertView.getTag();
        }

        TextView holder = sectionHolder.labelView;
        holder.setText(menuSection.getLabel());

        return convertView;
    }

    /**
     * Click listeners are attached only when the header is first inflated, and a recycled header
     * keeps them. Only the photo and the texts are refreshed on each call.
     */
    public View getHeaderView(View convertView, ViewGroup parent, NavDrawerItem navDrawerItem) {
        NavMenuHeader menuHeader = ((NavMenuHeader) navDrawerItem);

        NavMenuHeaderHolder headerHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navdrawer_header, parent, false);

            TextView nameLabel = (TextView) convertView.findViewById(R.id.header_dr_name);
            TextView specialityLabel = (TextView) convertView.findViewById(R.id.header_dr_speciality);
            ImageView photoHeader = (ImageView) convertView.findViewById(R.id.header_dr_photo);
            photoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the user profile with "from" set to "/Vertical". The fragment replaces
                    // whatever is in R.id.container, or is added if the container is empty, and
                    // the step goes on the back stack so Back returns to the previous screen.
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle extras = new Bundle();
                    extras.putString("from","/Vertical");
                    Fragment mFragment = new PerfilUsuario();
                    mFragment.setArguments(extras);
                    if(fm.findFragmentById(R.id.container)!=null) {
                        ft.replace(R.id.container, mFragment);
                    }else {
                        ft.add(R.id.container, mFragment);
                    }
                    ft.addToBackStack(null);
                    ft.commit();
                    ((AbstractNavDrawerActivity)context).selectItem(0);
                }
            });

            // Configuro la opción de menu "compartir"
            LinearLayout btnInvitar = (LinearLayout) convertView.findViewById(R.id.btn_inivitar);
            // Same steps as a tap on the photo, but opens CompartirFragment for the share option.
            btnInvitar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle extras = new Bundle();
                    extras.putString("from","/Vertical");
                    Fragment mFragment = new CompartirFragment();
                    mFragment.setArguments(extras);

                    if(fm.findFragmentById(R.id.container)!=null) {
                        ft.replace(R.id.container, mFragment);
                    }else {
                        ft.add(R.id.container, mFragment);
                    }
                    ft.addToBackStack(null);
                    ft.commit();
                    ((AbstractNavDrawerActivity)context).selectItem(0);
                }
            });
            ImageView btnEditProfile = (ImageView) convertView.findViewById(R.id.header_edit_perfil);
            // Also opens the user profile, exactly as a tap on the photo does.
            btnEditProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle extras = new Bundle();
                    extras.putString("from","/Vertical");
                    Fragment mFragment = new PerfilUsuario();
                    mFragment.setArguments(extras);
                    if(fm.findFragmentById(R.id.container)!=null) {
                        ft.replace(R.id.container, mFragment);
                    }else {
                        ft.add(R.id.container, mFragment);
                    }
                    ft.addToBackStack(null);
                    ft.commit();
                    ((AbstractNavDrawerActivity)context).selectItem(0);
                }
            });
            headerHolder = new NavMenuHeaderHolder();
            headerHolder.nameView = nameLabel;
            headerHolder.specialityView = specialityLabel;
            headerHolder.photoView = photoHeader;

            convertView.setTag(headerHolder);
        }

        if (headerHolder == null) {
            headerHolder = (NavMenuHeaderHolder) convertView.getTag();
        }

        // Final copy, so the error callbacks can load the default picture into the same view.
        final ImageView photoImage = headerHolder.photoView;
        // An empty stored photo goes straight to the default picture. Otherwise a local file named
        // by Utils.getFileName(p_user) in the app's files directory is preferred; if it is absent,
        // p_user itself is handed to Picasso to load. Any failure falls back to default_user, and
        // the image is always cropped to a circle.
        final String p_user = SettingsConstants.getPhotoUser(context);
        if(!p_user.equals("")) {
            File imgFile = context.getFileStreamPath(Utils.getFileName(p_user));
            if(imgFile.exists() && imgFile != null){
                Picasso.with(context).load(imgFile)
                        .transform(new CircleTransform()).into(headerHolder.photoView,new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(context).load(R.drawable.default_user)
                                .transform(new CircleTransform()).into(photoImage);
                    }
                });
            }else {
                Picasso.with(context).load(p_user)
                        .transform(new CircleTransform()).into(headerHolder.photoView,new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(context).load(R.drawable.default_user)
                                .transform(new CircleTransform()).into(photoImage);
                    }
                });
            }
        }else {
            Picasso.with(context).load(R.drawable.default_user)
                    .transform(new CircleTransform()).into(headerHolder.photoView);
        }
        // The speciality line is the label resource, a space and the stored speciality, so an
        // empty speciality leaves the label followed by a trailing space.
        final String especialidad = SettingsConstants.getEspecialidad(context);
        String especialistaLabel = context.getResources().getString(R.string.ID_4100_especialista);
        headerHolder.nameView.setText(menuHeader.getName());
        headerHolder.specialityView.setText(especialistaLabel + " " + especialidad);

        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        // ListView requires this value to be below getViewTypeCount, so every item type must be 0,
        // 1 or 2.
        return getItem(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose item reports not enabled cannot be selected, so they never reach the drawer's
        // click listener.
        return getItem(position).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        // Three view types, matching the three kinds of row dispatched in getView.
        return 3;
    }

    /**
     * Holders cache a row's child views in its tag, so the views need not be looked up again.
     */
    private class NavMenuItemHolder {
        private TextView labelView;
        private ImageView iconView;
    }

    private class NavMenuSectionHolder {
        private TextView labelView;
    }

    private class NavMenuHeaderHolder {
        private TextView nameView;
        private TextView specialityView;
        private ImageView photoView;
    }
}
