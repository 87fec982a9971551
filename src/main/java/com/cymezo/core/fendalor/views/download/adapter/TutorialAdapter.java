/*
 * Shows a seven-page walkthrough in a pager, one full-screen image per page. The pager calls
 * instantiateItem to build a page and destroyItem to remove it, and the view itself is the key
 * that isViewFromObject compares. Each image is loaded from a bundled asset folder chosen by the
 * locale string resource.
 */
package com.cymezo.core.fendalor.views.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cymezo.core.fendalor.R;
import com.squareup.picasso.Picasso;

public class TutorialAdapter extends PagerAdapter {

    private Context context;

    public TutorialAdapter(Context context) {
        this.context = context;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated view as the page key, so an
        // identity comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // This must match the position branches in instantiateItem, which cover 0 to 6; a larger
        // count would give pages with no image.
        return 7;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the XML root's layout params are not applied, and the view is
        // attached manually by addView below.
        View itemView = inflater.inflate(R.layout.tutorial_item, null);

        TextView btnTutorial = itemView.findViewById(R.id.txtTutorial);
        ImageView imgTutorial = itemView.findViewById(R.id.imgTutorial);

        String url = "";

         // This picks the asset subfolder. For example, position 2 loads
         // ".../imgs/<locale>/bg_walkthrough_3.jpg", because the file number is position plus one.
         String locale = context.getResources().getString(R.string.locale);

        if (position == 0) {
            url = "file:///android_asset/imgs/" + locale + "/bg_walkthrough_1.jpg";
            Picasso.with(context).load(url).into(imgTutorial);
        }else if (position == 1 ) {
            url = "file:///android_asset/imgs/" + locale + "/bg_walkthrough_2.jpg";
            Picasso.with(context).load(url).into(imgTutorial);
        }else if (position == 2 ) {
            url = "file:///android_asset/imgs/" + locale + "/bg_walkthrough_3.jpg";
            Picasso.with(context).load(url).into(imgTutorial);
        }else if (position == 3 ) {
            url = "file:///android_asset/imgs/" + locale + "/bg_walkthrough_4.jpg";
            Picasso.with(context).load(url).into(imgTutorial);
        }else if (position == 4 ) {
            url = "file:///android_asset/imgs/" + locale + "/bg_walkthrough_5.jpg";
            Picasso.with(context).load(url).into(imgTutorial);
        }else if (position == 5 ) {
            url = "file:///android_asset/imgs/" + locale + "/bg_walkthrough_6.jpg";
            Picasso.with(context).load(url).into(imgTutorial);
        }else if (position == 6 ) {
            url = "file:///android_asset/imgs/" + locale + "/bg_walkthrough_7.jpg";
            Picasso.with(context).load(url).into(imgTutorial);
        }

        // The pager does not attach pages itself, so without this call the page would never
        // appear.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of tutorial_item to be a RelativeLayout; any other root type
        // throws ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

}
