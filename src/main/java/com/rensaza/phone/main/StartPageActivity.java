/*
 * First-run guide: a three-page ViewPager with indicator dots and a background that blends between
 * pages. The last page reveals a bottom button and the agreement links. onCreate jumps straight to
 * MainActivity once AppSettings records the guide as shown; otherwise it builds the pager and sets
 * that flag right away. Page changes flow from onPageSelected into showPage, which swaps the
 * bottom controls and dots and queues delayed PageHandler messages, while onPageScrolled drives
 * the colour and alpha blending. The agreed flag decides whether the bottom button enables the
 * user experience program and whether ContactService is started before API 23.
 */
package com.rensaza.phone.main;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contact.info.ContactService;
import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.StartPagerAdapter;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StartPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
    /**
     * ViewPager
     */
    private ViewPager viewPager;
    /**
     * 背景
     */
    private View backgroundView;
    /**
     * PagerAdapter
     */
    private StartPagerAdapter pagerAdapter;
    /**
     * 引导圆点
     */
    private LinearLayout pointContainer;
    /**
     * 引导图片1
     */
    private ImageView firstPointImage;
    /**
     * 引导图片2
     */
    private ImageView secondPointImage;
    /**
     * 引导图片3
     */
    private ImageView thirdPointImage;
    /**
     * 底部按钮
     */
    private TextView bottomButton;
    /**
     * 底部线条
     */
    private View bottomLine;

    /**
     * 用户体验计划
     */
    private TextView uepLinkText;
    /**
     * 隐私政策
     */
    private TextView privacyLinkText;
    /**
     * 我同意
     */
    private ImageView agreementCheckImage;
    /**
     * 引导圆点图片
     */
    private List<ImageView> pointImages;
    int currentPage;
    private GestureDetector gestureDetector;
    /**
     * Interpolates between two ARGB ints by a fraction, used by onPageScrolled for the background.
     */
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    boolean pageSwitched = false;

    /**
     * Starts true, so the agreement image begins in the selected state; each tap on it flips the
     * flag.
     */
    private boolean agreed = true;
    /**
     * Codes for the delayed messages showPage posts on the last page: the button message after 500
     * ms, the page message after 1000 ms.
     */
    final static int MSG_UPDATA_PAGE = 1;
    final static int MSG_SHOW_BUTTON = 2;
    private Handler handler = new PageHandler(this);
    public static int REQUEST_CODE = 1234;


    /**
     * Fed through gestureDetector, which onTouch passes every ViewPager touch to.
     */
    private GestureDetector.OnGestureListener gestureListener = new PageGestureListener(this);

    /**
     * 显示指定的ViewPager页面
     */
    private void showPage(int page) {
        // Page 2 is the last of the three pages: it shows the button and line and hides the dots,
        // and any other page reverses that. The visibility checks skip setVisibility calls that
        // would not change anything.
        currentPage = page;
        if (page == 2) {
            if (bottomButton.getVisibility() != View.VISIBLE)
                bottomButton.setVisibility(View.VISIBLE);
            if (bottomLine.getVisibility() != View.VISIBLE)
                bottomLine.setVisibility(View.VISIBLE);
            if (pointContainer.getVisibility() == View.VISIBLE)
                pointContainer.setVisibility(View.GONE);
            onLastPageShown();
        } else {
            if (bottomButton.getVisibility() == View.VISIBLE)
                bottomButton.setVisibility(View.GONE);
            if (bottomLine.getVisibility() == View.VISIBLE)
                bottomLine.setVisibility(View.GONE);
            if (pointContainer.getVisibility() != View.VISIBLE)
                pointContainer.setVisibility(View.VISIBLE);
        }

        // Exactly one dot is enabled, the one whose index equals page; page 1, for example,
        // enables the second dot and disables the other two.
        if (pointImages != null) {
            int imageSize = pointImages.size();
            for (int i = 0; i < imageSize; i++) {
                ImageView indicator = pointImages.get(i);
                if (page == i) {
                    indicator.setEnabled(true);
                } else {
                    indicator.setEnabled(false);
                }
            }
        }

        // Each arrival at page 2 queues both delayed messages again.
        if (page == 2) {

            LogUtil.log("RensaZa");
            handler.sendEmptyMessageDelayed(MSG_SHOW_BUTTON, 500);
            handler.sendEmptyMessageDelayed(MSG_UPDATA_PAGE, 1000);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // showPage(0) at the end touches the bottom controls, dots and pointImages, so all of them
        // must be assigned before it runs.
        bottomLine = findViewById(R.id.bottom_line);
        bottomLine.setOnClickListener(this);
        privacyLinkText = (TextView) findViewById(R.id.lineTv1);
        uepLinkText = (TextView) findViewById(R.id.lineTv2);
        agreementCheckImage = (ImageView) findViewById(R.id.mSelectedImg);
        agreementCheckImage.setOnClickListener(this);

        privacyLinkText.setText(Html.fromHtml("Agree To The <u>Privacy Policy</u>"));
        uepLinkText.setText(Html.fromHtml("<u>User Exprience Program</u>"));
        privacyLinkText.setOnClickListener(this);
        uepLinkText.setOnClickListener(this);
        backgroundView = findViewById(R.id.bgView);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnTouchListener(this);
        pagerAdapter = new StartPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        bottomButton = (TextView) findViewById(R.id.bottom_bt);
        bottomButton.setOnClickListener(this);
        pointContainer = (LinearLayout) findViewById(R.id.pointContainer);
        firstPointImage = (ImageView) findViewById(R.id.oneImg);
        secondPointImage = (ImageView) findViewById(R.id.twoImg);
        thirdPointImage = (ImageView) findViewById(R.id.threeImg);

        // The list order matches the page indices that showPage compares against.
        pointImages = new ArrayList<ImageView>();
        pointImages.add(firstPointImage);
        pointImages.add(secondPointImage);
        pointImages.add(thirdPointImage);
        showPage(0);
    }

    /**
     * The main screen is started as a new task and this activity finishes, so Back from main does
     * not return to the guide. ContactService starts only below API 23, when the user agreed and
     * AppSettings has the service enabled.
     */
    final void goToMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

        if (agreed && AppSettings.isContactServiceEnabled() && Build.VERSION.SDK_INT < 23) {
            startService(new Intent(this, ContactService.class));
        }

    }

    /**
     * Called before goToMain from the bottom button, so the setting and the event are recorded
     * only while agreed is true.
     */
    final void acceptAgreement() {
        if (agreed) {
            AppSettings.enableUserExperienceProgram();
            Analytics.logEvent("UEP", "UEP", "");
        }
    }

    public void onLastPageShown() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        if (v == bottomButton) {
            acceptAgreement();
            goToMain();

        } else if (v == bottomLine) {
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        } else if (v == agreementCheckImage) {
            agreed = !agreed;
            if (agreed) {
                agreementCheckImage.setImageResource(R.drawable.icon_agreement_selected);

            } else {
                agreementCheckImage.setImageResource(R.drawable.icon_agreement_unselected);
            }
        } else if (v == privacyLinkText) {
            Intent intent = new Intent(this, ProgramActivity.class);
            startActivity(intent);

        } else if (v == uepLinkText) {
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断是否不是第一次进入应用
        if (AppSettings.isGuideShown()) {
            // On this path no layout or views are created; goToMain finishes the activity.
            goToMain();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_startpage);
            initViews();

            AppSettings.setGuideShown(true);
            gestureDetector = new GestureDetector(this, gestureListener);
            ActivityHelper.onScreenCreated();
            ActivityHelper.onScreenShown();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pointImages != null) {
            pointImages.clear();
        }

        if (pagerAdapter != null) {
            pagerAdapter.clearViews();
            pagerAdapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        if (index == 0) {
            Integer color = (Integer) colorEvaluator.evaluate(positionOffset, 0xff49a3e4, 0xff666666);
            backgroundView.setBackgroundColor(color);
            View nextPage = pagerAdapter.getPageView(1);
            if (nextPage != null) {
                nextPage.setAlpha(positionOffset);
            }
        } else if (index == 1) {
            // Scrolling from page 1 blends the colours in reverse and fades in page 2 and the
            // bottom button while the dots fade out. The button stays unclickable while this
            // scroll is in progress.
            Integer color = (Integer) colorEvaluator.evaluate(positionOffset, 0xff666666, 0xff49a3e4);
            backgroundView.setBackgroundColor(color);
            View nextPage = pagerAdapter.getPageView(2);
            if (nextPage != null) {
                nextPage.setAlpha(positionOffset);
            }
            bottomButton.setAlpha(positionOffset);
            bottomButton.setClickable(false);

            this.pointContainer.setAlpha(1 - positionOffset);
        } else if (index == 2) {
            bottomButton.setClickable(true);
        } else if (index == 3) {
            goToMain();
            overridePendingTransition(R.anim.out_to_left, R.anim.in_from_right);
        }

        // The left page fades opposite to the next one, so at offset 0.6 it is drawn at alpha 0.4.
        View view = pagerAdapter.getPageView(index);
        view.setAlpha(1 - positionOffset);

    }

    @Override
    public void onPageSelected(int position) {
        showPage(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
