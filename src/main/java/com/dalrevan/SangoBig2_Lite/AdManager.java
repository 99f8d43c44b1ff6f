/*
 * Owns one top adaptive banner, one medium-rectangle banner and one interstitial, and keeps their
 * load and visibility state in plain fields. Worker threads, UI-thread runnables and SDK callbacks
 * all share those fields. init must run first: it records the activity, renderer and root layout,
 * starts SDK start-up once and adds both ad views to the layout, and the other entry points return
 * early until initialized is set. Loads go to threads that wait for sdkStatus to reach 2 and then
 * post the request to the UI thread. Static flags such as interstitialLoading and rectLoading stop
 * a second request of the same kind while one is pending. Listener classes write results back into
 * the load-state fields, which the show and refresh methods read.
 */
package com.dalrevan.SangoBig2_Lite;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class AdManager {

    // Thread lock flags
    static boolean interstitialLoading = false;
    /**
     * Set as soon as a show is requested, and cleared on dismissal or when no ad was ready;
     * exposed through isInterstitialShowing.
     */
    static boolean interstitialShowing = false;
    /**
     * Cleared by BannerLoadThread on each of its exit paths.
     */
    static boolean bannerLoading = false;
    /**
     * Set by refreshRectBanner before it starts a RectBannerLoadThread and cleared by that thread,
     * so only one rect load is queued at a time.
     */
    static boolean rectLoading = false;

    // ===================================================================
    // STATE
    // ===================================================================
    public boolean adsEnabled = true;
    /**
     * Set once BannerLoadThread has attached its listener, so later loads reuse the same
     * BannerListener.
     */
    public boolean bannerRequested = false;
    /**
     * Same role for the rect view and RectBannerListener.
     */
    public boolean rectRequested = false;
    /**
     * Guards the public entry points; set on the first init call and not cleared in this class.
     */
    boolean initialized = false;
    /**
     * Makes sure AdInitThread is started at most once.
     */
    boolean started = false;
    /**
     * loadInterstitial and both load threads go on to load only when this is 2.
     */
    int sdkStatus = 0;          // 0=none 1=init 2=done 3=error

    // Banner state
    public boolean bannerVisible = false;
    public boolean rectVisible = false;
    /**
     * Pixel height of the adaptive banner; 50 applies only until init, showBanner or a load
     * computes the real size.
     */
    int bannerHeight = 50;
    /**
     * 0 before any load, 1 while a request is out, 2 after onAdLoaded, 3 after a failed load;
     * refreshRectBanner stops re-showing the banner once it is 3.
     */
    int bannerLoadState = 0;

    // Rect banner state
    int rectLoadState = 0;
    /**
     * Counts showRect calls made while a rect ad is loaded; refreshRectBanner adds on-screen time
     * only when this is above zero.
     */
    int rectShowCount = 0;
    /**
     * Milliseconds the loaded rect has been on screen across show and hide cycles since its last
     * reload.
     */
    long rectElapsed = 0L;
    /**
     * Start of the current on-screen period of the rect, taken from System.currentTimeMillis.
     */
    long rectStartTime = 0L;

    // Interstitial state
    int interstitialState = 0;

    // ===================================================================
    // ADMOB OBJECTS
    // ===================================================================
    public AdView bannerAd;             // top adaptive banner
    public AdView rectAd;               // medium rectangle banner
    InterstitialAd interstitialAd;       // interstitial
    /**
     * Used both as the ad context and to post every view change to the UI thread.
     */
    Activity activity;               // SangoBig2 activity
    private RelativeLayout layoutRoot;             // root layout
    /**
     * May be null; showInterstitial and InterstitialCallback check it before changing the run
     * state.
     */
    GameRenderer renderer;              // game renderer for callbacks

    // ==================================================================
    // INITIALIZATION
    // ==================================================================

    public static void fixWebViewProvider() {
        // Acts only on API 27 (O_MR1); on every other level it returns at once.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) return;
        // Any reflection failure, including a missing hidden member, is swallowed and leaves the
        // provider unset.
        try {
            Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Field providerField = webViewFactoryClass.getDeclaredField("sProviderInstance");
            providerField.setAccessible(true);
            // An existing provider is left alone, so the patch applies only when none has been
            // created yet.
            if (providerField.get(null) != null) return;
            Method s_getProviderClass;
            // Above API 22 the provider class comes from getProviderClass, on API 22 from
            // getFactoryClass, and older levels are left untouched.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                s_getProviderClass = webViewFactoryClass.getDeclaredMethod("getProviderClass");
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                s_getProviderClass = webViewFactoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                return;
            }
            s_getProviderClass.setAccessible(true);
            // The method is static, so the receiver passed to invoke is not used.
            Class<?> providerClass = (Class<?>) s_getProviderClass.invoke(webViewFactoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            // Looks up the public provider constructor that takes a WebViewDelegate, then builds
            // the delegate through its non-public no-argument constructor.
            Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
            if (providerConstructor != null) {
                providerConstructor.setAccessible(true);
                Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
                delegateConstructor.setAccessible(true);
                // sProviderInstance is static, so Field.set ignores its object argument and stores
                // the new provider in the class field.
                providerField.set("sProviderInstance", providerConstructor.newInstance(delegateConstructor.newInstance()));
            }
        } catch (Throwable t) { /* ignore */ }
    }

    // ==================================================================
    // BANNER HELPERS (static - used by threads)
    // ==================================================================

    static void showBanner(AdManager adManager) {
        // Does nothing before init or while ads are disabled. bannerVisible is set even when the
        // view is missing, so BannerListener can reveal the view when a load finishes.
        if (adManager.initialized && adManager.adsEnabled) {
            adManager.bannerVisible = true;
            if (adManager.bannerAd != null) {
                adManager.bannerAd.setVisibility(View.VISIBLE);
                // Recomputed on each show, because the adaptive size follows the current width and
                // orientation.
                adManager.bannerHeight = adManager.getBannerHeight();
            }
        }
    }

    /**
     * Mirror of showBanner; GONE rather than INVISIBLE, so the view stops taking layout space.
     */
    static void hideBanner(AdManager adManager) {
        if (adManager.initialized && adManager.adsEnabled) {
            adManager.bannerVisible = false;
            if (adManager.bannerAd != null) {
                adManager.bannerAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the banner helpers, it ignores adsEnabled.
     */
    static void showRect(AdManager adManager) {
        if (adManager.initialized) {
            adManager.rectVisible = true;
            if (adManager.rectAd != null) {
                adManager.rectAd.setVisibility(View.VISIBLE);
                // Only a rect whose load state is 2 (loaded) or 3 (failed) starts a timed showing;
                // refreshRectBanner later adds this period to rectElapsed.
                if (adManager.rectLoadState >= 2) {
                    adManager.rectShowCount++;
                    adManager.rectStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    // ==================================================================
    // AD SIZE HELPER
    // ==================================================================

    final AdSize getAdSize() {
        // Converts the display's pixel width to density-independent units, which the adaptive size
        // call expects; for example 1080 px at density 2.625 gives 411 dp.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        // The cast truncates the fractional dp.
        int adWidth = (int) (outMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    // ==================================================================
    // INTERSTITIAL CALLBACK
    // ==================================================================

    static void setInterstitialCallback(AdManager adManager) {
        // Must run after interstitialAd is assigned; onAdLoaded calls it, so each new ad gets its
        // own InterstitialCallback.
        if (adManager.interstitialAd != null) {
            adManager.interstitialAd.setFullScreenContentCallback(new InterstitialCallback(adManager));
        }
    }

    // ==================================================================
    // PUBLIC STATIC ACCESSOR
    // ==================================================================

    public static boolean isInterstitialShowing() {
        // The flag is static, so the value is shared by all AdManager instances.
        return interstitialShowing;
    }

    // ==================================================================
    // PUBLIC API - Rect Banner
    // ==================================================================

    public final void refreshRectBanner() {
        // Hides the rect, adds the time it was on screen to rectElapsed and starts a reload once
        // that total passes one second. The top banner is then shown again unless its last load
        // failed.
        if (!initialized) return;

        // The worker thread only posts to the UI thread, so every view and field change below
        // happens there.
        new Thread() {
            @Override
            public final void run() {
                super.run();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (initialized) {
                            rectVisible = false;
                            if (rectAd != null) {
                                rectAd.setVisibility(View.GONE);
                                // Time is added only for a loaded rect whose showing showRect
                                // actually timed.
                                if (rectShowCount > 0 && rectLoadState >= 2) {
                                    // For example, rectElapsed 400 and a showing that began 700 ms
                                    // ago give 1100, which passes the 1000 ms threshold and
                                    // triggers a reload.
                                    long totalElapsed = rectElapsed + (System.currentTimeMillis() - rectStartTime);
                                    rectElapsed = totalElapsed;
                                    // Reload after the rect has been shown for over a second
                                    if (totalElapsed > 1000L) {
                                        rectStartTime = System.currentTimeMillis();
                                        rectShowCount = 0;
                                        rectElapsed = 0L;
                                        // rectLoading keeps a second RectBannerLoadThread from
                                        // being queued while one is still pending.
                                        if (initialized && !rectLoading) {
                                            rectLoading = true;
                                            new RectBannerLoadThread(AdManager.this).start();
                                        }
                                    }
                                }
                            }
                        }
                        // Evaluated even when the rect branch above is skipped; showBanner still
                        // applies its own initialized and adsEnabled guards.
                        if (bannerLoadState < 3) {
                            showBanner(AdManager.this);
                        }
                    }
                });
            }
        }.start();
    }

    // ==================================================================
    // PUBLIC API - Banner Visibility
    // ==================================================================

    public final void hideBannerAsync() {
        // May be called from any thread; the hide itself is posted to the UI thread, where views
        // must be changed.
        if (!initialized) return;
        if (!adsEnabled) return;
        new Thread() {
            @Override
            public final void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        hideBanner(AdManager.this);
                    }
                });
            }
        }.start();
    }

    /**
     * Counterpart of hideBannerAsync, with the same guards and posting.
     */
    public final void showBannerAsync() {
        if (!initialized) return;
        if (!adsEnabled) return;
        new Thread() {
            @Override
            public final void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        showBanner(AdManager.this);
                    }
                });
            }
        }.start();
    }

    // ==================================================================
    // PUBLIC API - Banner Height
    // ==================================================================

    public final int getBannerHeight() {
        // Height in physical pixels of the adaptive size for the current width.
        return getAdSize().getHeightInPixels(activity);
    }

    // ==================================================================
    // INITIALIZATION (init)
    // ==================================================================

    final void init(GameRenderer renderer, SangoBig2 parent, RelativeLayout rootLayout) {
        // References are stored on every call, but the SDK and the views are set up only the first
        // time, so a repeated call rebinds the activity and layout without adding new views.
        this.renderer = renderer;
        this.activity = parent;
        this.layoutRoot = rootLayout;

        if (!initialized) {
            initialized = true;

            if (!started) {
                started = true;
                sdkStatus = 1;
                // sdkStatus stays 1 until AdInitThread writes 2 or 3.
                new AdInitThread(this).start();
            }

            adsEnabled = true;

            // --- Create top Banner ad ---
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A full-width container pinned to the top and centred horizontally.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            RelativeLayout bannerLayout = new RelativeLayout(activity);
            bannerLayout.setLayoutParams(layoutParams);
            bannerAd = new AdView(activity);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // No ad size is set on the banner here; BannerLoadThread sets it just before each
            // load.
            bannerHeight = getBannerHeight();
            bannerLayout.addView(bannerAd);
            layoutRoot.addView(bannerLayout);
            // Brought to the front so the ad draws above earlier children of the root layout.
            layoutRoot.bringChildToFront(bannerLayout);

            // --- Create rect Banner ad (MEDIUM_RECTANGLE) ---
            RelativeLayout.LayoutParams rectLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Right-aligned, vertically centred, 60 px in from the right edge.
            rectLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rectLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rectLayoutParams.rightMargin = 60; // 0x3c
            RelativeLayout rectLayout = new RelativeLayout(activity);
            rectLayout.setLayoutParams(rectLayoutParams);
            rectAd = new AdView(activity);
            // A fixed medium-rectangle size, unlike the banner's adaptive size.
            rectAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
            rectAd.setAdUnitId("YOUR_RECT_AD_UNIT_ID");
            rectLayout.addView(rectAd);
            layoutRoot.addView(rectLayout);
            layoutRoot.bringChildToFront(rectLayout);

            System.currentTimeMillis();
        }
    }

    // ------------------------------------------------------------------
    // LOAD INTERSTITIAL
    // ------------------------------------------------------------------

    public final void loadInterstitial() {
        if (!initialized) return;
        // Static flag: at most one interstitial load runs at a time, and it stays true until a
        // callback or a failure path clears it.
        if (interstitialLoading) return;

        interstitialLoading = true;
        new Thread() { // InterstitialLoadThread
            @Override
            public final void run() {
                super.run();
                long startTime = System.currentTimeMillis();
                // Wait for the SDK for up to 10 seconds
                while (sdkStatus < 2) {
                    // The loop spins without sleeping until sdkStatus reaches 2 or 10 000 ms pass.
                    if (System.currentTimeMillis() - startTime >= 10000L) break;
                }
                // A timeout or a failed start-up (3) ends the attempt and frees the flag, so a
                // later call can try again.
                if (sdkStatus != 2) {
                    interstitialLoading = false;
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // While this is 1, the banner and rect load threads keep waiting.
                            interstitialState = 1;
                            AdRequest adRequest = new AdRequest.Builder().build();
                            String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                            InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public final void onAdFailedToLoad(LoadAdError error) {
                                    // Drops any previous ad, so showInterstitial starts a fresh
                                    // load instead of showing.
                                    interstitialAd = null;
                                    interstitialLoading = false;
                                }

                                @Override
                                public final void onAdLoaded(InterstitialAd ad) {
                                    interstitialAd = ad;
                                    interstitialState = 2;
                                    interstitialLoading = false;
                                    // The full-screen callback is attached only after the ad is
                                    // stored, because setInterstitialCallback reads
                                    // interstitialAd.
                                    setInterstitialCallback(AdManager.this);
                                }
                            });
                        } catch (Exception e) {
                            // Frees the flag if building or issuing the request throws.
                            interstitialLoading = false;
                        }
                    }
                });
            }
        }.start();
    }

    // ------------------------------------------------------------------
    // SHOW INTERSTITIAL
    // ------------------------------------------------------------------

    public final void showInterstitial() {
        if (!initialized) return;
        // Raised before the UI work, so callers of isInterstitialShowing see it at once.
        interstitialShowing = true;
        new Thread() { // InterstitialShowThread
            @Override
            public final void run() {
                super.run();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (interstitialAd != null) {
                            if (renderer != null) {
                                // The renderer goes to run state 0 before the ad covers the
                                // screen; InterstitialCallback sets 2 on dismissal.
                                renderer.setRunState(0);
                            }
                            interstitialAd.show(activity);
                        } else {
                            // With no loaded ad, the call turns into a load request and the
                            // showing flag is dropped.
                            loadInterstitial();
                            interstitialShowing = false;
                        }
                    }
                });
            }
        }.start();
    }
}
