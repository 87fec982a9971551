/*
 * Reads navigation menu rows from the menus_android table through the inherited database handle
 * and turns each row into an IDmenu. Screen menus are looked up by screen and device, either as a
 * list in orden order or as a single item chosen by identifier or by the resignable flag. The side
 * menu is a two-level tree: callers fetch the top-level items first, then pass each item's id to
 * the children query. Every method builds fresh objects per call, logs and swallows query errors,
 * and keeps no state of its own.
 */
package com.cymezo.core.fendalor.model.db.home;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.home.IDmenu;

import java.util.ArrayList;

public class MenusDataSource extends FendalorDataSource {

		protected static final String TAG = "MenusDataSource";
		
		public MenusDataSource(Context context) {
			super(context);
		}

		/**
		 * Returns every menu for one screen and device pair, sorted by the orden column; both
		 * values are bound as query arguments, so any text is matched literally.
		 */
		public ArrayList<IDmenu> getMenusByDevice(String pantalla,String dispositivo){
			ArrayList<IDmenu> menus = new ArrayList<IDmenu>();
			final String selectQuery = "SELECT * FROM menus_android WHERE screen = ? AND dispositivo = ? ORDER BY orden";
		
			try{
				
				Cursor cursor = database.rawQuery(selectQuery,new String[]{pantalla, dispositivo});
				
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// never runs and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					IDmenu menu = new IDmenu();
					menu.setLabel(cursor.getString(cursor.getColumnIndex("title")));
					String nameIcon = cursor.getString(cursor.getColumnIndex("image_name"));
					// Icon names are stored lowercased; a null image_name leaves the menu's icon
					// unset.
					if (nameIcon != null)
						menu.setNameIcon(nameIcon.toLowerCase());
					menu.setAccion(cursor.getString(cursor.getColumnIndex("accion")));
					menu.setResignable(cursor.getInt(cursor.getColumnIndex("resignable")));
					menu.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
					menus.add(menu);
					cursor.moveToNext();
				}
				cursor.close();
			}catch(Exception e){
				// The error is only logged, so the caller gets whatever menus were added before
				// the failure, possibly none.
				LogFendalor.e(TAG,"error en getMenus()", e);
			}
			
			return menus;		
		}		
		
		/**
		 * Each matching row overwrites menu, so when several rows share an identifier the last one
		 * read is returned; null means no match or a failed query.
		 */
		public IDmenu getMenuByIdentifier(String identifier){
			IDmenu menu = null;
			final String selectQuery = "SELECT * FROM menus_android WHERE identifier = ?";
		
			try{
				
				Cursor cursor = database.rawQuery(selectQuery,new String[]{identifier});
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					menu = new IDmenu();
					menu.setLabel(cursor.getString(cursor.getColumnIndex("title")));
					String nameIcon = cursor.getString(cursor.getColumnIndex("image_name"));
					if (nameIcon != null)
						menu.setNameIcon(nameIcon.toLowerCase());
					menu.setAccion(cursor.getString(cursor.getColumnIndex("accion")));
					menu.setResignable(cursor.getInt(cursor.getColumnIndex("resignable")));
					menu.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
					cursor.moveToNext();
				}
				cursor.close();
			}catch(Exception e){
				LogFendalor.e(TAG,"error en getMenuByIdentifier()", e);
			}
			
			return menu;		
		}
		
		/**
		 * Picks the item flagged resignable = 1 for a screen and device; with no ORDER BY, which
		 * row ends up returned when several are flagged is not fixed.
		 */
		public IDmenu getMenuItemResignable(String pantalla, String dispositivo){
			IDmenu menu = null;
			final String selectQuery = "SELECT * FROM menus_android WHERE screen = ? AND dispositivo = ? AND resignable = 1";
		
			try{
				
				Cursor cursor = database.rawQuery(selectQuery,new String[]{pantalla, dispositivo});
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					menu = new IDmenu();
					menu.setLabel(cursor.getString(cursor.getColumnIndex("title")));
					String nameIcon = cursor.getString(cursor.getColumnIndex("image_name"));
					if (nameIcon != null)
						menu.setNameIcon(nameIcon.toLowerCase());
					menu.setAccion(cursor.getString(cursor.getColumnIndex("accion")));
					menu.setResignable(cursor.getInt(cursor.getColumnIndex("resignable")));
					menu.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));
					cursor.moveToNext();
				}
				cursor.close();
			}catch(Exception e){
				LogFendalor.e(TAG,"error en getMenuByIdentifier()", e);
			}
			
			return menu;		
		}
		
		//Metodos para los menu laterales
		public ArrayList<IDmenu> getMenuLateralPadres(){
			ArrayList<IDmenu> menus = new ArrayList<IDmenu>();
			// Top-level side-menu entries are those with no parent; only id, label, action and
			// parent are read, no icon.
			final String selectQuery = "SELECT * FROM menus_android WHERE screen = 'MENULATERAL' AND parent_id IS NULL ORDER BY orden";
			try{
				Cursor cursor = database.rawQuery(selectQuery,null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					IDmenu menu = new IDmenu();
					menu.setId(cursor.getInt(cursor.getColumnIndex("rowid")));
					menu.setLabel(cursor.getString(cursor.getColumnIndex("title")));
					menu.setAccion(cursor.getString(cursor.getColumnIndex("accion")));
					menu.setParent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
					menus.add(menu);
					cursor.moveToNext();
				}
				cursor.close();
			}catch(Exception e){
				LogFendalor.e(TAG,"error en getMenus()", e);
			}
			return menus;		
		}
		
		public ArrayList<IDmenu> getMenuLateralHijos(int parent_id){
			ArrayList<IDmenu> menus = new ArrayList<IDmenu>();
			// Returns only the direct children of the given parent, one level down, sorted by
			// orden.
			final String selectQuery = "SELECT * FROM menus_android WHERE screen = 'MENULATERAL' AND parent_id ="+parent_id+" ORDER BY orden";
			try{
				Cursor cursor = database.rawQuery(selectQuery,null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					IDmenu menu = new IDmenu();
					menu.setId(cursor.getInt(cursor.getColumnIndex("rowid")));
					menu.setLabel(cursor.getString(cursor.getColumnIndex("title")));
					String icon = cursor.getString(cursor.getColumnIndex("image_name")); 
					// Unlike the other queries, a missing icon becomes an empty string here, so
					// children always have a non-null icon name.
					if (icon != null)
						menu.setNameIcon(icon.toLowerCase());
					else
						menu.setNameIcon("");
					menu.setAccion(cursor.getString(cursor.getColumnIndex("accion")));
					menu.setParent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
					menus.add(menu);
					cursor.moveToNext();
				}
				cursor.close();
			}catch(Exception e){
				LogFendalor.e(TAG,"error en getMenus()", e);
			}
			return menus;		
		}
	}
