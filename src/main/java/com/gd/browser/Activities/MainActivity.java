/*
 * Runs a tabbed web browser screen. Each tab is a Page fragment held in `pages`, shown through a
 * CustomviewPager and mirrored by a TabLayout, and a parallel `modes` list holds each tab's
 * public/private flag at the same index. onCreate wires up the toolbar, the slide-in menus, the
 * find bar, the search-prediction list and a side panel for history, bookmarks and saved pages.
 * Most handlers act on `pages.get(CurrentTab)`, so CurrentTab has to stay equal to the pager's
 * current item after every add, close or selection. Overlay panels are tracked by boolean flags,
 * and the other panels are hidden before a new one opens. Tab states, modes and manager data are
 * saved in onPause and read back at start; display toggles persist in the "MAIN" preferences,
 * while premium state, launch counters and the floating button's coordinates use the preferences
 * file opened with a null name.
 */
package com.gd.browser.Activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.browser.Adapters.BookmarksAdapter;
import com.gd.browser.Adapters.HistoryAdapter;
import com.gd.browser.Adapters.PredictionAdapter;
import com.gd.browser.Adapters.SavedPagesAdapter;
import com.gd.browser.Ads.BannerAdMob;
import com.gd.browser.Billing.BillingManager;
import com.gd.browser.Custom.CustomviewPager;
import com.gd.browser.Dialogs.AddBookmarkDialog;
import com.gd.browser.Dialogs.AddFavoritesDialog;
import com.gd.browser.Dialogs.AddPageDialog;
import com.gd.browser.Fragmnets.Page;
import com.gd.browser.GDBrowserApplication;
import com.gd.browser.Managers.BookmarkManager;
import com.gd.browser.Managers.FavoriteManager;
import com.gd.browser.Managers.HistoryManager;
import com.gd.browser.Managers.PredictionManager;
import com.gd.browser.Managers.SavedPageManager;
import com.gd.browser.Managers.SettingsManager;
import com.gd.browser.R;
import com.gd.browser.Receivers.FreeReceiver;
import com.gd.browser.Selector;
import com.gd.browser.StorageProcessing.Storage;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity
{
    /**
     * Index into both `pages` and `modes` of the tab on screen. It is re-read from
     * viewPager.getCurrentItem() after selections, closes and startup, and set directly when a new
     * tab is opened in front.
     */
    public int CurrentTab;
    private ImageView AddTab, TabsImage;
    public ImageView CancelRefresh;
    /**
     * Open tabs in tab order, capped at 30 by NewTab and newTabListener. A tab's position here
     * must match its entry in `modes`, the index given through Page.setIndex, and the tags on its
     * tab view.
     */
    public List<Page> pages;
    private CustomviewPager viewPager;
    private PagerAdapter pagerAdapter;
    public Context globalContext;
    public ProgressBar progressBar;
    private TextView tabsCountText, infoTypeText;
    public TextView findCountText;
    public EditText searchField;
    private EditText findText;
    public TabLayout tabLayout;
    private ImageView Back, Forward, Menu, Home;
    private LinearLayout AddFavorite, AddBookmark, Bookmark, History, FindOnPage, TabControl;
    private boolean MenuIsShown = false, TabMenuIsShown = false, NavigationIsShown = false;
    private RelativeLayout settingsLayout, mainLayout;
    private LinearLayout ControlsPanel;
    private LinearLayout navigationLayout;
    private RecyclerView navigationRecyclerHistory, navigationRecyclerBookmark, navigationRecyclerSavedPages,predictionRecycler;
    public BookmarkManager bookmarkManager;
    public FavoriteManager favoriteManager;
    public HistoryManager historyManager;
    public SavedPageManager savedPageManager;
    private HistoryAdapter historyAdapter;
    private BookmarksAdapter bookmarksAdapter;
    private SavedPagesAdapter savedPagesAdapter;
    private ImageView openNavigation, clearAllData, scrollUp, scrollDown, findNext, clearTabs;
    private boolean FindTextIsShown = false, PredictionIsShown = false;
    /**
     * 0 means history, 1 bookmarks and 2 saved pages. The value picks which recycler is visible,
     * which label Update writes and what the delete dialog clears. It starts at 1 to match the
     * bookmarks tab icon that onCreate marks active.
     */
    private int navigationMode = 1;
    private RelativeLayout findTextLayout, tabMenuLayout;
    private LinearLayout topControls, predictionLayout;
    private LinearLayout Downloads, ClearCache, Fullscreen, HideNavigation, SavePage, SavedPages, HiddenMode, DesktopMode, Settings;
    private ImageView savedPagesTab, bookmarksTab, historyTab, HiddenModeImage, FullscreenImage, HideNavigationImage, desktopModeImage;
    /**
     * FullscreenMode, NavigationHiddenMode and Desktop are persisted in "MAIN". TempIsShown is
     * true while toggleNavigation has slid the toolbars away and false while they are on screen.
     */
    public boolean FullscreenMode, NavigationHiddenMode, TempIsShown, Desktop;
    /**
     * Gate for the prediction list. Touching or typing in the search field sets it; Enter, Home
     * and both notifier callbacks clear it. PreparePredictions and ShowPredictions do nothing
     * while it is false.
     */
    private boolean showPrediction;
    public SettingsManager settingsManager;
    /**
     * One flag per tab, aligned with `pages`. True shows the "visible" icon and is the state
     * PublicMode was last applied for; false shows the "hide" icon and is the state after
     * PrivateMode.
     */
    public List<Boolean> modes;
    private RelativeLayout bottomControls;
    public FrameLayout showNavigation;
    /**
     * Last touch position from onTouchEvent, used as the floating button's new coordinates while
     * dragging.
     */
    private float X, Y;
    /**
     * Set by a long press on the floating button and cleared on ACTION_UP in onTouchEvent; while
     * it is set, touches move the button.
     */
    private boolean dragging;
    public PredictionManager predictionManager;
    private PredictionAdapter predictionAdapter;
    private BillingManager billingManager;
    private AlertDialog rateUsDialog, freePremiumDialog;
    public Notifier notifier;
    /**
     * Drives IconUpdateTimer and is cancelled in onDestroy.
     */
    private Timer timer;
    private BannerAdMob bannerAdMob;


    private View.OnClickListener tabCloseListener = TabCloseClickListener.create(this);

    /**
     * Closes the tab whose index is stored in the clicked view's tag. RedrawTabs rewrites those
     * tags after every change, because a stale tag would close a different tab.
     */
    static void onTabCloseClick(MainActivity activity, View view) {
        activity.CloseTab((int) view.getTag());
    }

    /**
     * Toggles one tab between public and private mode. The clicked icon's tag is the tab's
     * position, which is used to index the TabLayout, `pages` and `modes`. When the current flag
     * is false, the tab switches to the visible icon and PublicMode; otherwise it switches to the
     * hide icon and PrivateMode. The flag is flipped afterwards, so it always describes the mode
     * just applied.
     */
    private View.OnClickListener incognitoModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!modes.get((int) view.getTag()))
            {
               ((ImageView)tabLayout.getTabAt((int)view.getTag()).getCustomView().findViewById(R.id.incognitoMode)).setImageResource(R.drawable.visible);
                pages.get((int)view.getTag()).PublicMode();
            }
            else
            {
                ((ImageView)tabLayout.getTabAt((int)view.getTag()).getCustomView().findViewById(R.id.incognitoMode)).setImageResource(R.drawable.hide);
                pages.get((int)view.getTag()).PrivateMode();
            }
            // Reloads the page so it is fetched again under the mode just applied.
            pages.get((int)view.getTag()).getWebView().reload();
            modes.set((int) view.getTag(),!modes.get((int) view.getTag()));

            // Refreshes the menu's incognito icon from the current tab, which need not be the tab
            // whose icon was clicked.
            HiddenModeImage.setImageDrawable(modes.get(CurrentTab) ? globalContext.getResources().getDrawable(R.drawable.incognito) : globalContext.getResources().getDrawable(R.drawable.incognito_active));
        }
    };

    /**
     * Keeps the pager, CurrentTab, search text and progress display in step with the selected tab.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try
            {
                // Pauses the outgoing page before CurrentTab moves. Exceptions are swallowed, so a
                // stale index left by a tab removal does not abort the switch.
                pages.get(CurrentTab).onPause();
            }
            catch (Exception ignored){}

            if (viewPager != null)
                viewPager.setCurrentItem(tab.getPosition());
            // CurrentTab is taken from the pager rather than from the tab position, so the two
            // cannot disagree.
            CurrentTab = viewPager.getCurrentItem();
            try
            {
                pages.get(CurrentTab).onResume();
            }
            catch (Exception ignored){}


            HiddenModeImage.setImageDrawable(modes.get(CurrentTab) ? getResources().getDrawable(R.drawable.incognito) : getResources().getDrawable(R.drawable.incognito_active));

            // A visible WebView means a page is shown, so its title goes into the search field. A
            // hidden or missing WebView means the home layout is showing, so the field is emptied.
            if (pages.get(CurrentTab).getWebView() != null)
            {
                pages.get(CurrentTab).getWebView().requestFocus();
                if (pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE)
                {
                    searchField.setText(pages.get(CurrentTab).getWebView().getTitle());
                }
                else
                {
                    searchField.setText("");
                }
            }
            else
            {
                searchField.setText("");
            }

            // Copies the tab's progress into the shared bar. At 100 the button becomes restart and
            // the bar hides; below 100 it becomes cancel and the bar shows. The cancelrefresh
            // handler reads this same bar to choose between stopping and reloading.
            if (pages.get(CurrentTab) != null)
            {
                progressBar.setProgress(pages.get(CurrentTab).getProgress());
                if (pages.get(CurrentTab).getProgress() == 100)
                {
                    CancelRefresh.setImageResource(R.drawable.restart);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                else if (pages.get(CurrentTab).getProgress() < 100)
                {
                    CancelRefresh.setImageResource(R.drawable.cancel);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * A click on the search field enables predictions and calls notifyUpdated. The listener
     * registered in setUpNotifier then hides any open panel and clears showPrediction again, and
     * PreparePredictions checks that flag.
     */
    private View.OnClickListener searchTextTouch = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            showPrediction = true;
            notifier.notifyUpdated();
            if(settingsManager.getSettings().isSearchPrediction())
                PreparePredictions(searchField.getText().toString());
        }
    };

    /**
     * Only afterTextChanged does work: when prediction is enabled in settings, it recomputes
     * matches for the new text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Exceptions are ignored, so an edit made while settingsManager is still null does
            // nothing. The listener is attached in onCreate before settingsManager is created.
            try {
                if (settingsManager.getSettings().isSearchPrediction())
                    PreparePredictions(editable.toString());
            }
            catch (Exception ignored){}
        }
    };

    /**
     * On focus, the search field shows the full URL for editing, or nothing on the home layout. On
     * blur, it hides the keyboard and shows the page title again. Errors from a missing page or
     * WebView are ignored.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            try {
                if (hasFocus)
                {
                    if (pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE)
                        searchField.setText(pages.get(CurrentTab).getWebView().getUrl());
                    else
                        searchField.setText("");
                }
                else if (!hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    searchField.setText((pages.get(CurrentTab).getWebView().getTitle()));
                }
            }
            catch (Exception ignored){}

        }
    };

    /**
     * Steps forward to the next match of the last findAll search; onFindTextKey starts the search.
     */
    private View.OnClickListener findController = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.FindNext)
                pages.get(CurrentTab).getWebView().findNext(true);
        }
    };

    /**
     * Scrolls the current page up or down. Scrolling is only allowed while a web page is shown; on
     * the home layout a toast is shown instead.
     */
    private View.OnClickListener scrollListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE)
            {
                if (view.getId() == R.id.scrollUp)
                {
                    pages.get(CurrentTab).scrollUp();
                }
                else if (view.getId() == R.id.scrollDown)
                {
                    pages.get(CurrentTab).scrollDown();
                }
            }
            else
            {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.EnterWebpage), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Handles the menu, tab-menu, side-panel, clear-list and find-on-page buttons. Each toggle
     * branch first hides every other overlay that is open, so the overlay being toggled ends up as
     * the only one on screen.
     */
    private View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.menu)
            {
                if (FindTextIsShown)
                    HideFindText();
                if (NavigationIsShown)
                    HideNavigation();
                if (TabMenuIsShown)
                    HideTabMenu();
                if(PredictionIsShown)
                    HidePredictions();

                if (MenuIsShown)
                    HideMenu();
                else
                    ShowMenu();
            }
            else if (view.getId() == R.id.tabs)
            {
                if (FindTextIsShown)
                    HideFindText();
                if (NavigationIsShown)
                    HideNavigation();
                if (MenuIsShown)
                    HideMenu();
                if(PredictionIsShown)
                    HidePredictions();


                if (TabMenuIsShown)
                    HideTabMenu();
                else
                    ShowTabMenu();
            }
            else if (view.getId() == R.id.openNavigation)
            {
                // Before opening, shows the recycler matching navigationMode, refreshes its data
                // and updates the header label.
                if (navigationMode == 0)
                    SetHistoryAdapter();
                else if (navigationMode == 1)
                    SetBookmarksAdapter();
                else if (navigationMode == 2)
                    SetSavedPagesAdapter();
                Update();

                if (FindTextIsShown)
                    HideFindText();
                if (MenuIsShown)
                    HideMenu();
                if (TabMenuIsShown)
                    HideTabMenu();
                if(PredictionIsShown)
                    HidePredictions();


                if (NavigationIsShown)
                    HideNavigation();
                else
                    ShowNavigation();
            }
            else if (view.getId() == R.id.clearAllData)
            {
                // The delete dialog opens only when the list for the current mode has entries; an
                // empty list gives a toast instead.
                if ((navigationMode == 0 && historyManager.getHistory().size() > 0)||(navigationMode == 1 && bookmarkManager.getBookmarks().size() > 0)||(navigationMode == 2 && savedPageManager.getSavedPages().size() > 0))
                {
                    createDeleteDialog(false);
                }
                else
                {
                    Toast.makeText(MainActivity.this,getResources().getString(R.string.NothingToDelete), Toast.LENGTH_SHORT).show();
                }

            }
            else if (view.getId() == R.id.FindOnPage)
            {
                // Find-on-page needs a loaded page, so it is refused while the home layout is
                // showing.
                if (pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE)
                {
                    if (MenuIsShown)
                        HideMenu();
                    if (TabMenuIsShown)
                        HideTabMenu();
                    if (NavigationIsShown)
                        HideNavigation();
                    if(PredictionIsShown)
                        HidePredictions();


                    if (FindTextIsShown)
                        HideFindText();
                    else
                        ShowFindText();
                }
                else
                {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.EnterWebpage), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private View.OnClickListener showNavigationListener = ShowNavigationClickListener.create(this);

    /**
     * A tap on the floating button brings the toolbars back. toggle is false, so the persisted
     * hidden-navigation mode and its menu icon stay unchanged.
     */
    static void onShowNavigationClick(MainActivity activity, View view) {
        activity.toggleNavigation(false,false);
    }

    /**
     * Switches the side panel between saved pages, bookmarks and history. It marks the chosen icon
     * active, resets the other two, sets navigationMode, updates the label and shows that
     * recycler.
     */
    private View.OnClickListener tabSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.savedPagesTab)
            {
                bookmarksTab.setImageDrawable(getResources().getDrawable(R.drawable.bookmark));
                historyTab.setImageDrawable(getResources().getDrawable(R.drawable.history));
                savedPagesTab.setImageDrawable(getResources().getDrawable(R.drawable.saved_pages_active));

                navigationMode = 2;
                Update();
                SetSavedPagesAdapter();
            }
            else if (view.getId() == R.id.bookmarksTab)
            {
                bookmarksTab.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_active));
                historyTab.setImageDrawable(getResources().getDrawable(R.drawable.history));
                savedPagesTab.setImageDrawable(getResources().getDrawable(R.drawable.saved_pages));

                navigationMode = 1;
                Update();
                SetBookmarksAdapter();
            }
            else if (view.getId() == R.id.historyTab)
            {
                bookmarksTab.setImageDrawable(getResources().getDrawable(R.drawable.bookmark));
                historyTab.setImageDrawable(getResources().getDrawable(R.drawable.history_active));
                savedPagesTab.setImageDrawable(getResources().getDrawable(R.drawable.saved_pages));

                navigationMode = 0;
                Update();
                SetHistoryAdapter();
            }
        }
    };

    /**
     * Handles the toolbar buttons and the items of the slide-up menu.
     */
    private View.OnClickListener controlsListener = new View.OnClickListener() {

        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.back)
            {
                // Stops loading first, so a half-loaded page does not stay in the way of the
                // navigation.
                pages.get(CurrentTab).getWebView().stopLoading();

                String url;
                // Back looks at the entry just before the current one in a snapshot of the WebView
                // history, and the null check skips the step when no item is returned. For
                // example, with history [about:blank, A, B] at index 2, the previous entry A leads
                // to goBack. At index 1 the previous entry is about:blank, so the home layout is
                // shown instead of going back.
                WebBackForwardList webBackForwardList  = pages.get(CurrentTab).getWebView().copyBackForwardList();

                if(webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() -1) != null)
                {
                    url = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() -1).getUrl();
                    if(url != null)
                    {
                        if ((url.equals("about:blank") || url.isEmpty()))
                            pages.get(CurrentTab).showHomeLayout();
                        else
                        {
                            if (pages.get(CurrentTab).getWebView().canGoBack())
                            {
                                pages.get(CurrentTab).getWebView().goBack();
                                pages.get(CurrentTab).hideHomeLayout();
                            }
                            else
                            {
                                pages.get(CurrentTab).showHomeLayout();
                            }
                        }
                    }
                }
            }
            else if (view.getId() == R.id.forward)
            {
                pages.get(CurrentTab).getWebView().stopLoading();

                String url;
                WebBackForwardList webBackForwardList = pages.get(CurrentTab).getWebView().copyBackForwardList();

                // Forward mirrors Back using the entry after the current one. A blank or empty
                // next URL shows the home layout; otherwise it goes forward and hides the home
                // layout.
                if(webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() +1) != null)
                {
                    url = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() +1).getUrl();
                    if(url != null)
                    {
                        if((url.equals("about:blank") || url.isEmpty()))
                            pages.get(CurrentTab).showHomeLayout();
                        else
                        {
                            if (pages.get(CurrentTab).getWebView().canGoForward())
                            {
                                pages.get(CurrentTab).getWebView().goForward();
                                pages.get(CurrentTab).hideHomeLayout(); }
                            else
                            {
                                pages.get(CurrentTab).showHomeLayout();
                            }
                        }
                    }
                }
            }
            else if (view.getId() == R.id.home)
            {
                // Home stops the page, shows the home layout, empties and unfocuses the search
                // field, and turns predictions off. Failures are ignored.
                try{
                    showPrediction = false;
                    pages.get(CurrentTab).getWebView().stopLoading();
                    pages.get(CurrentTab).showHomeLayout();
                    searchField.setText("");
                    searchField.clearFocus();
                }
                catch (Exception ignored){}

            }
            else if (view.getId() == R.id.cancelrefresh)
            {
                // Only acts while a page is shown. Below 100 percent the button stops loading; at
                // 100 it reloads. The rotation target adds 360 to the current angle (0, 360, 720,
                // ...), so every reload spins the icon one full turn.
                if(pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE)
                {
                    if (progressBar.getProgress() < 100)
                        pages.get(CurrentTab).getWebView().stopLoading();
                    else if (progressBar.getProgress() == 100)
                    {
                        RotateView(CancelRefresh, 1200, CancelRefresh.getRotation() + 360);
                        pages.get(CurrentTab).getWebView().reload();
                    }
                }
            }
            else if (view.getId() == R.id.AddFavorite)
            {
                HideMenu();
                ShowAddFavoriteDialog();
            }
            else if (view.getId() == R.id.AddBookmark)
            {
                HideMenu();
                ShowAddBookmarkDialog();
            }
            else if (view.getId() == R.id.Bookmarks)
            {
                HideMenu();

                navigationMode = 1;
                SetBookmarksAdapter();

                Update();
                bookmarksTab.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_active));
                historyTab.setImageDrawable(getResources().getDrawable(R.drawable.history));
                savedPagesTab.setImageDrawable(getResources().getDrawable(R.drawable.saved_pages));

                ShowNavigation();
            }
            else if (view.getId() == R.id.History)
            {
                HideMenu();

                navigationMode = 0;
                SetHistoryAdapter();

                Update();
                bookmarksTab.setImageDrawable(getResources().getDrawable(R.drawable.bookmark));
                historyTab.setImageDrawable(getResources().getDrawable(R.drawable.history_active));
                savedPagesTab.setImageDrawable(getResources().getDrawable(R.drawable.saved_pages));
                ShowNavigation();

            }
            else if (view.getId() == R.id.SavedPages)
            {
                HideMenu();

                navigationMode = 2;
                SetSavedPagesAdapter();

                Update();
                bookmarksTab.setImageDrawable(getResources().getDrawable(R.drawable.bookmark));
                historyTab.setImageDrawable(getResources().getDrawable(R.drawable.history));
                savedPagesTab.setImageDrawable(getResources().getDrawable(R.drawable.saved_pages_active));
                ShowNavigation();

            }
            else if (view.getId() == R.id.Downloads)
            {
                startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            }
            else if (view.getId() == R.id.ClearCache)
            {
                createDeleteDialog(true);
            }
            else if (view.getId() == R.id.Fullscreen)
            {
                // Each press flips fullscreen; toggleFullScreen also saves the new state.
                toggleFullScreen(!FullscreenMode);
            }
            else if (view.getId() == R.id.HideNavigation)
            {
                // Flips the persisted hidden-navigation mode; toggle is true, so the state is
                // saved and the menu icon updated.
                toggleNavigation(NavigationHiddenMode != true,true); }
            else if (view.getId() == R.id.SavePage)
            {
                ShowAddSavedPageDialog();
            }
            else if (view.getId() == R.id.HiddenMode)
            {
                // Reuses the current tab's incognito icon by triggering its click handler, so the
                // menu item and the tab icon share one code path.
                tabLayout.getTabAt(CurrentTab).getCustomView().findViewById(R.id.incognitoMode).callOnClick();
                HiddenModeImage.setImageDrawable(modes.get(CurrentTab) ? getResources().getDrawable(R.drawable.incognito) : getResources().getDrawable(R.drawable.incognito_active));
            }
            else if (view.getId() == R.id.DesktopMode)
            {
              // Flips desktop mode; toggleMode then applies the matching user agent to every tab
              // and saves the choice.
              Desktop = !Desktop;
              toggleMode();
            }
            else if (view.getId() == R.id.Settings)
            {
                HideMenu();
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        }

    };

    /**
     * While hidden-navigation mode is on and the toolbars are currently out (TempIsShown false),
     * any touch on the pager slides them away again. Returning false lets the pager still handle
     * the touch.
     */
    private View.OnTouchListener showNavigationController = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            if(NavigationHiddenMode && !TempIsShown)
            toggleNavigation(true,false);
            return false;
        }
    };

    private View.OnLongClickListener showNavigationLong = ShowNavigationLongClickListener.create(this);

    /**
     * A long press starts dragging the floating button. The button grows to 1.3x, and clicks and
     * long clicks are disabled, so the release that ends the drag does not count as a tap;
     * onTouchEvent moves the button and restores both on ACTION_UP.
     */
    static boolean onShowNavigationLongClick(MainActivity activity, View view) {

        activity.dragging = true;
        activity.ScaleView(activity.showNavigation,300,1.3f);
        activity.showNavigation.setClickable(false);
        activity.showNavigation.setLongClickable(false);
        return false;
    }

    /**
     * Opens a blank tab in front, with the same public/private flag as the current tab. At 30 tabs
     * a toast is shown instead.
     */
    private View.OnClickListener newTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (pages.size() < 30)
            {
                pages.add(Page.newInstance(pages.size()));
                modes.add(modes.get(CurrentTab));
                pagerAdapter.notifyDataSetChanged();
                CurrentTab = pages.size() -1;
                viewPager.setCurrentItem(CurrentTab);
                RedrawTabs();
                updateTabsCount();
            }
            else
            {
                Toast.makeText(globalContext, getResources().getString(R.string.MaxPages), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener closeTabsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Removes every tab except the first, from last to index 1. Going backwards means each
            // removal leaves the indexes still to be visited unchanged, and `modes` is trimmed at
            // the same index to stay aligned.
            for (int i = pages.size() - 1; i > 0; i--)
            {
                pages.get(i).getWebView().stopLoading();
                pages.get(i).onPause();
                pages.remove(i);
                modes.remove(i);
            }

            // The adapter is notified, CurrentTab is re-read and pages are reindexed, then the
            // adapter is notified again so getItemPosition sees the new indexes. After that the
            // tab views are rebuilt and the only remaining tab is sent home.
            pagerAdapter.notifyDataSetChanged();
            CurrentTab = viewPager.getCurrentItem();
            ResetIndexes();
            pagerAdapter.notifyDataSetChanged();

            RedrawTabs();
            updateTabsCount();
            pages.get(0).showHomeLayout();
        }
    };

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of the saved state, so the framework does not restore old Page
        // fragments; tabs are rebuilt from Storage further down.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        ((GDBrowserApplication) getApplication()).selector = new Selector(this);
        MobileAds.initialize(this.getApplicationContext(), getResources().getString(R.string.app_id));


        // Runs before any views are set up, because it may call recreate() after granting free
        // premium.
        checkFreePremium();

        bannerAdMob = new BannerAdMob(this, findViewById(R.id.adView));

        // Three outcomes: with free premium, billing is set up and the ad views are hidden; with
        // no premium at all, billing is set up and the banner is started; with paid premium, the
        // ad views are hidden and no billing manager is made.
        if(getSharedPreferences((String) null,MODE_PRIVATE).getBoolean("FREE_PREMIUM",false)) {
            billingManager = new BillingManager(this);
            findViewById(R.id.adView).setVisibility(View.GONE);
            findViewById(R.id.adLayout).setVisibility(View.GONE);
        }
        else if(!(getSharedPreferences((String) null,MODE_PRIVATE).getBoolean("PREMIUM",false))) {
            billingManager = new BillingManager(this);
            bannerAdMob.activate();
        }
        else
        {
            findViewById(R.id.adView).setVisibility(View.GONE);
            findViewById(R.id.adLayout).setVisibility(View.GONE);
        }

        // Binds the toolbar and menu views first, since desktopModeImage, FullscreenImage and
        // HideNavigationImage are used later in this method.
        SetUpControls();
        setUpNotifier();

        globalContext = this;
        searchField = (EditText) findViewById(R.id.search);
        searchField.setOnFocusChangeListener(focusChangeListener);
        searchField.setOnClickListener(searchTextTouch);
        searchField.setOnTouchListener(SearchFieldTouchListener.create(this));
        searchField.addTextChangedListener(textWatcher);
        tabsCountText = (TextView) findViewById(R.id.tabCountText);
        findText = (EditText) findViewById(R.id.FindText);
        infoTypeText = (TextView) findViewById(R.id.infoTypeText);
        findCountText = (TextView) findViewById(R.id.FindCount);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        navigationLayout = (LinearLayout) findViewById(R.id.navigationLayout);
        navigationLayout.setVisibility(View.INVISIBLE);

        settingsLayout = (RelativeLayout) findViewById(R.id.settings_layout);
        tabMenuLayout = (RelativeLayout) findViewById(R.id.tabsMenu);
        ControlsPanel = (LinearLayout) findViewById(R.id.controlPanel);
        findTextLayout = (RelativeLayout) findViewById(R.id.FindTextLAyout);
        topControls = (LinearLayout) findViewById(R.id.topControls);
        predictionLayout = (LinearLayout) findViewById(R.id.predictionLayout);

        // Both lists must exist before the adapter is built and before tabs are restored into
        // them.
        pages = new ArrayList<>();
        modes = new ArrayList<>();

        viewPager = (CustomviewPager) findViewById(R.id.viewpager);
        viewPager.setOnTouchListener(showNavigationController);
        viewPager.SetPagingState(false);

        // Matches the 30-tab cap, so the pager keeps every Page fragment, and its WebView, alive
        // while it is off screen.
        viewPager.setOffscreenPageLimit(30);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        Desktop = getSharedPreferences("MAIN",MODE_PRIVATE).getBoolean("Desktop",false);
        desktopModeImage.setImageDrawable(Desktop ? getResources().getDrawable(R.drawable.desktop_active) : getResources().getDrawable(R.drawable.desktop));

        String externalOpen = "";

        // externalOpen is only checked for emptiness; the URL opened later comes from the full
        // intent data.
        if(getIntent().getData()!=null)
        {
            if(getIntent().getData().getPath()!=null)
                externalOpen = getIntent().getData().getPath();
        }

        // Without an incoming link, saved tabs are restored. If nothing was stored, one home tab
        // is created with flag true and its tab view is built by hand, because RedrawTabs is not
        // called on this path.
        if (externalOpen.isEmpty())
        {
            if (!ReloadPagesFromFile())
            {
                pages.add(Page.newInstance(pages.size()));
                modes.add(true);
                pagerAdapter.notifyDataSetChanged();

                tabLayout.getTabAt(0).setCustomView(LayoutInflater.from(MainActivity.this).inflate(R.layout.tab_item, null));

                tabLayout.getTabAt(0).getCustomView().findViewById(R.id.closeTab).setTag(0);
                tabLayout.getTabAt(0).getCustomView().findViewById(R.id.incognitoMode).setTag(0);

                tabLayout.getTabAt(0).getCustomView().findViewById(R.id.incognitoMode).setOnClickListener(incognitoModeListener);
                tabLayout.getTabAt(0).getCustomView().findViewById(R.id.closeTab).setOnClickListener(tabCloseListener);

                ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabText)).setText("Home");
            }
        }
        else
        {
            // With an incoming link, saved tabs are restored first, then the link opens in a new
            // tab brought to front with flag true. A malformed URL shows a toast and closes the
            // activity.
            ReloadPagesFromFile();
            try {
                URL url = new URL(getIntent().getData().toString());
                NewTab(url.toString(), false,true,false);
            }
            catch(MalformedURLException e)
            {
                Toast.makeText(globalContext, getResources().getString(R.string.WrongUrl), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // Syncs CurrentTab with whichever page the pager ended on after restoring or adding tabs.
        CurrentTab = viewPager.getCurrentItem();
        progressBar.setVisibility(View.INVISIBLE);

        searchField.setOnKeyListener(SearchFieldKeyListener.create(this));

        setFindText();

        // The managers are created here, after tabs exist. PredictionManager is fed the favorites,
        // history and bookmarks lists, and SetUpNavigation below needs all of the managers, so
        // this order has to hold.
        historyManager = new HistoryManager(this);
        bookmarkManager = new BookmarkManager(this);
        favoriteManager = new FavoriteManager(this);
        savedPageManager = new SavedPageManager(this);
        predictionManager = new PredictionManager(favoriteManager.getFavorites(),historyManager.getHistory(),bookmarkManager.getBookmarks());

        settingsManager = new SettingsManager(this);
        setRequestedOrientation(settingsManager.getSettings().isOnlyPortrait()?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        infoTypeText.setText(getResources().getString(R.string.Bookmarks));
        bookmarksTab.setImageDrawable(getResources().getDrawable(R.drawable.bookmark_active));

        SetUpNavigation();

        // onConfigurationChanged only covers later rotations, so a start in landscape is laid out
        // here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            ChangeToLandscape();

        // Opens the WebView favicon store in the app's private "icons" directory.
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());

        ScheduleTimer();

        // Reapplies the saved fullscreen and hidden-navigation modes now that the views exist.
        // Both calls write the value straight back to preferences.
        FullscreenMode = getSharedPreferences("MAIN",MODE_PRIVATE).getBoolean("Fullscreen",false);
        toggleFullScreen(FullscreenMode);

        NavigationHiddenMode = getSharedPreferences("MAIN",MODE_PRIVATE).getBoolean("Navigation",false);
        toggleNavigation(NavigationHiddenMode,true);

        searchField.clearFocus();

        // Counts launches in "RATE". The dialog appears only when the count is exactly 5, so it
        // shows once and never again as the count keeps rising.
        getSharedPreferences((String) null,MODE_PRIVATE).edit().putInt("RATE",getSharedPreferences((String) null,MODE_PRIVATE).getInt("RATE",0)+1).apply();

        if(getSharedPreferences((String) null,MODE_PRIVATE).getInt("RATE",0)==5)
            createRateUsDialog();
    }

    /**
     * Marks that the user touched the search field, so predictions may show. Returning false
     * leaves focus, cursor and click handling to the field.
     */
    static boolean onSearchFieldTouch(MainActivity activity, View view, MotionEvent motionEvent) {
        activity.showPrediction = true;
        return false;
    }

    /**
     * Enter picks what to load from the typed text in three steps. Text that is already a valid
     * network URL containing a dot loads as is. Otherwise the https_start resource is prepended
     * and checked the same way; for "example.com" the bare text is not a valid URL, so the
     * prefixed form loads. Anything else, such as "cats" with no dot, is appended to the search
     * URL of the engine chosen in settings. Any other key refreshes predictions. Returning false
     * lets the field still insert characters.
     */
    static boolean onSearchFieldKey(MainActivity activity, View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode  == KeyEvent.KEYCODE_ENTER)
        {
            if(activity.PredictionIsShown){
                activity.showPrediction = false;
                activity.HidePredictions();
            }

            if (URLUtil.isValidUrl(activity.searchField.getText().toString()) && URLUtil.isNetworkUrl(activity.searchField.getText().toString())&&(activity.searchField.getText().toString().contains(".")))
                activity.LoadPage(activity.searchField.getText().toString());
            else if (URLUtil.isValidUrl(activity.getResources().getString(R.string.https_start)+activity.searchField.getText().toString())&& URLUtil.isNetworkUrl(activity.getResources().getString(R.string.https_start)+activity.searchField.getText().toString())&&(activity.searchField.getText().toString().contains(".")))
                activity.LoadPage(activity.getResources().getString(R.string.https_start)+activity.searchField.getText().toString());
            else
                activity.LoadPage(activity.getResources().getString(activity.settingsManager.getSettings().getSearchSystem().equals("Google")?R.string.google_search:activity.settingsManager.getSettings().getSearchSystem().equals("Yandex")?R.string.yandex_search:R.string.bing_search)+activity.searchField.getText().toString());

            // After loading, the home layout is hidden, focus moves from the field to the page,
            // and the blur handler puts the title back in the field.
            activity.pages.get(activity.CurrentTab).hideHomeLayout();
            activity.pages.get(activity.CurrentTab).getWebView().requestFocus();
            activity.searchField.clearFocus();
        }
        else
        {
            activity.showPrediction = true;
            activity.PreparePredictions(activity.searchField.getText().toString());
        }

        return false;
    }

    /**
     * Counts launches in "toFree" and shows the free-premium dialog on exactly the third launch
     * when no premium is held. While "FREE_AVALIABLE" is still true (the default), having both
     * checked packages installed grants free premium once, with an expiry 14 days ahead, and
     * recreates the activity. After that grant, each start revokes free premium if either package
     * is gone, and sends FreeReceiver a broadcast once the expiry time has passed.
     */
    private void checkFreePremium()
    {
        getSharedPreferences((String) null,MODE_PRIVATE).edit().putInt("toFree",getSharedPreferences((String) null,MODE_PRIVATE).getInt("toFree",0) +1).apply();

        if(getSharedPreferences((String) null,MODE_PRIVATE).getInt("toFree",0) == 3 && !(getSharedPreferences((String) null,MODE_PRIVATE).getBoolean("FREE_PREMIUM",false)) && !(getSharedPreferences((String) null,MODE_PRIVATE).getBoolean("PREMIUM",false)))
        {
            createFreePremiumDialog();
        }

        if(getSharedPreferences((String) null,MODE_PRIVATE).getBoolean("FREE_AVALIABLE",true))
        {
            if(isPackageInstalled("com.gd.constellation")&&(isPackageInstalled("com.gd.aiwnext.deal")))
            {
                getSharedPreferences((String) null,MODE_PRIVATE).edit().putBoolean("FREE_AVALIABLE",false).apply();
                getSharedPreferences((String) null,MODE_PRIVATE).edit().putBoolean("FREE_PREMIUM",true).apply();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient by default, so adding 14 days past year end rolls over. For
                // example, day 360 plus 14 becomes early January of the next year.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 14);
                getSharedPreferences((String) null,MODE_PRIVATE).edit().putLong("FREE_EXPIRE",calendar.getTimeInMillis()).apply();
                recreate();
            }
        }
        else {
            if (getSharedPreferences((String) null, MODE_PRIVATE).getBoolean("FREE_PREMIUM", false)) {
                // The non-short-circuit | evaluates both checks, but the result is the same as ||:
                // revoke when either package is missing.
                if (!(isPackageInstalled("com.gd.constellation")) | !(isPackageInstalled("com.gd.aiwnext.deal"))) {
                    getSharedPreferences((String) null, MODE_PRIVATE).edit().putBoolean("FREE_PREMIUM", false).apply();
                }
                if (getSharedPreferences((String) null, MODE_PRIVATE).getLong("FREE_EXPIRE", 0) <= System.currentTimeMillis()) {
                    sendBroadcast(new Intent(this, FreeReceiver.class));
                }
            }
        }
    }

    /**
     * notifyChanged slides the toolbars away without persisting anything and turns predictions
     * off. notifyUpdated closes every open panel except the find bar and also turns predictions
     * off.
     */
    private void setUpNotifier()
    {
        notifier = new Notifier();
        notifier.setListener(new ChangeListener() {
            @Override
            public void onChange() {
                toggleNavigation(true,false);
                showPrediction = false;
            }
            @Override
            public void onUpdate() {
                hideAllControls();
                showPrediction = false;
            }
        });
    }

    /**
     * Calls UpdateAdapter on every open page, so all tabs reflect a change in favorites.
     */
    public void UpdateFavorites()
    {
        for (int i = 0; i < pages.size(); i++)
        {
            pages.get(i).UpdateAdapter();
        }
    }

    private void setFindText(){
        findText.setOnKeyListener(FindTextKeyListener.create(this));
    }

    /**
     * Runs a find-on-page only on a key-down Enter with non-empty text. findAll searches the
     * current page, then the hidden WebView method setFindIsUp is called through reflection; if it
     * does not exist, getMethod throws and the exception is ignored. Returning false keeps normal
     * typing working.
     */
    static boolean onFindTextKey(MainActivity activity, View view, int keyCode, KeyEvent keyEvent) {
        if (activity.findText.getText().length() > 0)
        {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            {
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_ENTER:
                        activity.pages.get(activity.CurrentTab).getWebView().findAll(activity.findText.getText().toString());
                        try {
                            Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                            m.invoke(activity.pages.get(activity.CurrentTab).getWebView(), true);
                        } catch (Exception ignored){}
                        break;
                }
            }
        }
        return false;
    }

    /**
     * First run after 1 second, then every 2 seconds, until onDestroy cancels the timer.
     */
    private void ScheduleTimer()
    {
        timer = new Timer();
        IconUpdateTimer updateTimer = new IconUpdateTimer();
        timer.schedule(updateTimer,1000, 2000);
    }

    /**
     * Loads a URL in the current tab, hides predictions, gives the page focus and hides the home
     * layout.
     */
    public void LoadPage(String url)
    {
        if(PredictionIsShown)
            HidePredictions();
        pages.get(CurrentTab).getWebView().loadUrl(url);
        pages.get(CurrentTab).getWebView().requestFocus();
        pages.get(CurrentTab).hideHomeLayout();
    }

    /**
     * Same as LoadPage but loads the given markup as UTF-8 text/html, with empty base and history
     * URLs.
     */
    public void LoadPageWithHtml(String html)
    {
        if(PredictionIsShown)
            HidePredictions();
        pages.get(CurrentTab).getWebView().loadDataWithBaseURL("",html,"text/html", "UTF-8","");
        pages.get(CurrentTab).getWebView().requestFocus();
        pages.get(CurrentTab).hideHomeLayout();
    }

    /**
     * The last remaining tab is never removed; it is sent to the home layout instead. Otherwise
     * the tab is stopped and paused, then removed from `pages` and `modes` at the same index. The
     * adapter is notified before and after reindexing so getItemPosition sees the final positions,
     * and RedrawTabs rewrites every tag so later close and incognito clicks hit the right tab.
     */
    private void CloseTab(int index)
    {
        if (pages.size() > 1)
        {
            pages.get(index).getWebView().stopLoading();
            pages.get(index).onPause();

            pages.remove(index);
            modes.remove(index);

            pagerAdapter.notifyDataSetChanged();
            CurrentTab = viewPager.getCurrentItem();
            ResetIndexes();
            pagerAdapter.notifyDataSetChanged();

            RedrawTabs();

            updateTabsCount();
        }
        else if (pages.size() == 1)
        {
            pages.get(0).showHomeLayout();
        }
    }

    /**
     * Timer task whose run() executes on the timer thread, so it hands the icon refresh to the UI
     * thread.
     */
    public class IconUpdateTimer extends TimerTask {
        private final MainActivity activity = MainActivity.this;

        public void run() {
            runOnUiThread(IconUpdateRunnable.create(this));
        }

        /**
         * Refreshes the tab image of every page that has a WebView, skipping null pages and pages
         * not yet created.
         */
        static void updateIcons(IconUpdateTimer timer) {
            List<Page> pages = timer.activity.pages;
            if (pages != null)
            {
                for (int i = 0; i < pages.size(); i++)
                {
                    if (pages.get(i) != null && pages.get(i).getWebView() != null)
                    {
                        pages.get(i).setTabImage();
                    }
                }
            }

        }
    }

    /**
     * Rebuilds each tab's custom view from scratch: tags set to the tab's position, the incognito
     * icon from `modes`, the listeners, the label and the favicon. For the label, a non-empty
     * title wins; a null title falls back to the URL, then to the Home string. A hidden WebView
     * always shows Home, and an empty but non-null title leaves the label as inflated.
     */
    private void RedrawTabs()
    {
        for (int n = 0; n < tabLayout.getTabCount(); n++)
        {
            tabLayout.getTabAt(n).setCustomView(LayoutInflater.from(globalContext).inflate(R.layout.tab_item, null));

            tabLayout.getTabAt(n).getCustomView().findViewById(R.id.closeTab).setTag(n);
            tabLayout.getTabAt(n).getCustomView().findViewById(R.id.incognitoMode).setTag(n);

            if(modes.get(n))
                ((ImageView)tabLayout.getTabAt(n).getCustomView().findViewById(R.id.incognitoMode)).setImageResource(R.drawable.visible);
            else
                ((ImageView)tabLayout.getTabAt(n).getCustomView().findViewById(R.id.incognitoMode)).setImageResource(R.drawable.hide);

            tabLayout.getTabAt(n).getCustomView().findViewById(R.id.closeTab).setOnClickListener(tabCloseListener);
            tabLayout.getTabAt(n).getCustomView().findViewById(R.id.incognitoMode).setOnClickListener(incognitoModeListener);

            if (pages.get(n).getWebView() != null)
            {
                if (pages.get(n).getWebView().getTitle() != null)
                {
                    if (pages.get(n).getWebView().getTitle().length() > 0)
                        ((TextView) tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabText)).setText(pages.get(n).getWebView().getVisibility() == View.VISIBLE ? pages.get(n).getWebView().getTitle() : globalContext.getResources().getString(R.string.Home));
                }
                else if (pages.get(n).getWebView().getUrl() != null)
                {
                    if(pages.get(n).getWebView().getUrl().length() > 0)
                        ((TextView) tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabText)).setText(pages.get(n).getWebView().getVisibility() == View.VISIBLE ? pages.get(n).getWebView().getUrl() : globalContext.getResources().getString(R.string.Home));
                    else
                        ((TextView) tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabText)).setText(globalContext.getResources().getString(R.string.Home));
                }
                else
                {
                    ((TextView) tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabText)).setText(globalContext.getResources().getString(R.string.Home));
                }
            }
            else
            {
                ((TextView) tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabText)).setText(globalContext.getResources().getString(R.string.Home));
            }

            // A favicon replaces the letter badge. Without one, the badge shows the first
            // character of the title while a page is shown, or the H string on the home layout.
            if (pages.get(n).getWebView() != null)
            {
                Bitmap image = pages.get(n).getWebView().getFavicon();
                if (image != null)
                {
                    ((ImageView) tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabFavIcon)).setImageBitmap(image);
                    tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabImageText).setVisibility(View.GONE);
                    tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabFavIcon).setVisibility(View.VISIBLE);
                }
                else
                {
                    tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabImageText).setVisibility(View.VISIBLE);
                    tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabFavIcon).setVisibility(View.GONE);
                }

                if (pages.get(n).getWebView().getTitle() != null)
                {
                    if (pages.get(n).getWebView().getTitle().length() > 0)
                    {
                        String title = pages.get(n).getWebView().getTitle();
                        ((TextView) tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabImageText)).setText(pages.get(n).getWebView().getVisibility() == View.VISIBLE ? String.valueOf(title.charAt(0)) : globalContext.getResources().getString(R.string.H));
                    }
                    else {((TextView) tabLayout.getTabAt(n).getCustomView().findViewById(R.id.tabImageText)).setText(globalContext.getResources().getString(R.string.H));}
                }
            }
        }
    }


    /**
     * Replaces `modes` with the stored list and opens one tab per stored state. NewTab is called
     * with loadAfterFinish true, so the pager does not jump to each new tab, and with isLoaded
     * true, so `modes` is not appended to again. Returns true whenever Storage returned a state
     * list.
     */
    private boolean ReloadPagesFromFile()
    {
        boolean isLoaded = false;

        List<String> states = Storage.readPagesStates(this);
        modes = Storage.getModes(this);

        if (states != null)
        {
            for (int i = 0; i < states.size(); i++)
            {
                if(modes.size()>0&&modes.size()==pages.size())
                {
                    NewTab(states.get(i), true, modes.get(i),true);
                }
                else
                {
                    NewTab(states.get(i), true, false,true);
                }
            }
            isLoaded = true;
        }

        return isLoaded;
    }

    /**
     * Wraps the base context with Calligraphy so this activity's inflated views get its font
     * handling.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Saves tab states, tab modes, history, bookmarks and favorites every time the activity leaves
     * the foreground, so a later start can restore them.
     */
    @Override
    protected void onPause() {
        Storage.writePagesStates(pages,this);
        Storage.saveModes(this,modes);
        historyManager.Save(this);
        bookmarkManager.Save(this);
        favoriteManager.Save(this);
        super.onPause();
    }

    /**
     * Releases the ad and billing objects when they were created, then cancels the timer so it
     * stops posting icon updates to this activity.
     */
    @Override
    protected void onDestroy() {
        if(bannerAdMob != null)
        {
            bannerAdMob.destroy();
        }
        if(billingManager != null)
        {
            billingManager.destroy();
        }
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Resumes the banner if present, then passes the floating button and its default position
     * (screen width minus 200, height minus 500, in pixels) to settingsManager.resetNavigation.
     */
    @Override
    protected void onResume() {
        if(bannerAdMob != null)
        {
            bannerAdMob.resume();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        settingsManager.resetNavigation(showNavigation,dm.widthPixels-200,dm.heightPixels-500);
        super.onResume();
    }

    /**
     * Makes each page's stored index equal to its position in `pages` after removals.
     */
    private void ResetIndexes()
    {
        for (int i = 0; i < pages.size(); i++)
        {
            pages.get(i).setIndex(i);
        }
    }

    private void updateTabsCount()
    {
        tabsCountText.setText(String.valueOf(pages.size()));
    }

    /**
     * Opens a tab for url at the end of the list. When loadAfterFinish is false the pager switches
     * to it. When isLoaded is false its flag is appended to `modes`; restores pass true because
     * `modes` already holds the stored flags. Beyond 30 tabs a toast is shown instead.
     */
    public void NewTab(String url, boolean loadAfterFinish, boolean isInPrivateMode, boolean isLoaded)
    {
        if (pages.size() < 30)
        {
            pages.add(Page.newInstance(url, pages.size()));
            if(!isLoaded)
                modes.add(isInPrivateMode);
            updateTabsCount();
            pagerAdapter.notifyDataSetChanged();
            if (!loadAfterFinish)
            {
                CurrentTab = pages.size() - 1;
                viewPager.setCurrentItem(CurrentTab);
            }
            RedrawTabs();
        }
        else
        {
            Toast.makeText(globalContext, globalContext.getResources().getString(R.string.MaxPages), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing unless predictions are enabled by showPrediction and the search field has
     * focus. Non-blank text is matched with FindMatches(text, false); the list is resized to the
     * result count, and hidden when there are no results. Blank text uses FindMatches(text, true)
     * and follows the same rules. The adapter is notified after each search, because it shares the
     * manager's prediction list.
     */
    private void PreparePredictions(String text)
    {
        if(showPrediction && searchField.hasFocus())
        {
            if(text.trim().length()>0)
            {
                predictionManager.FindMatches(text, false);
                predictionAdapter.notifyDataSetChanged();

                if (!PredictionIsShown)
                {
                    ResizePredictions(predictionManager.getPredictions().size());
                    if (predictionManager.getPredictions().size() > 0)
                    {
                        ShowPredictions();
                    }
                    else if (PredictionIsShown)
                    {
                        HidePredictions();
                    }
                }
                else
                {
                    ResizePredictions(predictionManager.getPredictions().size());
                    if (predictionManager.getPredictions().size() == 0)
                        HidePredictions();
                }
            }
            else
            {
                predictionManager.FindMatches(text, true);
                predictionAdapter.notifyDataSetChanged();
                ResizePredictions(predictionManager.getPredictions().size());
                if (predictionManager.getPredictions().size() == 0)
                    HidePredictions();
                else if(!PredictionIsShown)
                    ShowPredictions();
            }
        }

    }

    private void ResizePredictions(int size)
    {
        // The height grows 50dp per row from 5dp and stops at 4 rows: 0 rows give 5dp, 1 gives 55,
        // 2 give 105, 3 give 155, and 4 or more give 205. The margins are 10dp at the sides and
        // 55dp at the top.
        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DPtoPX(this,(size==0 ? 5 : (size==1 ? 55 : (size==2 ? 105: (size == 3?155 : 205))))));
        pl.setMargins(DPtoPX(this,10),DPtoPX(this,55),DPtoPX(this,10),0);
        predictionLayout.setLayoutParams(pl);
    }

    /**
     * Closes the menu, tab menu, side panel and predictions if they are open; the find bar is left
     * alone.
     */
    private void hideAllControls()
    {
        if(MenuIsShown)
            HideMenu();
        if(TabMenuIsShown)
            HideTabMenu();
        if(NavigationIsShown)
            HideNavigation();
        if(PredictionIsShown)
            HidePredictions();
    }

    /**
     * With hide true, the top bar slides up, the bottom panel slides down, the floating button
     * grows to full size and open menus close. With hide false, the bars slide back and the button
     * shrinks away. Only when toggle is true does the call change NavigationHiddenMode, the menu
     * icon and the saved preference; with false the change is temporary.
     */
    private void toggleNavigation(boolean hide, boolean toggle)
    {
        if(hide)
        {
            MoveView(topControls,300,1,false);
            MoveView(ControlsPanel,300,0,false);
            ScaleView(showNavigation,300,1,true);
            TempIsShown = true;
            if(MenuIsShown)
                HideMenu();
            if(TabMenuIsShown)
                HideTabMenu();
            if(NavigationIsShown)
                HideNavigation();
            if(toggle)
             HideNavigationImage.setImageDrawable(getResources().getDrawable(R.drawable.hide_navigation_active));
        }
        else
        {
            MoveView(topControls,300,0,true);
            MoveView(ControlsPanel,300,1,true);
            ScaleView(showNavigation,300,0,false);
            TempIsShown = false;
            if(toggle)
               HideNavigationImage.setImageDrawable(getResources().getDrawable(R.drawable.hide_navigation));
        }
        if(toggle)
        {
            NavigationHiddenMode = hide;
            getSharedPreferences("MAIN",MODE_PRIVATE).edit().putBoolean("Navigation",hide).commit();
        }
    }

    private void toggleMode()
    {
        desktopModeImage.setImageDrawable(Desktop ? getResources().getDrawable(R.drawable.desktop_active) : getResources().getDrawable(R.drawable.desktop));

        for(int i=0;i<pages.size();i++)
        {
            if(Desktop)
                pages.get(i).toggleDesktopUserAgent();
            else
                pages.get(i).toggleAndroidUserAgent();
        }
        getSharedPreferences("MAIN",MODE_PRIVATE).edit().putBoolean("Desktop",Desktop).commit();
    }

    /**
     * Applies only when the view's layout params carry margins. It sets top to marginTop and
     * bottom to margin, zeroes left and right, and requests a new layout.
     */
    private void changeMargin(View view, int margin, int marginTop)
    {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, marginTop, 0, margin);
            view.requestLayout();
        }
    }

    /**
     * Sets FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN, or the reverse, so the two flags
     * are never set together. It then updates the menu icon, relayouts the root and saves the
     * state synchronously.
     */
    private void toggleFullScreen(boolean toggle){
        if(toggle) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            FullscreenImage.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen_active));
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FullscreenImage.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen));
        }
        findViewById(R.id.activity_main).requestLayout();
        FullscreenMode = toggle;
        getSharedPreferences("MAIN",MODE_PRIVATE).edit().putBoolean("Fullscreen",toggle).commit();
    }

    /**
     * Removes all cookies and session cookies and syncs the store through CookieSyncManager.
     * Cookies stay accepted afterwards. It also deletes all WebStorage data and clears the
     * browsing history.
     */
    private void ClearCookies() {
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
        cookieSyncMngr.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieSyncMngr.stopSync();
        cookieSyncMngr.sync();
        cookieManager.setAcceptCookie(true);
        WebStorage.getInstance().deleteAllData();
        historyManager.Clear(this);
    }

    /**
     * Opens the add-bookmark dialog in new-entry mode (Edit false). The name and URL are prefilled
     * from the current page while it is shown, or left empty on the home layout.
     */
    private void ShowAddBookmarkDialog()
    {
        if (pages.get(CurrentTab).getWebView() != null)
        {
            AddBookmarkDialog bookmarkDialog = new AddBookmarkDialog();
            Bundle args = new Bundle();
            args.putString("Name", pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE ? pages.get(CurrentTab).getWebView().getTitle() : "");
            args.putString("URL", pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE ? pages.get(CurrentTab).getWebView().getUrl() : "");
            args.putBoolean("Edit", false);
            bookmarkDialog.setArguments(args);

            bookmarkDialog.show(getSupportFragmentManager(), "tag");
        }
    }

    /**
     * Same as the bookmark dialog but for favorites, with the same prefill rules.
     */
    private void ShowAddFavoriteDialog()
    {
        if (pages.get(CurrentTab).getWebView() != null)
        {
            AddFavoritesDialog favoritesDialog = new AddFavoritesDialog();
            Bundle args = new Bundle();
            args.putString("Name", pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE ? pages.get(CurrentTab).getWebView().getTitle() : "");
            args.putString("URL", pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE ? pages.get(CurrentTab).getWebView().getUrl() : "");
            args.putBoolean("Edit", false);
            favoritesDialog.setArguments(args);

            favoritesDialog.show(getSupportFragmentManager(), "tag");
        }
    }

    /**
     * Offers to save the current page only while it is shown, passing its title and the markup
     * returned by getHTML.
     */
    private void ShowAddSavedPageDialog()
    {
        if (pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE )
        {
            if (pages.get(CurrentTab).getWebView() != null)
            {
                AddPageDialog pageDialog = new AddPageDialog();
                Bundle args = new Bundle();
                args.putString("Name", pages.get(CurrentTab).getWebView().getTitle());
                args.putString("Content", pages.get(CurrentTab).getHTML());
                pageDialog.setArguments(args);
                pageDialog.show(getSupportFragmentManager(), "tag");
            }
        }
    }

    /**
     * The menu icon turns to 90 degrees and the settings panel slides to its resting place.
     * HideMenu moves the panel down by its own height plus the control panel's, which takes it off
     * screen.
     */
    private void ShowMenu()
    {
        RotateView(Menu,400,90);
        Menu.setImageDrawable(getResources().getDrawable(R.drawable.more_active));
        MenuIsShown = true;
        settingsLayout.animate().setDuration(400).translationY(0).start();
    }

    private void HideMenu()
    {
        RotateBackwards(Menu,400,0);
        Menu.setImageDrawable(getResources().getDrawable(R.drawable.more));
        MenuIsShown = false;
        settingsLayout.animate().setDuration(400).translationY(settingsLayout.getHeight() + ControlsPanel.getHeight()).start();
    }

    private void ShowTabMenu()
    {
        TabsImage.setImageDrawable(getResources().getDrawable(R.drawable.browser_window_active));
        TabMenuIsShown = true;
        tabMenuLayout.animate().setDuration(300).translationY(0).start();
    }

    private void HideTabMenu()
    {
        TabsImage.setImageDrawable(getResources().getDrawable(R.drawable.browser_window));
        TabMenuIsShown = false;
        tabMenuLayout.animate().setDuration(300).translationY(tabMenuLayout.getHeight() + ControlsPanel.getHeight()).start();
    }

    /**
     * The panel is made visible before it slides in from the left. HideNavigation slides it left
     * by its full width and leaves it visible, so it stays off screen by translation alone.
     */
    public void ShowNavigation()
    {
        navigationLayout.setVisibility(View.VISIBLE);
        RotateView(openNavigation,400,90);
        openNavigation.setImageDrawable(getResources().getDrawable(R.drawable.menu_active));
        NavigationIsShown = true;
        navigationLayout.animate().setDuration(400).translationX(0).start();
    }

    public void HideNavigation()
    {
        RotateBackwards(openNavigation,400,0);
        openNavigation.setImageDrawable(getResources().getDrawable(R.drawable.menu));
        NavigationIsShown = false;
        navigationLayout.animate().setDuration(400).translationX(-navigationLayout.getWidth()).start();
    }

    private void ShowFindText()
    {
        FindTextIsShown = true;
        findTextLayout.animate().setDuration(300).translationY(0).start();
    }

    /**
     * Clears the highlighted matches, then slides the find bar up by its height plus the top bar's
     * height.
     */
    private void HideFindText()
    {
        try {
            pages.get(CurrentTab).getWebView().clearMatches();
        }
        catch (Exception ignored){}
        FindTextIsShown = false;
        findTextLayout.animate().setDuration(300).translationY(-findTextLayout.getHeight() - topControls.getHeight()).start();
    }

    /**
     * Shows the list only while showPrediction is set. HidePredictions always hides it, whatever
     * the flag says.
     */
    private void ShowPredictions()
    {
        if(showPrediction) {
            PredictionIsShown = true;
            predictionLayout.animate().setDuration(300).translationY(0).start();
        }
    }

    private void HidePredictions()
    {
        PredictionIsShown = false;
        predictionLayout.animate().setDuration(300).translationY(-predictionLayout.getHeight() - topControls.getHeight()).start();
    }

    /**
     * Both rotate helpers animate to an absolute angle, not by an amount; the menu uses 90 to open
     * and 0 to close.
     */
    private void RotateView(View view, int duration, float rotateTo)
    { view.animate().setDuration(duration).rotation(rotateTo).start(); }

    private void RotateBackwards(View view, int duration, float rotateTo)
    {view.animate().setDuration(duration).rotation(rotateTo).start();}


    /**
     * Slides a bar: direction 0 moves it down by its height, any other value moves it up, and
     * targetVisibility true brings it back to 0. When hiding, the main layout's margins drop to 0
     * at the start so the content fills the space, and the bar is set GONE at the end. When
     * showing, the bar becomes visible at the start, and the margins return to 55dp top and 45dp
     * bottom at the end.
     */
    private void MoveView(final View view, int duration, final int direction, final boolean targetVisibility)
    {
        view.animate()
                .setDuration(duration)
                .translationY(targetVisibility ? 0 : direction == 0 ? view.getHeight() : -view.getHeight())
                .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if(targetVisibility)
                    view.setVisibility(View.VISIBLE);
                if(!targetVisibility)
                    changeMargin(mainLayout,DPtoPX(globalContext,0),DPtoPX(globalContext,0));
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                if(!targetVisibility)
                    view.setVisibility(View.GONE);
                if(targetVisibility)
                    changeMargin(mainLayout,DPtoPX(globalContext,45),DPtoPX(globalContext,55));
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        }).start();
    }

    /**
     * Scales to scaleTo on both axes. A view being shown becomes visible when the animation
     * starts; a view being hidden becomes GONE when it ends, so a view scaled to 0 is also taken
     * out of layout.
     */
    public void ScaleView(final View view,int duration,int scaleTo, final boolean targetVisibility)
    {
        view.animate().setDuration(duration).scaleX(scaleTo).scaleY(scaleTo).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if(targetVisibility)
                    view.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                if(!targetVisibility)
                    view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        }).start();
    }

    /**
     * Finds the toolbar, menu and side-panel views and attaches the shared click listeners.
     * mainLayout is assigned before createView runs, because positioning the floating button can
     * read its width.
     */
    private void SetUpControls()
    {
        Back = (ImageView) findViewById(R.id.back);
        Forward = (ImageView) findViewById(R.id.forward);
        Menu = (ImageView) findViewById(R.id.menu);
        Home = (ImageView) findViewById(R.id.home);
        CancelRefresh = (ImageView) findViewById(R.id.cancelrefresh);

        Back.setOnClickListener(controlsListener);
        Forward.setOnClickListener(controlsListener);
        Menu.setOnClickListener(navigationListener);
        Home.setOnClickListener(controlsListener);
        CancelRefresh.setOnClickListener(controlsListener);

        ControlsPanel = (LinearLayout) findViewById(R.id.controlPanel);
        TabControl = (LinearLayout) findViewById(R.id.tabs);
        TabControl.setOnClickListener(navigationListener);

        AddTab = (ImageView) findViewById(R.id.addTab);
        AddTab.setOnClickListener(newTabListener);

        AddFavorite = (LinearLayout) findViewById(R.id.AddFavorite);
        AddFavorite.setOnClickListener(controlsListener);

        AddBookmark = (LinearLayout) findViewById(R.id.AddBookmark);
        AddBookmark.setOnClickListener(controlsListener);

        Bookmark = (LinearLayout) findViewById(R.id.Bookmarks);
        Bookmark.setOnClickListener(controlsListener);

        History = (LinearLayout) findViewById(R.id.History);
        History.setOnClickListener(controlsListener);

        FindOnPage = (LinearLayout) findViewById(R.id.FindOnPage);
        FindOnPage.setOnClickListener(navigationListener);

        openNavigation = (ImageView) findViewById(R.id.openNavigation);
        openNavigation.setOnClickListener(navigationListener);

        clearAllData = (ImageView) findViewById(R.id.clearAllData);
        clearAllData.setOnClickListener(navigationListener);

        scrollUp = (ImageView) findViewById(R.id.scrollUp);
        scrollUp.setOnClickListener(scrollListener);

        scrollDown = (ImageView) findViewById(R.id.scrollDown);
        scrollDown.setOnClickListener(scrollListener);

        findNext = (ImageView) findViewById(R.id.FindNext);
        findNext.setOnClickListener(findController);

        clearTabs = (ImageView) findViewById(R.id.clearAllTabs);
        clearTabs.setOnClickListener(closeTabsListener);

        Downloads = (LinearLayout) findViewById(R.id.Downloads);
        Downloads.setOnClickListener(controlsListener);

        ClearCache = (LinearLayout) findViewById(R.id.ClearCache);
        ClearCache.setOnClickListener(controlsListener);

        Fullscreen = (LinearLayout) findViewById(R.id.Fullscreen);
        Fullscreen.setOnClickListener(controlsListener);

        HideNavigation = (LinearLayout) findViewById(R.id.HideNavigation);
        HideNavigation.setOnClickListener(controlsListener);

        SavePage = (LinearLayout) findViewById(R.id.SavePage);
        SavePage.setOnClickListener(controlsListener);

        SavedPages = (LinearLayout) findViewById(R.id.SavedPages);
        SavedPages.setOnClickListener(controlsListener);

        savedPagesTab = (ImageView) findViewById(R.id.savedPagesTab);
        savedPagesTab.setOnClickListener(tabSwitchListener);

        bookmarksTab = (ImageView) findViewById(R.id.bookmarksTab);
        bookmarksTab.setOnClickListener(tabSwitchListener);

        historyTab = (ImageView) findViewById(R.id.historyTab);
        historyTab.setOnClickListener(tabSwitchListener);

        FullscreenImage = (ImageView) findViewById(R.id.FullscreenImage);
        HideNavigationImage = (ImageView) findViewById(R.id.HideNavigationImage);

        mainLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);

        TabsImage = (ImageView)findViewById(R.id.tabsImage);

        createView();

        HiddenMode = (LinearLayout) findViewById(R.id.HiddenMode);
        HiddenMode.setOnClickListener(controlsListener);

        HiddenModeImage = (ImageView) findViewById(R.id.HiddenModeImage);

        DesktopMode = (LinearLayout) findViewById(R.id.DesktopMode);
        DesktopMode.setOnClickListener(controlsListener);

        desktopModeImage = (ImageView) findViewById(R.id.DesktopModeImage);

        Settings = (LinearLayout) findViewById(R.id.Settings);
        Settings.setOnClickListener(controlsListener);

        bottomControls = (RelativeLayout) findViewById(R.id.bottomControls);
    }


    /**
     * Builds the floating button that brings hidden toolbars back: a 45dp square with an image
     * padded by 5dp. It starts at scale 0, so it is unseen until toggleNavigation scales it to 1.
     * It is positioned for the current orientation and added to the main frame, with a long press
     * to start dragging and a tap to show the toolbars.
     */
    private void createView()
    {
        showNavigation = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(DPtoPX(this,45),DPtoPX(this,45));
        showNavigation.setLayoutParams(frameLayoutParams);
        showNavigation.setScaleX(0);
        showNavigation.setScaleY(0);

        showNavigation.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_navigation_style));
        ImageView showView = new ImageView(this);
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showView.setLayoutParams(viewParams);
        int padding = DPtoPX(this,5);
        showView.setPadding(padding,padding,padding,padding);
        showView.setImageDrawable(getResources().getDrawable(R.drawable.show_navigation));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        changeNavigationPosition(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1);

        showNavigation.addView(showView);

        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainFrameLayout);
        mainLayout.addView(showNavigation);

        showNavigation.setOnLongClickListener(showNavigationLong);

        showNavigation.setOnClickListener(showNavigationListener);
    }

    /**
     * Scale-only animation with no visibility handling, used to grow and shrink the button around
     * a drag.
     */
    private void ScaleView(View view, int duration, float scaleTo)
    {
        view.animate().setDuration(duration).scaleY(scaleTo).scaleX(scaleTo).start();
    }


    /**
     * While dragging, the button moves to each touch point whenever it stays 30px inside the main
     * layout on that axis. For example, with a width of 1080 and a button 135px wide, X is
     * accepted between mainLayout.getX()+30 and 1080-135-30 = 915. On release, the button shrinks
     * back, clicks are re-enabled, and its position is saved with the current orientation and
     * CUSTOM_COORDS set to true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(dragging)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                dragging = false;
                ScaleView(showNavigation, 300, 1);
                showNavigation.setLongClickable(true);
                showNavigation.setClickable(true);

                getSharedPreferences((String) null, MODE_PRIVATE).edit().putBoolean("CUSTOM_COORDS", true).apply();
                getSharedPreferences((String) null, MODE_PRIVATE).edit().putInt("ORIENTATION", getResources().getConfiguration().orientation).apply();
                getSharedPreferences((String) null, MODE_PRIVATE).edit().putFloat("COORD_X", showNavigation.getX()).apply();
                getSharedPreferences((String) null, MODE_PRIVATE).edit().putFloat("COORD_Y", showNavigation.getY()).apply();
            }
            else
            {
                X = event.getX();
                Y = event.getY();

                int offset = 30;
                boolean onScreenX = X > mainLayout.getX() + offset && X < mainLayout.getWidth() - showNavigation.getWidth() - offset,
                        onScreenY = Y > mainLayout.getY() + offset && Y < mainLayout.getHeight() - showNavigation.getHeight() - offset;

                if(onScreenX)
                    showNavigation.setX(X);
                if(onScreenY)
                    showNavigation.setY(Y);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Sets up four vertical recyclers: history, bookmarks, saved pages and predictions. Their
     * adapters are bound to the managers' lists and the current orientation, so this must run
     * after the managers are created.
     */
    private void SetUpNavigation()
    {
        navigationRecyclerHistory = (RecyclerView) findViewById(R.id.navigationRecyclerHistory);
        navigationRecyclerHistory.setHasFixedSize(true);
        navigationRecyclerBookmark = (RecyclerView) findViewById(R.id.navigationRecyclerBookmarks);
        navigationRecyclerBookmark.setHasFixedSize(true);
        navigationRecyclerSavedPages = (RecyclerView) findViewById(R.id.navigationRecyclerSavedPages);
        navigationRecyclerSavedPages.setHasFixedSize(true);
        predictionRecycler = (RecyclerView) findViewById(R.id.predictionRecycler);
        predictionRecycler.setHasFixedSize(true);

        LinearLayoutManager linearHistoryLayoutManager = new LinearLayoutManager(this);
        linearHistoryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager linearBookmarksLayoutManager = new LinearLayoutManager(this);
        linearBookmarksLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager linearSavedPagesLayoutManager = new LinearLayoutManager(this);
        linearSavedPagesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager linearPredictionLayoutManager = new LinearLayoutManager(this);
        linearPredictionLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        navigationRecyclerHistory.setLayoutManager(linearHistoryLayoutManager);
        navigationRecyclerBookmark.setLayoutManager(linearBookmarksLayoutManager);
        navigationRecyclerSavedPages.setLayoutManager(linearSavedPagesLayoutManager);
        predictionRecycler.setLayoutManager(linearPredictionLayoutManager);

        int orientation = getResources().getConfiguration().orientation;
        historyAdapter = new HistoryAdapter(historyManager.getHistory(), this, orientation);
        bookmarksAdapter = new BookmarksAdapter(bookmarkManager.getBookmarks(), this, this, orientation);
        savedPagesAdapter = new SavedPagesAdapter(savedPageManager.getSavedPages(),this, orientation);
        predictionAdapter = new PredictionAdapter(predictionManager.getPredictions(),orientation,this);

        navigationRecyclerHistory.setAdapter(historyAdapter);
        navigationRecyclerBookmark.setAdapter(bookmarksAdapter);
        navigationRecyclerSavedPages.setAdapter(savedPagesAdapter);
        predictionRecycler.setAdapter(predictionAdapter);
    }

    /**
     * Sets the side panel's header to the name of the current list, or to its "none" message when
     * that list is empty.
     */
    public void Update()
    {
        if (navigationMode == 0)
        {
            if (historyManager.getHistory().size() == 0)
            {
                infoTypeText.setText(getResources().getString(R.string.NoHistory));
            }
            else
            {
                infoTypeText.setText(getResources().getString(R.string.History));
            }
        }
        else if (navigationMode == 1)
        {
            if (bookmarkManager.getBookmarks().size() == 0)
            {
                infoTypeText.setText(getResources().getString(R.string.NoBookmarks));
            }
            else
            {
                infoTypeText.setText(getResources().getString(R.string.Bookmarks));
            }
        }
        else if (navigationMode == 2)
        {
            if (savedPageManager.getSavedPages().size() == 0)
            {
                infoTypeText.setText(getResources().getString(R.string.NoSavedPages));
            }
            else
            {
                infoTypeText.setText(getResources().getString(R.string.SavedPages));
            }
        }
    }

    /**
     * Each Set*Adapter shows only its own recycler, hides the other two and refreshes its data.
     */
    private void SetHistoryAdapter()
    {
        navigationRecyclerBookmark.setVisibility(View.GONE);
        navigationRecyclerHistory.setVisibility(View.VISIBLE);
        navigationRecyclerSavedPages.setVisibility(View.GONE);
        historyAdapter.notifyDataSetChanged();
    }

    private void SetBookmarksAdapter()
    {
        navigationRecyclerHistory.setVisibility(View.GONE);
        navigationRecyclerBookmark.setVisibility(View.VISIBLE);
        navigationRecyclerSavedPages.setVisibility(View.GONE);
        bookmarksAdapter.notifyDataSetChanged();
    }

    private void SetSavedPagesAdapter()
    {
        navigationRecyclerHistory.setVisibility(View.GONE);
        navigationRecyclerBookmark.setVisibility(View.GONE);
        navigationRecyclerSavedPages.setVisibility(View.VISIBLE);
        savedPagesAdapter.notifyDataSetChanged();
    }

    /**
     * Builds new history, bookmark and saved-page adapters for the new orientation and attaches
     * them to their recyclers.
     */
    private void RecreateAdapters(int orientation)
    {
        historyAdapter = new HistoryAdapter(historyManager.getHistory(), this, orientation);
        navigationRecyclerHistory.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

        bookmarksAdapter = new BookmarksAdapter(bookmarkManager.getBookmarks(), this, this, orientation);
        navigationRecyclerBookmark.setAdapter(bookmarksAdapter);
        bookmarksAdapter.notifyDataSetChanged();

        savedPagesAdapter = new SavedPagesAdapter(savedPageManager.getSavedPages(), this, orientation);
        navigationRecyclerSavedPages.setAdapter(savedPagesAdapter);
    }

    /**
     * With clearCache true, the confirm button clears cookies, web storage and history. Otherwise
     * it clears the list selected by navigationMode, with a matching message.
     */
    private void createDeleteDialog(final boolean clearCache)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View queryView = this.getLayoutInflater().inflate(R.layout.action_dialog, null);

        builder.setView(queryView);

        TextView Title = (TextView) queryView.findViewById(R.id.actionTitle);
        TextView Message = (TextView) queryView.findViewById(R.id.actionMessage);
        ImageView clearOk = (ImageView) queryView.findViewById(R.id.actionOk);
        ImageView clearCancel = (ImageView) queryView.findViewById(R.id.actionCancel);

        Title.setText(getResources().getString(R.string.Delete));

        if(!clearCache)
        {
            if (navigationMode == 0)
                Message.setText(getResources().getString(R.string.ClearHistory));
            else if (navigationMode == 1)
                Message.setText(getResources().getString(R.string.ClearBookmarks));
            else if (navigationMode == 2)
                Message.setText(getResources().getString(R.string.ClearSavedPages));
        }
        else
            Message.setText(getResources().getString(R.string.Clearcache));

        final AlertDialog dialog = builder.create();

        clearOk.setOnClickListener(DeleteDialogOkClickListener.create(this, clearCache, dialog));
        clearCancel.setOnClickListener(DeleteDialogCancelClickListener.create(dialog));

        dialog.show();
    }

    /**
     * Clears the list for the current mode; clearing history also wipes WebStorage data. It then
     * refreshes the label and that list's adapter, and dismisses the dialog in every case.
     */
    static void onDeleteDialogOk(MainActivity activity, boolean clearCache, AlertDialog dialog, View view) {
        if (!clearCache)
        {
            if (activity.navigationMode == 0)
            {
                activity.historyManager.Clear(activity);
                WebStorage.getInstance().deleteAllData();
            }
            else if (activity.navigationMode == 1)
            {
                activity.bookmarkManager.Clear(activity);
            }
            else if (activity.navigationMode == 2)
            {
                activity.savedPageManager.Clear(activity);
            }
            activity.Update();
            if (activity.navigationMode == 0)
                activity.historyAdapter.notifyDataSetChanged();
            else if (activity.navigationMode == 1)
                activity.bookmarksAdapter.notifyDataSetChanged();
            else if (activity.navigationMode == 2)
                activity.savedPagesAdapter.notifyDataSetChanged();
        }
        else
        {
            activity.ClearCookies();
        }
        dialog.dismiss();
    }

    static void onDeleteDialogCancel(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Builds and shows the rate-us dialog. The instance is kept in rateUsDialog so the button
     * handlers can dismiss it.
     */
    private void createRateUsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_rate_us, null);

        TextView actionTitle = (TextView) dialogView.findViewById(R.id.actionTitle);
        actionTitle.setText(getResources().getString(R.string.RateUs));

        TextView actionMessage = (TextView) dialogView.findViewById(R.id.actionMessage);
        actionMessage.setText(getResources().getString(R.string.RateUsQ));

        dialogView.findViewById(R.id.actionCancel).setOnClickListener(RateUsDialogCancelClickListener.create(this));
        dialogView.findViewById(R.id.actionOk).setOnClickListener(RateUsDialogOkClickListener.create(this));

        builder.setView(dialogView);
        rateUsDialog = builder.create();
        rateUsDialog.show();
    }

    static void onRateUsDialogCancel(MainActivity activity, View view) {
        activity.rateUsDialog.dismiss();
    }

    /**
     * Thanks the user, opens the app's store listing through a market URI, and closes the dialog.
     */
    static void onRateUsDialogOk(MainActivity activity, View view) {
        Toast.makeText(activity, activity.getResources().getString(R.string.RateUs5),Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gd.browser")));
        activity.rateUsDialog.dismiss();
    }

    /**
     * Back closes the first open overlay, checked in this order: find bar, side panel, tab menu,
     * menu, predictions. With none open and a page shown, it first drops focus from the search
     * field, then steps back in history, or goes home when there is no history. On the home layout
     * it closes the tab, or finishes the activity when only one tab is left.
     */
    @Override
    public void onBackPressed()
    {
        if (FindTextIsShown)
        {
            HideFindText();
        }
        else if (NavigationIsShown)
        {
            HideNavigation();
        }
        else if (TabMenuIsShown)
        {
            HideTabMenu();
        }
        else if (MenuIsShown)
        {
            HideMenu();
        }
        else if(PredictionIsShown)
        {
            HidePredictions();
        }
        else
            {
            if (pages.get(CurrentTab).getWebView().getVisibility() == View.VISIBLE)
            {
                if (searchField.hasFocus())
                {
                    searchField.clearFocus();
                    pages.get(CurrentTab).getWebView().requestFocus();
                }
                else
                {
                    pages.get(CurrentTab).getWebView().stopLoading();
                    if (pages.get(CurrentTab).getWebView().canGoBack()) {
                        pages.get(CurrentTab).getWebView().goBack();
                        pages.get(CurrentTab).hideHomeLayout();
                    } else {
                        pages.get(CurrentTab).showHomeLayout();
                    }
                }
            }
            else
            {
                if (pages.size() > 1)
                    CloseTab(CurrentTab);
                else
                    finish();
            }
        }
    }

    /**
     * Re-lays out the controls for the new orientation, then rebuilds the list adapters, since
     * they take the orientation when they are constructed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ChangeToLandscape();
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ChangeToPortrait();
        }
        RecreateAdapters(newConfig.orientation);
    }

    /**
     * A closed side panel is pushed 500dp off to the left. Buttons get larger padding, and the
     * floating button is placed for landscape.
     */
    private void ChangeToLandscape()
    {
        if (!NavigationIsShown)
            navigationLayout.setTranslationX(-DPtoPX(this, 500));


        int Padding = DPtoPX(this, 12);
        AddTab.setPadding(Padding, Padding, Padding, Padding);
        clearTabs.setPadding(Padding, Padding, Padding, Padding);

        Padding = DPtoPX(this, 5);
        clearAllData.setPadding(Padding, Padding, Padding, Padding);

        bookmarksTab.setPadding(Padding, Padding, Padding, Padding);
        historyTab.setPadding(Padding, Padding, Padding, Padding);
        savedPagesTab.setPadding(Padding, Padding, Padding, Padding);

        changeNavigationPosition(1);
    }

    /**
     * orientation 0 means portrait and 1 landscape. Without a saved drag, the button sits at
     * width-200, height-500 pixels. With one, nh is height/width of the current display; if the
     * saved orientation differs from the current one, setCustom rescales the saved point, and
     * otherwise the saved coordinates are used as they are.
     */
    private void changeNavigationPosition(int orientation)
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if(!getSharedPreferences((String) null, MODE_PRIVATE).getBoolean("CUSTOM_COORDS", false))
        {
            showNavigation.setX(dm.widthPixels - 200);
            showNavigation.setY(dm.heightPixels - 500);
        }
        else
        {
            float nh = (float) dm.heightPixels / dm.widthPixels;

            if(orientation == 0)
            {
                if(getSharedPreferences((String) null, MODE_PRIVATE).getInt("ORIENTATION", 0) == Configuration.ORIENTATION_LANDSCAPE)
                    setCustom(nh);
                else setFromPrefs();
            }
            else
            {
                if(getSharedPreferences((String) null, MODE_PRIVATE).getInt("ORIENTATION", 0) == Configuration.ORIENTATION_PORTRAIT)
                    setCustom(nh);
                else setFromPrefs();
            }
        }
    }

    private void setFromPrefs()
    {
        showNavigation.setX(getSharedPreferences((String) null, MODE_PRIVATE).getFloat("COORD_X", 0));
        showNavigation.setY(getSharedPreferences((String) null, MODE_PRIVATE).getFloat("COORD_Y", 0));
    }

    /**
     * Rescales saved coordinates by nh and keeps the button inside the layout. For example, saved
     * (900, 1500) shown on a 1920x1080 display gives nh 0.5625: x becomes 1600, and y becomes
     * 843.75 minus 50dp. X is then limited to the layout width divided by nh, minus 30 and the
     * button width, and raised to at least 30. Y is raised to at least the button height plus 30.
     */
    private void setCustom(float nh)
    {
        float xn = getSharedPreferences((String) null, MODE_PRIVATE).getFloat("COORD_X", 0) / nh,
                yn = getSharedPreferences((String) null, MODE_PRIVATE).getFloat("COORD_Y", 0) * nh - DPtoPX(this,50);

        int edge_offset = 30;

        showNavigation.setX(showNavigation.getWidth() + xn < mainLayout.getWidth() / nh - edge_offset ? xn : mainLayout.getWidth() / nh - edge_offset - showNavigation.getWidth());
        showNavigation.setX(showNavigation.getX() > edge_offset ? showNavigation.getX() : edge_offset);
        showNavigation.setY(yn > showNavigation.getHeight() + edge_offset ? yn : showNavigation.getHeight() + edge_offset);

    }

    /**
     * Portrait uses smaller button padding and places the floating button for portrait.
     */
    private void ChangeToPortrait()
    {

        int Padding = DPtoPX(this, 5);
        AddTab.setPadding(Padding, Padding, Padding, Padding);
        clearTabs.setPadding(Padding, Padding, Padding, Padding);

        Padding = DPtoPX(this, 2);
        clearAllData.setPadding(Padding, Padding, Padding, Padding);

        bookmarksTab.setPadding(Padding, Padding, Padding, Padding);
        historyTab.setPadding(Padding, Padding, Padding, Padding);
        savedPagesTab.setPadding(Padding, Padding, Padding, Padding);

        changeNavigationPosition(0);
    }

    /**
     * Converts dp to pixels, rounding half up. For example, 45dp at density 2.75 is 123.75 + 0.5 =
     * 124.25, which truncates to 124.
     */
    public int DPtoPX(Context context, int dpPadding)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpPadding * scale + 0.5f);
    }

    /**
     * Calls updateLoadImages on each page that has a WebView.
     */
    public void updateLoadImages()
    {
        for(Page page : pages)
        {
            if(page != null && page.getWebView() != null)
                page.updateLoadImages();
        }
    }

    /**
     * Re-applies the portrait-only setting: locked to portrait when set, otherwise it follows the
     * sensor.
     */
    public void updateOrientation()
    {
        ((AppCompatActivity) globalContext).setRequestedOrientation(settingsManager.getSettings().isOnlyPortrait()?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Serves the shared `pages` list to the pager, so adding or removing tabs only needs a
     * notifyDataSetChanged.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private List<Page> fragments;
        private List<Integer> usedIds;
        private int baseId = 0;

        public PagerAdapter(FragmentManager fm, List<Page> fragments) {
            super(fm);
            this.fragments = fragments;
            this.usedIds = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Returns an id never returned before on every call. FragmentPagerAdapter looks up
         * existing fragments by item id, so each position is always matched with a fresh fragment
         * entry rather than an old one.
         */
        @Override
        public long getItemId(int position) {
            while (usedIds.contains(baseId))
                baseId++;
            usedIds.add(baseId);
            return baseId;
        }

        /**
         * Returns the page's current index, or POSITION_NONE once it is no longer in `pages`.
         * notifyDataSetChanged then moves the surviving pages and drops the closed ones.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = pages.indexOf (object);
            if (index == -1)
            {
                index = POSITION_NONE;
            }
            return index;
        }

        /**
         * Removes the fragment in its own transaction instead of the adapter's default detach, so
         * a dropped page is gone from the fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment frag = (Fragment) object;
            FragmentManager manager = frag.getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }

    /**
     * getPackageInfo throws when the package is absent; any exception counts as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, 0);
            installed = true;
        } catch (Exception e) {

        }
        return installed;
    }

    /**
     * Shows the free-premium notice. The dialog is kept in freePremiumDialog so its OK button can
     * dismiss it.
     */
    private void createFreePremiumDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_free_premium, null);

        dialogView.findViewById(R.id.okfp).setOnClickListener(FreePremiumDialogOkClickListener.create(this));
        builder.setView(dialogView);
        freePremiumDialog = builder.create();
        freePremiumDialog.show();
    }

    static void onFreePremiumDialogOk(MainActivity activity, View view) {
        activity.freePremiumDialog.dismiss();
    }

    /**
     * Handles only request code 1488. A RESPONSE_CODE extra of -1 marks premium as bought and
     * recreates the activity, so onCreate takes the branch that hides the ads. Any other value
     * shows a failure toast, or an "already owned" toast when premium is already stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1488)
        {
            if (data.getIntExtra("RESPONSE_CODE", 0) == -1)
            {
                getSharedPreferences((String) null,MODE_PRIVATE).edit().putBoolean("PREMIUM",true).apply();
                Toast.makeText(this, getResources().getString(R.string.Success), Toast.LENGTH_SHORT).show();
                recreate();
            } else {
                if(!(getSharedPreferences((String) null,MODE_PRIVATE).getBoolean("PREMIUM",false)))
                    Toast.makeText(this, getResources().getString(R.string.Fail), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, getResources().getString(R.string.AlreadyOwned), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds a single ChangeListener. Both notify methods call it directly, so setListener must
     * have run first; setUpNotifier does that in onCreate.
     */
    public class Notifier {
        private ChangeListener changeListener;

        public Notifier(){}

        public void setListener(ChangeListener l){
            changeListener = l;
        }

        public void notifyChanged(){
            changeListener.onChange();
        }

        public void notifyUpdated(){
            changeListener.onUpdate();
        }
    }

    /**
     * Callbacks for Notifier: onChange for notifyChanged and onUpdate for notifyUpdated.
     */
    interface ChangeListener{
        void onChange();
        void onUpdate();
    }
}
