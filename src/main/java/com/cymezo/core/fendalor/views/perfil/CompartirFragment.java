/*
 * Shows the invite-colleagues screen, where five buttons share one fixed invitation text through
 * SMS, e-mail, a Facebook link dialog, a Twitter client or web form, and WhatsApp. onCreateView
 * wires every button and prepares the Facebook SDK, callback manager and share dialog that the
 * Facebook button reuses. Each handler builds its own intent from string resources, drops the
 * failures it expects and reports a tracking event through sendTrazaEvent. findTwitterClient picks
 * the native client that the Twitter handler prefers over the in-dialog web page.
 */
package com.cymezo.core.fendalor.views.perfil;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.user.ItemLogin;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompartirFragment extends FendalorFragment {

    protected static final String TAG = "CompartirFragment";
    /**
     * Created in onCreateView alongside the share dialog, so both are rebuilt each time the view
     * is created.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // Needed so that the fragment's onCreateOptionsMenu is called and can replace the toolbar
        // menu.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.compartir, container, false);
        setTitleToolbar(getResources().getString(R.string.ID_4400_compartir_titulo));

        LinearLayout btnMensaje = (LinearLayout) root.findViewById(R.id.btnMensaje);
        LinearLayout btnEmail = (LinearLayout) root.findViewById(R.id.btnEmail);
        LinearLayout btnFacebook = (LinearLayout) root.findViewById(R.id.btnFacebook);
        LinearLayout btnTwitter = (LinearLayout) root.findViewById(R.id.btnTwitter);
        LinearLayout btnWhatsapp = (LinearLayout) root.findViewById(R.id.btnWhatsapp);

        // The SDK is initialised from the application context before the callback manager and the
        // share dialog are built, since both come from that SDK.
        FacebookSdk.sdkInitialize(((AppCompatActivity) getActivity()).getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        btnMensaje.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // May be null when the device has no default SMS app. The intent is then left
                // unpinned, and the system resolves any plain-text sender.
                String defaultApplication = Telephony.Sms.getDefaultSmsPackage((AppCompatActivity) getActivity());

                // If no activity can take the intent, the exception is dropped and the tracking
                // event below is still sent.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            getResources().getString(R.string.ID_4400_compartir_texto_enviar_sms));

                    if (defaultApplication != null) {
                        sendIntent.setPackage(defaultApplication);
                    }
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException anfe) {
                }
                sendTrazaEvent("/Perfil/Invitar colegas/Evento/Mensaje", null);
            }
        });

        btnEmail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String mailto = "";
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/html");

                PackageManager pmail = ((AppCompatActivity) getActivity()).getPackageManager();

                // Lists every activity that accepts a text/html ACTION_SEND. Whether this list is
                // empty decides between the name-filtered loop and the direct Gmail fallback.
                List<ResolveInfo> infoMail = pmail.queryIntentActivities(send, 0);

                SharedPreferences prefs = getActivity().getSharedPreferences("loginPrefs",
                        Context.MODE_PRIVATE);
                // The stored login response is parsed only to sign the message with the user's
                // full name. If it cannot be parsed as JSON, the signature line stays empty.
                String res = prefs.getString("login_response", "");
                String usuario = "";
                try {
                    JSONObject json = new JSONObject(res);
                    ItemLogin login = new ItemLogin(json);
                    usuario = login.getUser().getNombreApellidos().trim();
                } catch (JSONException e) {
                }

                // Body layout: the invitation text followed directly by the URL, a blank line, the
                // greeting, a blank line, then the name.
                mailto += getResources().getString(R.string.ID_4400_compartir_texto_enviar_mail)
                        + getResources().getString(R.string.ID_4400_compartir_url);
                mailto += "\n\n" + getResources().getString(R.string.ID_4400_compartir_un_saludo);
                mailto += "\n\n" + usuario;

                if (!infoMail.isEmpty()) {
                    List<Intent> correos = new ArrayList<Intent>();
                    for (ResolveInfo r : infoMail) {
                        // Matches case-insensitively on the package or class name, so an app is
                        // offered when either contains "mail". All matches are offered in one
                        // chooser, and when none matches nothing is started.
                        if (r.activityInfo.packageName.toLowerCase().contains("mail")
                                || r.activityInfo.name.toLowerCase().contains("mail")) {
                            send.putExtra(Intent.EXTRA_SUBJECT,
                                    getResources().getString(R.string.ID_4400_compartir_subject_enviar));
                            send.putExtra(Intent.EXTRA_TEXT, mailto);
                            send.setClassName(r.activityInfo.packageName, r.activityInfo.name);
                            correos.add(new Intent(send));
                        }
                    }
                    if (!correos.isEmpty()) {
                        Intent chooser = Intent.createChooser(correos.remove(0), "");
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, correos.toArray(new Intent[0]));
                        startActivity(chooser);
                    }
                } else {
                    try {
                        // Reached only when no activity accepts text/html. The explicit Gmail
                        // compose class is targeted, and when it is not installed the
                        // ActivityNotFoundException is dropped silently.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setType("plain/text");
                        i.setClassName("com.google.android.gm",
                                "com.google.android.gm.ComposeActivityGmail");
                        i.putExtra(Intent.EXTRA_SUBJECT,
                                getResources().getString(R.string.ID_4400_compartir_subject_enviar));
                        i.putExtra(Intent.EXTRA_TEXT, mailto);
                        startActivity(i);
                    } catch (ActivityNotFoundException anfe) {
                    }
                }
                sendTrazaEvent("/Perfil/Invitar colegas/Evento/Email", null);
            }
        });

        btnFacebook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // When the dialog cannot show link content, nothing is displayed, yet the tracking
                // event is still sent.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(
                                    getResources().getString(R.string.ID_4400_compartir_subject_enviar))
                            .setContentDescription(
                                    getResources().getString(
                                            R.string.ID_4400_compartir_texto_enviar_sms))
                            .setContentUrl(
                                    Uri.parse(getResources().getString(
                                            R.string.ID_4400_compartir_url))).build();

                    shareDialog.show(linkContent);
                }
                sendTrazaEvent("/Perfil/Invitar colegas/Evento/Facebook", null);
            }
        });

        btnTwitter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                final String tweetText = getResources().getString(
                        R.string.ID_4400_compartir_texto_enviar_sms);
                // A non-null result already has its package and type set, so only the text is
                // added before starting it.
                Intent sendIntent = findTwitterClient();
                if (sendIntent != null) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
                    startActivity(sendIntent);
                } else {
                    // Fallback when no known client is installed: a WebView loading the tweet web
                    // intent is shown inside an AlertDialog.
                    WebView myWebView = new WebView((AppCompatActivity) getActivity()) {
                        boolean layoutChangedOnce = false;

                        // Solo se hace el layout la primera vez
                        @Override
                        protected void onLayout(boolean changed, int l, int t, int r, int b) {
                            // Lays out only on the first pass and ignores later layout passes,
                            // which keeps the view's placement fixed once the dialog has sized it.
                            if (!layoutChangedOnce) {
                                super.onLayout(changed, l, t, r, b);
                                layoutChangedOnce = true;
                            }
                        }

                        @Override
                        protected void onFocusChanged(boolean focused, int direction,
                                Rect previouslyFocusedRect) {
                            // Always reports itself as focused to the superclass, whatever the
                            // real focus change was.
                            super.onFocusChanged(true, direction, previouslyFocusedRect);
                        }

                        @Override
                        public boolean onCheckIsTextEditor() {
                            // Returning true tells the input method framework that this view edits
                            // text, so the soft keyboard can open for the form on the page.
                            return true;
                        }
                    };
                    myWebView.setFocusable(true);
                    myWebView.setFocusableInTouchMode(true);
                    myWebView.requestFocus(View.FOCUS_DOWN);
                    // The text is appended after two replacements: "Hola #fendaLor, ven" becomes
                    // "Hola &hashtags=fendaLor ven". This turns the tag into a separate hashtags
                    // parameter and removes every remaining comma.
                    String twitterUrl = "https://twitter.com/intent/tweet?text="
                            + tweetText.replace("#fendaLor,", "&hashtags=fendaLor").replace(",", "");
                    myWebView.loadUrl(twitterUrl);
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            (AppCompatActivity) getActivity());
                    alert.setView(myWebView);
                    alert.show();
                }
                sendTrazaEvent("/Perfil/Invitar colegas/Evento/Twitter", null);
            }
        });

        btnWhatsapp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.ID_4400_compartir_texto_enviar_sms));
                    // Pinned to the WhatsApp package. If that package is missing, startActivity
                    // throws, the toast is shown instead and no tracking event is sent.
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                    sendTrazaEvent("/Perfil/Invitar colegas/Evento/Whatsapp", null);
                } catch (Exception e) {
                    Toast.makeText(((AppCompatActivity)getActivity()).getApplicationContext(), getResources().getString(R.string.ID_4400_compartir_no_whatsapp), Toast.LENGTH_LONG).show();
                }
            }
        });

        return root;
    }

    /**
     * Returns a plain-text intent pinned to the first installed client in twitterApps order, or
     * null when none is found. The outer loop runs over the preferred names, so array order
     * decides the pick rather than the order PackageManager returns. Matching is by package-name
     * prefix.
     */
    public Intent findTwitterClient() {
        final String[] twitterApps = {
                "com.twitter.android", "com.twidroid", "com.handmark.tweetcaster",
                "com.thedeck.android"
        };

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("text/plain");
        final PackageManager packageManager = ((AppCompatActivity) getActivity()).getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(
                tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < twitterApps.length; i++) {
            for (ResolveInfo resolveInfo : list) {
                String p = resolveInfo.activityInfo.packageName;
                if (p != null && p.startsWith(twitterApps[i])) {
                    tweetIntent.setPackage(p);
                    return tweetIntent;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or by earlier fragments, so only
        // menu_home is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
