/*
 * Shows a three-page swipeable introduction and leaves it through openGestureLock, inherited from
 * BaseActivity. onLoginReady fills three parallel lists of drawables, one entry per page, holding
 * the background, the page indicator and the text image. Only then does it set the adapter, since
 * the adapter reads those lists. For each position the adapter inflates one page, picks that
 * position's entry from each list and wires the start, skip and indicator controls.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 引导界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    /**
     * Page backgrounds; its size is the page count, so the other two lists need at least as many
     * entries.
     */
    private List<Integer> pageImages;

    /**
     * Indicator image for each page, indexed by the same position as pageImages.
     */
    private List<Integer> pageIndicators;

    private List<Integer> pageFonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onLoginReady() {
        // The lists are built before initViewPager because setting the adapter makes the pager
        // read getCount and the lists; before initPageImages, pageImages is null.
        initPageImages();
        initPageIndicators();
        initPageFonts();
        initViewPager();

    }

    private void initPageImages() {
        pageImages = new ArrayList<Integer>();
        pageImages.add(R.drawable.hy_1_p);
        pageImages.add(R.drawable.hy_3_p);
        pageImages.add(R.drawable.hy_4_p);
    }

    private void initPageIndicators() {
        pageIndicators = new ArrayList<Integer>();
        pageIndicators.add(R.drawable.hy_1_ym);
        pageIndicators.add(R.drawable.hy_2_ym);
        pageIndicators.add(R.drawable.hy_3_ym);
    }

    private void initPageFonts() {
        pageFonts = new ArrayList<Integer>();
        pageFonts.add(R.drawable.hy_1_z);
        pageFonts.add(R.drawable.hy_3_z);
        pageFonts.add(R.drawable.hy_4_z);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        viewPager.setPageMargin(0);
        viewPager.setAdapter(new GuidePagerAdapter());
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Three pages, from the three entries added in initPageImages.
            return pageImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so object identity is the
            // match test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            // Inflated without a parent; addView below attaches it to the pager.
            View view = getLayoutInflater().inflate(R.layout.adapter_guide, null);
            ImageView imgGuide = (ImageView) view.findViewById(R.id.img_gudie);
            ImageView imgFont = (ImageView) view.findViewById(R.id.iv_font);
            ImageView imgPoint = (ImageView) view.findViewById(R.id.iv_point);
            imgFont.setImageResource(pageFonts.get(position));
            imgPoint.setImageResource(pageIndicators.get(position));
            imgGuide.setImageResource(pageImages.get(position));
            TextView tvSkip = (TextView)view.findViewById(R.id.tvTG);
            TextView tvStart=(TextView)view.findViewById(R.id.tvBottom);
            // The start text leaves the guide from any page.
            tvStart.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    openGestureLock();
                }
            });
            imgPoint.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // only the last page's indicator leaves the guide
                    if(position==pageImages.size() - 1){
                        openGestureLock();
                    }
                }
            });
            tvSkip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openGestureLock();
                }

            });

            // The skip link is hidden on the last page, position 2 with three pages, where the
            // start text and the indicator both leave the guide.
            if (position == pageImages.size() - 1) {
                tvSkip.setVisibility(View.GONE);
            }
            ((ViewPager) container).addView(view);
            return view;
        }

    }

    @Override
    public boolean onCmdResult(NetRequest result, CmdRespEmpty respData, JSONObject jsonResp, boolean isSend) {
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback emptyCallback, boolean isSend) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean isSend) {
        return false;
    }

    @Override
    public void onAuthResult(int activityFlag, int errCode, String errInfo, boolean hasResponse, int requestCode,
            String destroyType) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        
    }

}
