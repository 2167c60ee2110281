/*
 * Shows a two-page onboarding pager for the fake-call feature. start opens it. shouldShowGuide
 * reads the "show_guide" flag from the private "fake_call" preferences. onCreate fills the
 * fragment list with pages 0 and 1, attaches a GuidePagerAdapter to the ViewPager and binds the
 * IndicatorView to it; each page wires its own button listener.
 */
package com.renrelix.fakecall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.util.ActivityHelper;
import com.renrelix.widget.IndicatorView;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class FakeCallGuideActivity extends BaseCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FakeCallGuideActivity.class));
    }

    /**
     * The default is true, so the guide counts as due until false is stored under this key.
     */
    public static boolean shouldShowGuide(Context context) {
        return context.getSharedPreferences("fake_call", MODE_PRIVATE).getBoolean("show_guide", true);
    }

    ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fakecall_guide_layout);
        ActivityHelper.setupActivity(this);

        // Null is passed, so no Toolbar is installed as the action bar.
        setSupportActionBar((Toolbar) null);

        fragments.add(GuideFragment.newInstance(0));
        fragments.add(GuideFragment.newInstance(1));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new GuidePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        IndicatorView indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
        indicatorView.setScrollDisplay(true);
        // The indicator is bound only after the adapter is set on the pager.
        indicatorView.setupViewpager(viewPager);
    }

    /**
     * Reads its page index from the arguments Bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static class GuideFragment extends Fragment {

        private int position;

        public static GuideFragment newInstance(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            GuideFragment fragment = new GuideFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Missing arguments fall back to 0; any index other than 0 gets the second layout and
            // its start button.
            position = getArguments().getInt("position", 0);
            View v;
            if (position == 0) {
                // Inflated with a null parent, so the container's layout params are not applied to
                // the root view.
                v = LayoutInflater.from(getActivity()).inflate(R.layout.guide1_fragment, null);
                v.findViewById(R.id.next_guide_btn).setOnClickListener(new NextGuideListener(this));
            } else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.guide2_fragment, null);
                v.findViewById(R.id.start_guide_btn).setOnClickListener(new StartGuideListener(this));
            }
            return v;
        }
    }

}
