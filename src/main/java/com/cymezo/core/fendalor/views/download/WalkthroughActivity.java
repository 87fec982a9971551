/*
 * Shows a seven-dot tutorial carousel in a ViewPager with a page indicator and an underlined close
 * link. Each onResume rebinds the page listener, resets the indicator, installs a fresh
 * TutorialAdapter and restores currentPage without animation. After 500 ms, mRunnable animates to
 * currentPage and highlights its dot. Page selections update currentPage, so a paused and resumed
 * instance comes back to the page it left.
 */
package com.cymezo.core.fendalor.views.download;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.utils.MyPageIndicatorWhite;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.views.download.adapter.TutorialAdapter;

/**
 Clase que muestra una pequeña guía al usuario.
 */
public class WalkthroughActivity extends FendalorActivity {

    protected static final String TAG = "WalkthroughActivity";

    private MyPageIndicatorWhite pageIndicator;
    private ViewPager pager;
    private TutorialAdapter adapter;

    /**
     * Index of the page shown. The page listener writes it; setTutorial and mRunnable read it.
     */
    int currentPage = 0;

    /**
     * Created during activity construction on the main thread, so the posted runnable touches the
     * views on the UI thread.
     */
    Handler handler = new Handler();

    /* Moves the walkthrough carousel to the current page */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(currentPage, true);
            pageIndicator.setActiveDot(currentPage);
            pageIndicator.invalidate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);

        // View Elements
        pageIndicator = (MyPageIndicatorWhite) findViewById(R.id.pageIndicator);
        pager = (ViewPager) findViewById(R.id.tutorial);
        TextView btn_close = (TextView)findViewById(R.id.btn_close);
        // ORs the underline flag into the existing paint flags, keeping any others already set.
        btn_close.setPaintFlags(btn_close.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        setTutorial();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setTutorial() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageNo) {
                currentPage = pageNo;
                pageIndicator.setActiveDot(pageNo);
            }

            @Override
            public void onPageScrolled(int paramInt1, float paramFloat,
                                       int paramInt2) {
            }

            @Override
            public void onPageScrollStateChanged(int paramInt) {
            }
        });

        // The dot count is fixed at seven rather than read from the adapter.
        pageIndicator.setTotalNoOfDots(7);
        pageIndicator.setActiveDot(0);
        pageIndicator.setDotSpacing(10);

        adapter = new TutorialAdapter(this);
        pager.setAdapter(adapter);

        // Jumps without animation, while the indicator was just reset to dot 0. The delayed
        // runnable then animates to the same page and realigns the dot.
        pager.setCurrentItem(currentPage);

        handler.postDelayed(mRunnable, 500);
    }
}
