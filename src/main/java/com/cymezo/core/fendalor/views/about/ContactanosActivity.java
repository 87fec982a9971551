/*
 * Contact screen that shows fixed HTML text in a WebView above mail and call buttons. onCreate
 * sets the layout and toolbar, configures and loads the WebView, and installs a client that takes
 * over every link tap. Links containing "mailto" start an email send intent, and all other links
 * go to the app's own web view screen. Both buttons share one listener that dispatches on the view
 * id. If no app can place the call, a dialog shows the phone number instead. The toolbar's home
 * arrow acts as back.
 */
package com.cymezo.core.fendalor.views.about;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.tools.FendalorActivity;

public class ContactanosActivity extends FendalorActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        //MOSTRAMOS EL LAYOUT
        setContentView(R.layout.activity_webview_contacto);
        
        
        //TOOLBAR
        initializeToolbar();
        
        //TITULO
        setTitleToolbar(getResources().getString(R.string.ID_4200_contactanos));
        
        //WEBVIEW
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(false);
        // Overview mode zooms the page out so its content fits the view width.
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is enabled and may open windows by itself, so scripts in the loaded content
        // can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        String html = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Phasellus at felis a massa ultricies aliquam. Aliquam vulputate congue metus. Suspendisse sagittis condimentum quam pharetra porttitor. Duis interdum ante sodales augue posuere fringilla pretium mollis turpis. Cum sociis natoque penatibus et magnis dis parturient montes, nascetur ridiculus mus. Sed laoreet, lectus eget molestie suscipit, metus felis ornare enim, ut consectetur nibh orci sagittis nulla. Aenean vel eros porttitor, facilisis ipsum a, maximus libero. Integer tincidunt ex id fringilla hendrerit. Vivamus sed finibus leo. In hac habitasse platea dictumst.\n" + 
        		"\n" + 
        		"Praesent iaculis ornare libero, at pellentesque quam blandit vel. In cursus neque ut urna commodo, eget dignissim erat congue. Cras dictum eros vel tellus venenatis, nec tempus lacus fermentum. Praesent justo turpis, bibendum a mauris eget, lacinia placerat risus. Cras ut suscipit nibh. Phasellus id dui sed erat eleifend placerat in et mauris. Integer iaculis mattis laoreet. Etiam egestas, lectus sit amet ultricies cursus, mauris massa laoreet ante, at consectetur ligula ex id lorem. Duis eu tellus vitae turpis viverra hendrerit eu sed purus. Phasellus efficitur elit sed turpis suscipit sollicitudin. Aliquam sed sem vel ante dignissim dignissim ut in massa. Maecenas et justo ipsum.\n" + 
        		"\n" + 
        		"Nam imperdiet tincidunt purus, mattis lacinia urna maximus in. Ut in erat sed metus ullamcorper tempus. In et bibendum erat. Nullam suscipit tincidunt arcu id imperdiet. Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aenean consectetur tellus massa, sit amet interdum ligula sollicitudin in. Maecenas ornare dapibus elementum. Donec luctus est eu mi commodo laoreet. Vestibulum in ultricies erat, sit amet convallis odio. Aliquam laoreet ante a dui ullamcorper, in congue dolor varius. Duis efficitur velit at magna ornare dignissim. Cras massa felis, ultrices eu mattis sed, vulputate id lacus. Integer a ultrices magna.";
        
        // Content is loaded only when non-empty. The transparent background lets the layout's own
        // background show behind the text.
        if (!html.equals("")) {
        	webView.setBackgroundColor(Color.TRANSPARENT);
        	// The MIME type carries the charset, so accented characters in the content display
        	// correctly.
        	webView.loadData(html, "text/html; charset=utf-8", "UTF-8");  		
		}

        webView.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        	}
        	
        	// Returning true in every case means the WebView itself never follows a link; each tap
        	// becomes an intent or opens the in-app web view screen.
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        		
        		// Any URL containing "mailto" anywhere matches, not only the scheme. The address
        		// in the link is ignored, and the fixed support address below is used instead.
        		if (url.contains("mailto")) {
        			String[] emailString = { "soporte@clinic-app.example" };
        			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        		    // The message/rfc822 type limits the chooser to apps that handle email
        		    // messages.
        		    emailIntent.setType("message/rfc822");
        		    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailString);
        			startActivity(emailIntent);
        		}else {
        			// Every non-mail link opens in the app's web view screen under a fixed title,
        			// with the URL passed through unchanged.
        			navigation.goFendalorWebviewActivity(url, "fendaLor");
        		}

        		
        		return true;
        	}
        });
        

        //BOTONES
        ImageView button_mail = (ImageView) findViewById(R.id.btn_mail);
        button_mail.setOnClickListener(myClick);
        ImageView button_call = (ImageView) findViewById(R.id.btn_call);
        button_call.setOnClickListener(myClick);
    }

    /**
     * One listener serves both buttons; views with any other id are ignored.
     */
    View.OnClickListener myClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_mail) {
            	// SENDTO with a mailto URI targets only email apps. The chooser makes the user
            	// pick a client each time, and the subject is prefilled.
            	Intent intent = new Intent(Intent.ACTION_SENDTO);
            	intent.setData(Uri.parse("mailto:soporte@clinic-app.example"));
            	intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Soporte");
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(Intent.createChooser(intent, "Seleccione un cliente de email:"));
            	
            } else if (v.getId() == R.id.btn_call) {
            	try {
            		// The dialer opens with the number filled in; the user places the call.
            		Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + "+34900000000"));
					startActivity(intent);
				}catch(ActivityNotFoundException e){
					// Reached only when no activity can handle the call intent; the dialog then
					// shows the number so the user can dial it by hand.
					alerta(getResources().getString(R.string.ID_0300_num_telefono) + " +34 900000000");
				}
            }
        }
    };
    
    //---------------------------------------------------------------
    // ALERTAS
    //---------------------------------------------------------------
    protected void alerta(String contenido){
   	 // Builds a one-button dialog showing the given text; the OK button cancels it.
   	 final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
   	 dialog.setContentView(R.layout.dialog_un_boton);

   	 //poner el contenido
   	 TextView texto = (TextView)dialog.findViewById(R.id.contenido);
   	 texto.setText(contenido);

   	 Button ok = (Button) dialog.findViewById(R.id.boton_ok);
   	 ok.setOnClickListener(new View.OnClickListener(){
   		 public void onClick(View v) {
   			 dialog.cancel();
         	}
       	});
    	dialog.show();
   }
	
	//---------------------------------------------------------------
    // MENU
    //---------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing the menu leaves no option items, so the toolbar shows only the home arrow.
		menu.clear();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
        	// The home arrow behaves like the back button rather than navigating up to a parent
        	// screen.
        	super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
	
	
}
