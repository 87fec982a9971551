/*
 * Turns navigation requests into implicit Intents whose action is the running app's package
 * prefix, a dot and one of the ACTION_ suffixes. It adds the screen's parameters as extras and
 * starts the Intent through the stored Context. Each host app declares which of these actions it
 * answers, so an action missing from its manifest throws ActivityNotFoundException. Every method
 * catches that exception and mostly ignores it, so the call does nothing. The Ficha methods
 * instead build a fragment with an id argument and pass it to an FendalorCallback, and goFichaMed
 * picks the fragment from the user's country and the medicament data source.
 */
package com.cymezo.core.fendalor.common.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.medicamentos.MedicamentDataSource;
import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccionResultado;
import com.cymezo.core.fendalor.tools.FendalorCallback;
import com.cymezo.core.fendalor.views.medicamentos.FichaCombi;
import com.cymezo.core.fendalor.views.medicamentos.FichaMed;
import com.cymezo.core.fendalor.views.medicamentos.FichaPA;

import java.util.ArrayList;

public class NavigationCore implements Navigation {

    // ACCIONES TOTALMENTE NUEVAS DE FENDALOR
    public static final String ACTION_BUSCADOR = "BUSCADOR";
    /**
     * Action suffixes; each is appended to PACKAGE after a dot, so the receiving activity's intent
     * filter must declare the full prefixed name.
     */
    public static final String ACTION_EPIGRAFE = "EPIGRAFE_DEFAULT";
    public static final String ACTION_PDF = "VER_PDF";
    public static final String ACTION_PDF_ASSETS = "VER_PDF_ASSETS";
    public static final String ACTION_PDF_DW_LIB = "VER_PDF_DW_LIB";
    public static final String ACTION_WEBVIEW = "VER_WEBVIEW";
    public static final String ACTION_URL_DISPATCHER = "URL_DISPATCHER";
    public static final String ACTION_OPEN_CLEAN = "OPEN_CLEAN";
    public static final String ACTION_HERRAMIENTA_VIH = "HERRAMIENTA_VIH";
    public static final String ACTION_PATOLOGIA_VACUNAS = "MODULO_PAT_VACUNAS";
    public static final String ACTION_MODULO_VACUNAS = "MODULO_VACUNAS";
    public static final String ACTION_HERRAMIENTA= "HERRAMIENTA";
    public static final String ACTION_PRESENTACIONES = "PRESENTACIONES";
    public static final String ACTION_MODULO_ACNE = "ACNE";
    public static final String ACTION_INTERACCIONES_NO_INFO = "INTERACCIONES_NO_INFO";
    public static final String ACTION_INTERACCIONES_MEDICAMENTO = "INTERACCIONES_MEDICAMENTO";
    public static final String ACTION_PEDIATRIC_DOSIS = "PEDIATRIC_DOSIS";

    public static final String LINK_PEDIATRICO = "idp://";
    public static final String LINK_KCVIH = "kcvih://";
    public static final String LINK_SEMI = "semi://";
    public static final String LINK_MANEJO_VIH = "fendalor://manejo_vih";
    public static final String LINK_AAOS = "fendalor://aaos/inicio";

    /**
     * Starts every activity; the methods that call overridePendingTransition cast it to Activity,
     * so those need an Activity context.
     */
    private Context context;

    public static final String ACTION_BASE= "BASE";
    public static final String ACTION_START = "START";
    public static final String ACTION_HOME_FENDALOR = "HOME_FENDALOR";
    public static final String ACTION_HOME_SEMI = "HOME_SEMI";
    public static final String ACTION_LOGIN = "LOGIN";
    public static final String ACTION_BIENVENIDA_SEMI = "BIENVENIDA";

    public static final String PACKAGE_FENDALOR = "com.cymezo.android.apps.fendalor";
    public static final String PACKAGE_SEMI = "com.taldedor.android.stwidoctus.idoctussemi";
    public static final String PACKAGE_KCVIH = "com.cymezo.android.apps.kcvih";

    /**
     * Prefix for every action string, e.g. PACKAGE_FENDALOR + ".START" for goStartActivity; the
     * constructor always overwrites this initial value.
     */
    private String PACKAGE = PACKAGE_SEMI;

    public NavigationCore(Context context){
        this.context = context ;
        // A null result is replaced with PACKAGE_FENDALOR only when getPackage is called; the go
        // methods other than goSemiBienvenida read the field directly.
        this.PACKAGE = Utils.getApplicationName(this.context);
    }

    public String getPackage(){
        // Fills a missing package with PACKAGE_FENDALOR and stores it, so later direct reads of the
        // field also see the fallback.
        if(this.PACKAGE == null){
            this.PACKAGE = PACKAGE_FENDALOR;
        }
        return PACKAGE;
    }

    public void goHomeActivity() {
        try {
            Intent baseIntent = new Intent();
            // No flags are set, so the home screen is pushed on top of the current task rather
            // than replacing it.
            baseIntent.setAction( this.PACKAGE+"." +ACTION_HOME_FENDALOR);
            context.startActivity(baseIntent);
        } catch (android.content.ActivityNotFoundException ex) {}  // Catch exception in cause of empty Android Manifest Path.
    }

    public void goHomeActivityRefresh(){
        try {
            Intent baseIntent = new Intent();
            baseIntent.setAction( this.PACKAGE+"." +ACTION_HOME_FENDALOR);
            // Uses the same home action as goHomeActivity; the receiver can read the boolean extra
            // "refresh" to tell the two calls apart.
            baseIntent.putExtra("refresh", true);

            context.startActivity(baseIntent);
        } catch (android.content.ActivityNotFoundException ex) {}  // Catch exception in cause of empty Android Manifest Path.
    }

    @Override
    public void goLoginActivity(boolean isLogin) {
        try {
            Intent LoginIntent = new Intent();
            LoginIntent.setAction(PACKAGE+"." + ACTION_LOGIN);
            // "isLogin" is the only extra here; the credentials overload adds user and
            // registration extras on the same action.
            LoginIntent.putExtra("isLogin", isLogin);
            context.startActivity(LoginIntent);
        } catch (android.content.ActivityNotFoundException ex) {}  // Catch exception in cause of empty Android Manifest Path.
    }

    public void goLoginActivityClearStack(boolean isLoging){
        try {
            Intent loginIntent = new Intent();
            loginIntent.setAction(PACKAGE+"." + ACTION_LOGIN);
            loginIntent.putExtra("isLogin", isLoging);
            // CLEAR_TASK takes effect only together with NEW_TASK: the existing task is finished
            // and login becomes its root, so Back does not return to earlier screens.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        } catch (ActivityNotFoundException ex) {} // Catch exception in cause of empty Android Manifest Path.
    }

    @Override
    public void goLoginActivity(boolean isLogin, String mail, String password, boolean isRegistred) {
        try {
            Intent LoginIntent = new Intent();
            LoginIntent.setAction(PACKAGE+"." + ACTION_LOGIN);
            LoginIntent.setPackage(context.getPackageName());
            LoginIntent.putExtra("isLogin", isLogin);
            // Credentials go under "usermail" and "userpass" and the registration flag under
            // "isRegistro", next to the same "isLogin" extra the one-argument overload sends.
            LoginIntent.putExtra("usermail", mail);
            LoginIntent.putExtra("userpass", password);
            LoginIntent.putExtra("isRegistro", isRegistred);
            context.startActivity(LoginIntent);
        } catch (android.content.ActivityNotFoundException ex) {}  // Catch exception in cause of empty Android Manifest Path.
    }

    @Override
    public void goStartActivity() {
        try {
            Intent StartIntent = new Intent();
            StartIntent.setAction(PACKAGE+"." + ACTION_START);
            context.startActivity(StartIntent);
        } catch (android.content.ActivityNotFoundException ex) {}  // Catch exception in cause of empty Android Manifest Path.
    }

    public void goStartActivityClearStack(){
        try {
            Intent StartIntent = new Intent();
            StartIntent.setAction(PACKAGE+"." + ACTION_START);
            // Uses the same flag pair as goLoginActivityClearStack, which makes the start screen
            // the only activity in a fresh task.
            StartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(StartIntent);
        } catch (android.content.ActivityNotFoundException ex) {}  // Catch exception in cause of empty Android Manifest Path.
    }

    public void goFendalorBuscadorActivity(String screen, int buscar) {
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_BUSCADOR);
            // "screen" and "buscar" are passed through unchanged; the activity bound to the
            // BUSCADOR action decides what they mean.
            i.putExtra("screen", screen);
            i.putExtra("buscar", buscar);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {}
    }

    public void goEpigrafeActivity(int idEpi, int idCat,String name, boolean isPa) {
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_EPIGRAFE);
            // The epigraph id goes under "id" and the category id under "epigrafe", so the key
            // names do not match the parameter names.
            i.putExtra("id", idEpi);
            i.putExtra("epigrafe", idCat);
            i.putExtra("title", name);
            i.putExtra("is_pa", isPa);
            // The fade transition is applied after startActivity. The cast needs an Activity
            // context, and a ClassCastException is not caught by the ActivityNotFoundException
            // handler.
            context.startActivity(i);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch(android.content.ActivityNotFoundException ex) {}
    }

    public void goEpigrafeActivity(int idEpi, int idCat,String name, boolean isPa, String modulo){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_EPIGRAFE);
            i.putExtra("id", idEpi);
            i.putExtra("epigrafe", idCat);
            i.putExtra("title", name);
            i.putExtra("is_pa", isPa);
            // Same as the four-argument overload, plus a "modulo" extra naming the calling module.
            i.putExtra("modulo", modulo);
            context.startActivity(i);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch(android.content.ActivityNotFoundException ex) {}
    }

    public void goPresentacionesActivity(int idEpi, int idPais, String title, String modulo){
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_PRESENTACIONES);
            i.putExtra("id", idEpi);
            // idPais is sent under the key "tipo" and the title under "name", unlike the "title"
            // key the other screens use.
            i.putExtra("tipo", idPais);
            i.putExtra("name", title);
            i.putExtra("modulo", modulo);
            context.startActivity(i);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch(android.content.ActivityNotFoundException ex){}
    }

    // Modulos Clientes
    public void goFendalorUrlDispatcher(String url, String title) {
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_URL_DISPATCHER);
            // The URL becomes the intent data rather than an extra, so the dispatcher reads it
            // with getData; Uri.parse does not validate it.
            i.setData(Uri.parse(url));
            i.putExtra("title", title);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {
            // Unlike most methods here, a missing activity is logged instead of silently ignored.
            LogFendalor.d("error", "not found", ex);
        }
    }

    public void goFendalorUrlDispatcherOrientation(String url, String title, String orientation){
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_URL_DISPATCHER);
            i.setData(Uri.parse(url));
            i.putExtra("title", title);
            // Orientation is an opaque string passed through unchanged. This overload has no
            // "modulo" extra; the four-argument goFendalorUrlDispatcher adds both.
            i.putExtra("orientation", orientation);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {
            LogFendalor.d("error", "not found", ex);
        }
    }

    public void goFendalorUrlDispatcher(String url, String title, String modulo, String orientation){
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_URL_DISPATCHER);
            i.setData(Uri.parse(url));
            i.putExtra("title", title);
            i.putExtra("modulo", modulo);
            i.putExtra("orientation", orientation);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {
            LogFendalor.d("error", "not found", ex);
        }
    }

    public void goFendalorWebviewActivity(String link, String title) {
        try
        {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_WEBVIEW);
            // The page address goes in the "link" extra, not in the intent data as with the URL
            // dispatcher.
            i.putExtra("link", link);
            i.putExtra("title", title);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {}
    }

    public void goFendalorWebviewActivity(String link, String title, String modulo){
        try{

            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_WEBVIEW);
            i.putExtra("link", link);
            i.putExtra("title", title);
            i.putExtra("modulo", modulo);
            context.startActivity(i);
        } catch (ActivityNotFoundException e){}
    }

    public void goFendalorPdfActivity(String link, String title) {
        try {
            Intent i = new Intent();
            // VER_PDF, VER_PDF_ASSETS and VER_PDF_DW_LIB are distinct actions, so each PDF variant
            // can be served by a different activity while sharing the "link" and "title" keys.
            i.setAction(PACKAGE+"." + ACTION_PDF);
            i.putExtra("link", link);
            i.putExtra("title", title);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {}
    }

    public void goFendalorPdfActivity(String link, String title, String modulo){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_PDF);
            i.putExtra("link", link);
            i.putExtra("title", title);
            i.putExtra("modulo", modulo);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex){}
    }

    public void goFendalorPdfAssetsActivity(String link, String title, String orientation) {
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_PDF_ASSETS);
            i.putExtra("link", link);
            i.putExtra("title", title);
            i.putExtra("orientation", orientation);
            context.startActivity(i);
        } catch (ActivityNotFoundException ex) {}
    }

    public void goFendalorPdfAssetsActivity(String link, String title, String modulo, String orientation){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_PDF_ASSETS);
            i.putExtra("link", link);
            i.putExtra("title", title);
            i.putExtra("modulo", modulo);
            i.putExtra("orientation", orientation);
            context.startActivity(i);
        } catch(ActivityNotFoundException ex){}
    }

    public void goFendalorPdfDwLibActivity(String link, String title) {
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_PDF_DW_LIB);
            i.putExtra("link", link);
            i.putExtra("title", title);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {}
    }

    public void goFendalorOpenClean(String param, Bundle data) {
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_OPEN_CLEAN);
            i.putExtra("accion", param);
            i.putExtra("midata", data);
            // data is nested as a Bundle extra under "midata", alongside the "accion" string.
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {}
    }

    // KCVIH
    public void goHerramientaVIHActivity(int id){
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_HERRAMIENTA_VIH);
            // The tool id goes under "idTool", while goHerramientaActivity's HERRAMIENTA action
            // uses "id".
            i.putExtra("idTool", id);
            context.startActivity(i);
        } catch(ActivityNotFoundException ex){}
    }

    // VACUNAS
    public void goModuloVacunasActivity(){
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_MODULO_VACUNAS);
            // Carries no extras; the screen opened depends only on the action.
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex){}
    }

    public void goPatologiasVacunasActivity(){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_PATOLOGIA_VACUNAS);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException ex){}
    }

    public void goModuloAcneActivity(){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_MODULO_ACNE);
            context.startActivity(i);
        } catch(android.content.ActivityNotFoundException ex){}
    }

    public void goInteraccionesNoInfoActivity(String laboratory, String modulo){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_INTERACCIONES_NO_INFO);
            // The laboratory argument is sent under the key "pais".
            i.putExtra("pais", laboratory);
            i.putExtra("modulo", modulo);
            context.startActivity(i);
        } catch(android.content.ActivityNotFoundException ex){}
    }

    public void goMedicamentoInteraccionesResultsActivity(int id, boolean ismedicamento, ArrayList<LocalInteraccionResultado> lista, String modulo){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_INTERACCIONES_MEDICAMENTO);
            i.putExtra("idMedicamento", id);
            i.putExtra("isMedicamento", ismedicamento);
            // An ArrayList matches the Serializable overload of putExtra, so the list is written
            // by Java serialization and its elements must be serializable when the intent is
            // delivered.
            i.putExtra("lista", lista);
            i.putExtra("modulo", modulo);
            context.startActivity(i);
        } catch(android.content.ActivityNotFoundException ex){}
    }

    public void goPediatricDosis(int id) {
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE + "." + ACTION_PEDIATRIC_DOSIS);
            // The id is sent under "pa", not "id".
            i.putExtra("pa", id);
            context.startActivity(i);
        } catch(android.content.ActivityNotFoundException ex) {}
    }

    public void goHerramientaActivity(int id){
        try {
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_HERRAMIENTA);
            // All goHerramienta variants share the HERRAMIENTA action and the "id" key. Each
            // longer overload only adds extras, so the receiver must cope with missing "modulo",
            // "page", "title" and banner keys.
            i.putExtra("id", id);
            context.startActivity(i);
        } catch(android.content.ActivityNotFoundException ex){}
    }

    public void goHerramientaActivityFromModulo(int idHerramienta, String nombreModulo){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_HERRAMIENTA);
            i.putExtra("id", idHerramienta);
            i.putExtra("modulo", nombreModulo);
            context.startActivity(i);
        } catch(android.content.ActivityNotFoundException ex){}
    }

    public void goHerramientaActivityFromModulo(int idHerramienta, String nombreModulo, String pagina, String name){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_HERRAMIENTA);
            i.putExtra("id", idHerramienta);
            i.putExtra("modulo", nombreModulo);
            i.putExtra("page", pagina);
            i.putExtra("title", name);
            context.startActivity(i);
        } catch(android.content.ActivityNotFoundException ex){}
    }

    public void goHerramientaActivityFromModuloBanner(int idHerramienta, String nombreModulo,String pagina,
                                                      String nombreHerramienta, String banner, String bannerClick){
        try{
            Intent i = new Intent();
            i.setAction(PACKAGE+"." + ACTION_HERRAMIENTA);
            i.putExtra("id", idHerramienta);
            i.putExtra("modulo", nombreModulo);
            i.putExtra("page", pagina);
            i.putExtra("title", nombreHerramienta);
            // The banner image and click target are passed as raw strings under "banner_img" and
            // "banner_click".
            i.putExtra("banner_img", banner);
            i.putExtra("banner_click", bannerClick);
            context.startActivity(i);
        } catch(android.content.ActivityNotFoundException ex){}
    }

    /**
     * Builds a FichaPA with idPa as its "id" argument and hands it to the callback. No intent or
     * context is involved, so it works with any callback.
     */
    public void goFichaPA(FendalorCallback callback, int idPa) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", idPa);
        Fragment fichapa = new FichaPA();
        fichapa.setArguments(bundle);
        callback.loadFragment(fichapa);
    }

    public void goFichaMed(FendalorCallback callback, int medId) {
        // The country is compared with equals on the returned value, so getCountryUser must not
        // return null here.
        String laboratory = SettingsConstants.getCountryUser(context);
        // For "CO" the FichaMed fragment is never shown: the PA id from getIdFisrtPAbyMedId is
        // opened, or nothing when that lookup returns 0.
        if (laboratory.equals("CO")) {
            MedicamentDataSource dataSource = new MedicamentDataSource(context);
            // The data source is opened before any query, and on both branches it is closed after
            // the fragment has been handed off.
            dataSource.open();
            int idPA = dataSource.getIdFisrtPAbyMedId(medId);
            if (idPA != 0) {
                goFichaPA(callback,idPA);
            }
            dataSource.close();
        } else {
            MedicamentDataSource dataSource = new MedicamentDataSource(context);
            dataSource.open();
            // In other countries, a medicament with its own sheet gets FichaMed; otherwise it
            // falls back to the first PA. For example, medId 12 without a sheet and a PA id of 5
            // loads FichaPA with id 5, while a PA id of 0 loads nothing.
            if (dataSource.tieneFicha(medId)) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", medId);
                Fragment fichamed = new FichaMed();
                fichamed.setArguments(bundle);
                callback.loadFragment(fichamed);
            } else {
                int idPA = dataSource.getIdFisrtPAbyMedId(medId);
                if(idPA !=0){
                    goFichaPA(callback, idPA);
                }
            }
            dataSource.close();
        }
    }

    /**
     * Same pattern as goFichaPA, but with a FichaCombi fragment and the combination id.
     */
    public void goFichaCombiPA(FendalorCallback callback, int idCombi){
        Bundle bundle = new Bundle();
        bundle.putInt("id", idCombi);
        Fragment fichaCombo = new FichaCombi();
        fichaCombo.setArguments(bundle);
        callback.loadFragment(fichaCombo);
    }

    public void goSemiBienvenida(){
        try
        {
            try
            {
                String val = "";


                // Uses getPackage, so a null package falls back to PACKAGE_FENDALOR here, unlike in
                // the other methods.
                val += getPackage()+".";

                Intent i = new Intent();
                i.setAction(val+ACTION_BIENVENIDA_SEMI);
                // NEW_TASK with CLEAR_TASK makes the welcome screen the root of a fresh task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);

            } catch (android.content.ActivityNotFoundException ex) {
                // No activity answers the action: open the SEMI welcome activity by class name
                Intent i = new Intent(context,Class.forName("com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBienvenida"));
                // If the class is absent from this app, Class.forName throws
                // ClassNotFoundException. The outer catch swallows that and any other failure, so
                // the call ends silently.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        } catch(Exception e){

        }
    }

    public void goSemiHome(){
        try{
            Intent app = new Intent();
            // HOME_SEMI is a separate action from HOME_FENDALOR, so this only resolves in an app
            // whose manifest declares it.
            app.setAction(PACKAGE+"."+ACTION_HOME_SEMI);
            context.startActivity(app);
        } catch(android.content.ActivityNotFoundException ex){}

    }

}
