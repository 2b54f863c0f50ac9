/*
 * Page is a fragment that hosts one browser tab: a WebView, plus a grid of favorites shown in its
 * place when no page is loaded. It reads its tab position and an optional start URL from its
 * arguments, sets up the WebView, then either loads the URL or shows the home grid. It then copies
 * load progress, titles and favicons into the hosting MainActivity's tab strip, and into the
 * shared toolbar when its Index equals CurrentTab. A long press on a link or image asks the
 * WebView for the node's href; NodeHrefHandler stores the answer in the static Links fields, and
 * the context-menu dialog reads them when an item is clicked. After each page finishes, injected
 * JavaScript sends the page markup back through JSInterface into HTML, which getHTML returns.
 */
package com.gd.browser.Fragmnets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.Adapters.HomeAdapter;
import com.gd.browser.AsyncTasks.Downloader;
import com.gd.browser.AsyncTasks.ImageSaver;
import com.gd.browser.DataModels.Favorite;
import com.gd.browser.DataModels.History;
import com.gd.browser.Other.Links;
import com.gd.browser.R;
import com.gd.browser.TimeUtils.TimeUtils;
import com.gd.browser.WebClients.ChromeClient;

import java.util.List;

public class Page extends Fragment
{
    /**
     * Assigned in onCreateView; almost every public method dereferences it, so they must not be
     * called before the view is created.
     */
    private WebView webView;
    /**
     * Set together with mCustomView in onShowCustomView and told it is hidden in onHideCustomView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a full-screen custom view (such as video) is showing; it is the guard
     * for both custom-view callbacks.
     */
    private View mCustomView;
    /**
     * Looked up on the activity rather than in this fragment's own layout, so it sits outside the
     * tab's view.
     */
    private FrameLayout customViewContainer;
    /**
     * Progress starts at 100 so getProgress reports a finished load before any page starts. Index
     * is this tab's position, used with tabLayout.getTabAt and modes.get. menuType 1 hides the
     * image items of the context menu; 2 shows all of them.
     */
    private int Progress = 100,Index,menuType;
    private LinearLayout homeLayout,noFavoritesLayout;
    private RecyclerView homeRecycler;
    private HomeAdapter homeAdapter;
    private FrameLayout mainPageLayout;
    /**
     * Set when the download dialog opens and cleared by its dismiss listener, so repeated download
     * callbacks show at most one dialog.
     */
    private boolean dialogIsOpened = false;
    /**
     * Replaced by JSInterface.print after each page finish; until the first page reports back it
     * stays empty.
     */
    private String HTML = "";

    /**
     * Kept in a field so the shared click listener built in createContextMenu can dismiss it.
     */
    private AlertDialog contextMenuDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        mainPageLayout = (FrameLayout)view.findViewById(R.id.mainPageLayout);
        // The video container belongs to the activity, so it is found through getActivity, not the
        // inflated view.
        customViewContainer = (FrameLayout)getActivity().findViewById(R.id.videoLayout);

        // Both newInstance overloads put "Index"; Bundle.getInt returns 0 if the key is absent.
        Index = getArguments().getInt("Index");

        // Must run before the touch listeners are attached below, because homeRecycler and
        // homeLayout are null until it assigns them.
        setUpHomeLayout(view);
        noFavoritesLayout = (LinearLayout)view.findViewById(R.id.Nofavorites);

        webView = (WebView)view.findViewById(R.id.webview);

        // Settings, clients and the JavaScript interface are applied before any loadUrl, so the
        // first page load already uses them.
        SetUpWebView();

        // The shared listener returns false, so the WebView, grid and home layout still handle the
        // touch themselves.
        webView.setOnTouchListener(touchListener);
        homeRecycler.setOnTouchListener(touchListener);
        homeLayout.setOnTouchListener(touchListener);

        webView.setOnLongClickListener(longClickedView ->
        {
            WebView.HitTestResult hr = webView.getHitTestResult();
            if(hr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || hr.getType() == WebView.HitTestResult.IMAGE_TYPE || hr.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE)
            {
                // Links is cleared before the asynchronous href request, so a menu item clicked
                // before the handler answers sees empty strings and shows the WrongUrl toast
                // instead of a stale link.
                Links.DownloadUrl = "";
                Links.ContextUrl = "";
                sendLinkMessage();

                // Plain anchors get menuType 1; image anchors and bare images get 2; the last
                // branch, IMAGE_ANCHOR_TYPE, falls back to 1.
                if(hr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)
                    menuType = 1;
                else if(hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                    menuType = 2;
                else if(hr.getType() == WebView.HitTestResult.IMAGE_TYPE)
                    menuType = 2;
                else
                    menuType = 1;

                createContextMenu();
            }
            else
                menuType = 1;
            // Returning false leaves the long press unconsumed, so the WebView's own long-press
            // handling still runs, for link presses as well as other ones.
            return false;
        });

        // activeMatchOrdinal is zero-based, so 3 matches with the first one active shows "1/3";
        // with no matches it shows "0/0".
        webView.setFindListener((activeMatchOrdinal, numberOfMatches, isDoneCounting) -> {
            ((MainActivity)getActivity()).findCountText.setText((numberOfMatches == 0 ? 0 : activeMatchOrdinal+1) + "/" + numberOfMatches);
        });
        // A null, empty or about:blank URL counts as no page, and the tab opens on the home screen
        // instead.
        if(getArguments().getString("Url")!=null&&!getArguments().getString("Url").isEmpty()&&!getArguments().getString("Url").equals("about:blank"))
        {
            homeLayout.setVisibility(View.GONE);
            noFavoritesLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(getArguments().getString("Url"));
        }
        else
            {
                webView.setVisibility(View.GONE);
                // With at least one favorite the grid is shown; otherwise the no-favorites
                // placeholder is shown.
                if(((MainActivity)getActivity()).favoriteManager.getFavorites().size() > 0)
                {
                    homeLayout.setVisibility(View.VISIBLE);
                    noFavoritesLayout.setVisibility(View.GONE);
                }
                else
                    {
                        homeLayout.setVisibility(View.GONE);
                        noFavoritesLayout.setVisibility(View.VISIBLE);
                    }
                webView.loadUrl("");
            }

        // modes holds one flag per tab index: true selects PublicMode, false selects PrivateMode.
        if(((MainActivity)getActivity()).modes.get(Index))
            PublicMode();
        else
            PrivateMode();

        return view;
    }

    /**
     * Only sets the desktop agent string, whatever the current one is. It then reloads
     * getOriginalUrl, the URL first requested before redirects, so the server sees the new agent.
     */
    public void toggleDesktopUserAgent()
    {
        if (null != webView)
        {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12) AppleWebKit/602.1.50 (KHTML, like Gecko) Version/10.0 Safari/602.1.50");
            webView.loadUrl(webView.getOriginalUrl());
        }
    }
    /**
     * Sets the mobile agent string, the other value SetUpWebView can choose, and reloads the
     * original URL in the same way.
     */
    public void toggleAndroidUserAgent()
    {
        if (null != webView)
        {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.1; MZ-PRO 5 Build/LMY47D) AppleWebKit/537.36 " + "(KHTML, like Gecko) Version/4.0 Chrome/45.0.2454.94 Mobile Safari/537.36");
            webView.loadUrl(webView.getOriginalUrl());
        }
    }

    /**
     * requestFocusNodeHref fills the message data with the "url" and "src" of the pressed node and
     * sends it to the target. A Handler built without a Looper binds to the calling thread's
     * looper, here the UI thread.
     */
    private void sendLinkMessage()
    {
        Message message = new Message();
        message.setTarget(new NodeHrefHandler());
        webView.requestFocusNodeHref(message);
    }

    /**
     * Builds a three-column vertical grid over favoriteManager's favorites list, which the adapter
     * receives directly. ItemTouchHelper adds drag-to-reorder and swipe-to-delete through
     * simpleCallback.
     */
    private void setUpHomeLayout(View v)
    {
        homeLayout = (LinearLayout)v.findViewById(R.id.homeLayout);
        homeRecycler = (RecyclerView)v.findViewById(R.id.homeRecycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3,GridLayoutManager.VERTICAL,false);
        homeRecycler.setLayoutManager(gridLayoutManager);
        homeRecycler.setHasFixedSize(true);
        homeAdapter = new HomeAdapter(((MainActivity)getActivity()).favoriteManager.getFavorites(),(MainActivity)getActivity());
        homeRecycler.setAdapter(homeAdapter);
        homeAdapter.notifyDataSetChanged();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(homeRecycler);
    }

    /**
     * Hides the WebView and shows the grid or the placeholder depending on the favorites count,
     * then refreshes the adapter in case favorites changed meanwhile.
     */
    public void showHomeLayout()
    {
        webView.loadUrl("");
        webView.setVisibility(View.GONE);

        if(((MainActivity)getActivity()).favoriteManager.getFavorites().size() > 0)
        {
            noFavoritesLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
        }
        else
            {
                homeLayout.setVisibility(View.GONE);
                noFavoritesLayout.setVisibility(View.VISIBLE);
            }

        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Only switches visibility and focus; callers must load the page themselves.
     */
    public void hideHomeLayout()
    {
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();

        homeLayout.setVisibility(View.GONE);
        noFavoritesLayout.setVisibility(View.GONE);
    }

    /**
     * Updates this tab's custom view in tabLayout. A visible page shows its favicon when there is
     * one, otherwise a one-letter label. The home screen always shows the R.string.H label and the
     * Home title.
     */
    public void setTabImage()
    {
        if(webView.getVisibility() == View.VISIBLE)
        {
            Bitmap favicon = webView.getFavicon();
            if(favicon != null)
            {
                ((ImageView)((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabFavIcon)).setImageBitmap(favicon);
                ((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabImageText).setVisibility(View.GONE);
                ((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabFavIcon).setVisibility(View.VISIBLE);
            }
            else
                {
                    ((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabImageText).setVisibility(View.VISIBLE);
                    ((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabFavIcon).setVisibility(View.GONE);
                }

            //set the image text to the first letter of the page title
            if(webView.getTitle()!=null)
            {
                // Example: a page titled "Example" gets the label "E"; an empty title falls back
                // to R.string.H.
                if(webView.getTitle().length() > 0)
                {
                    String title = webView.getTitle();
                    ((TextView)((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView()
                            .findViewById(R.id.tabImageText)).setText(webView.getVisibility() == View.VISIBLE ? String.valueOf(title.charAt(0)) : getResources().getString(R.string.H));
                }
                else
                    {
                        ((TextView)((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabImageText)).setText(getResources().getString(R.string.H));
                    }
            }
        }
        else
            {
                ((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabImageText).setVisibility(View.VISIBLE);
                ((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabFavIcon).setVisibility(View.GONE);

                //set title text to H (as in Home)
                ((TextView)((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabImageText)).setText(getResources().getString(R.string.H));
                ((TextView)((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabText)).setText(getResources().getString(R.string.Home));
            }
    }

    /**
     * Builds a new dialog on every long press from the context_menu layout; all six items share
     * one listener.
     */
    private void createContextMenu()
    {
        AlertDialog.Builder contextBuilder = new AlertDialog.Builder(getActivity());
        View contextMenu =  getActivity().getLayoutInflater().inflate(R.layout.context_menu,null);

        // Link-only presses hide the download and open-image items and the border between them.
        if(menuType == 1)
        {
            contextMenu.findViewById(R.id.download).setVisibility(View.GONE);
            contextMenu.findViewById(R.id.openimage).setVisibility(View.GONE);
            contextMenu.findViewById(R.id.border).setVisibility(View.GONE);
        }

        // Every branch reads Links when the item is clicked, by which time NodeHrefHandler has
        // normally filled it. Each click, successful or not, ends by dismissing the dialog.
        View.OnClickListener contextListener = view ->
        {
            if(view.getId() == R.id.showid)
            {
                if(!Links.ContextUrl.isEmpty())
                    Toast.makeText(getActivity(),Links.ContextUrl, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(),getResources().getString(R.string.WrongUrl), Toast.LENGTH_SHORT).show();
            }
            else if(view.getId() == R.id.download)
            {
                if(!Links.DownloadUrl.isEmpty())
                {
                    // ImageSaver gets DownloadUrl, the node's "src", both in its constructor and
                    // in execute.
                    ImageSaver downloader = new ImageSaver(getActivity(),Links.DownloadUrl);
                    downloader.execute(Links.DownloadUrl);
                }
                else
                    Toast.makeText(getActivity(),getResources().getString(R.string.WrongUrl), Toast.LENGTH_SHORT).show();
            }
            else if(view.getId() == R.id.openinnewtab)
            {
                // The new-tab and background-tab items differ only in the second NewTab argument;
                // both pass this tab's own modes flag.
                if(!Links.ContextUrl.isEmpty())
                    ((MainActivity)getActivity()).NewTab(Links.ContextUrl,false,((MainActivity)getActivity()).modes.get(Index),false);
                else
                    Toast.makeText(getActivity(),getResources().getString(R.string.WrongUrl), Toast.LENGTH_SHORT).show();
            }
            else if(view.getId() == R.id.backgroundtab)
            {
                if(!Links.ContextUrl.isEmpty())
                    ((MainActivity)getActivity()).NewTab(Links.ContextUrl,true,((MainActivity)getActivity()).modes.get(Index),false);
                else
                    Toast.makeText(getActivity(),getResources().getString(R.string.WrongUrl), Toast.LENGTH_SHORT).show();
            }
            else if(view.getId() == R.id.copytoclip)
            {
                if(!Links.ContextUrl.isEmpty())
                    CopyToClipboard(Links.ContextUrl);
                else
                    Toast.makeText(getActivity(),getResources().getString(R.string.WrongUrl), Toast.LENGTH_SHORT).show();
            }
            else if(view.getId() == R.id.openimage)
            {
                // Opens the image source, not the link target, in a new tab.
                if(!Links.DownloadUrl.isEmpty())
                    ((MainActivity)getActivity()).NewTab(Links.DownloadUrl,false,((MainActivity)getActivity()).modes.get(Index),false);
                else
                    Toast.makeText(getActivity(),getResources().getString(R.string.WrongUrl), Toast.LENGTH_SHORT).show();

            }
            contextMenuDialog.dismiss();
        };

        contextMenu.findViewById(R.id.openinnewtab).setOnClickListener(contextListener);
        contextMenu.findViewById(R.id.backgroundtab).setOnClickListener(contextListener);
        contextMenu.findViewById(R.id.showid).setOnClickListener(contextListener);
        contextMenu.findViewById(R.id.copytoclip).setOnClickListener(contextListener);
        contextMenu.findViewById(R.id.download).setOnClickListener(contextListener);
        contextMenu.findViewById(R.id.openimage).setOnClickListener(contextListener);

        contextBuilder.setView(contextMenu);
        contextMenuDialog = contextBuilder.create();
        contextMenuDialog.show();
    }
    private void CopyToClipboard(String toCopy)
    {
        // Puts the string on the system clipboard as plain text labelled "url", replacing the
        // current primary clip.
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("url", toCopy);
        clipboard.setPrimaryClip(clip);
    }

    public void scrollUp()
    {
        webView.scrollTo(0,0);
    }
    public void scrollDown()
    {
        // Multiplies the content height by 3 to aim well past the end of the page.
        webView.scrollTo(0,webView.getContentHeight()*3);
    }

    /**
     * Example: attachment; filename="a/report.pdf" gives "a/report.pdf" with its quotes, stripped
     * to a/report.pdf by dropping the first and last character. Cutting after the last '/' or '\'
     * then leaves report.pdf. A missing filename=, or an empty, ".", or ".." result throws
     * IllegalArgumentException. An empty value right after filename= throws from charAt.
     * downloadListener catches either.
     */
    private String getFileName(String contentDisposition)
    {
        if (!contentDisposition.contains("filename="))
            throw new IllegalArgumentException(contentDisposition);
        String filename = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9);
        if ( filename.charAt( 0 ) == '"' )
            filename = filename.substring( 1, filename.length() -1 );
        filename = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        if ( filename.isEmpty() || filename.equals(".") || filename.equals("..") )
            throw new IllegalArgumentException(contentDisposition);
        return filename;
    }

    private void SetUpWebView()
    {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // setMediaPlaybackRequiresUserGesture only exists from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(webViewClient);
        // Exposes JSInterface to page scripts as window.droid, which the script injected in
        // onPageFinished calls.
        webView.addJavascriptInterface(new JSInterface(), "droid");
        // The agent choice follows the activity's Desktop flag; the two strings match those set by
        // the toggle methods.
        webView.getSettings().setUserAgentString(((MainActivity)getActivity()).Desktop ? "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12) AppleWebKit/602.1.50 (KHTML, like Gecko) Version/10.0 Safari/602.1.50" :  "Mozilla/5.0 (Linux; Android 5.1; MZ-PRO 5 Build/LMY47D) AppleWebKit/537.36 " + "(KHTML, like Gecko) Version/4.0 Chrome/45.0.2454.94 Mobile Safari/537.36");
        webView.getSettings().setLoadsImagesAutomatically(((MainActivity)getActivity()).settingsManager.getSettings().isLoadImages());

        webView.setWebChromeClient(new ChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // While loading, the tab text shows the URL; at 100 it shows the title. Failures
                // are swallowed, for example when the tab no longer exists at Index.
                Progress = newProgress;

                if(Progress < 100)
                    try{((TextView)((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabText)).setText(webView.getVisibility() == View.VISIBLE ? webView.getUrl() : getResources().getString(R.string.H));}catch (Exception e){}
                else if(Progress == 100)
                    try{((TextView)((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabText)).setText(webView.getVisibility() == View.VISIBLE ? webView.getTitle() : getResources().getString(R.string.H));}catch (Exception e){}

                // Only the tab at CurrentTab writes to the shared progress bar, cancel/refresh
                // button and search field, so background tabs do not overwrite them.
                if(Index == ((MainActivity)getActivity()).CurrentTab)
                {
                    if(Progress < 100)
                    {
                        ((MainActivity)getActivity()).progressBar.setVisibility(View.VISIBLE);
                        ((MainActivity)getActivity()).CancelRefresh.setImageResource(R.drawable.cancel);
                        ((MainActivity)getActivity()).searchField.setText(webView.getVisibility() == View.VISIBLE ? webView.getUrl() : "");
                    }
                    ((MainActivity)getActivity()).progressBar.setProgress(Progress);

                    if(Progress == 100)
                    {
                        ((MainActivity)getActivity()).progressBar.setVisibility(View.INVISIBLE);
                        ((MainActivity)getActivity()).CancelRefresh.setImageResource(R.drawable.restart);
                        ((MainActivity)getActivity()).searchField.setText(webView.getVisibility() == View.VISIBLE ? webView.getUrl() : "");
                        // Runs once loading completes, when the favicon and title are most likely
                        // available.
                        setTabImage();
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
            {
                // A second custom view is refused at once by reporting it hidden, so only one is
                // ever attached.
                if (mCustomView != null)
                {
                    callback.onCustomViewHidden();
                    return;
                }

                // Hides the main layout and the adView, moves the custom view into the activity
                // container and switches the window to full screen.
                getActivity().findViewById(R.id.mainRelativeLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
                mCustomView = view;
                webView.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;
                toggleFullScreen(true);

                // Only in NavigationHiddenMode with TempIsShown set, ScaleView is called on
                // showNavigation with 0 on entry and with 1 and true on exit.
                if(((MainActivity)getActivity()).NavigationHiddenMode && ((MainActivity)getActivity()).TempIsShown)
                    ((MainActivity)getActivity()).ScaleView(((MainActivity)getActivity()).showNavigation,300,0,false);
            }

            @Override
            public void onHideCustomView()
            {
                if (mCustomView == null)
                    return;
                else
                    {
                        getActivity().findViewById(R.id.mainRelativeLayout).setVisibility(View.VISIBLE);
                        // The adView returns only when the "PREMIUM" preference is false or
                        // missing.
                        if(!getContext().getSharedPreferences((String) null,Context.MODE_PRIVATE).getBoolean("PREMIUM",false))
                            getActivity().findViewById(R.id.adView).setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        customViewContainer.setVisibility(View.GONE);
                        mCustomView.setVisibility(View.GONE);
                        customViewContainer.removeView(mCustomView);
                        // The callback is told the view is hidden before mCustomView is cleared,
                        // so a new custom view can be accepted afterwards.
                        customViewCallback.onCustomViewHidden();
                        mCustomView = null;
                        toggleFullScreen(false);

                        if(((MainActivity)getActivity()).NavigationHiddenMode && ((MainActivity)getActivity()).TempIsShown)
                            ((MainActivity)getActivity()).ScaleView(((MainActivity)getActivity()).showNavigation,300,1,true);
                    }
            }
        });
        webView.setDownloadListener(downloadListener);
    }

    /**
     * Leaving full screen restores the normal window flags only when the activity's FullscreenMode
     * is off, so an app-wide full-screen setting survives the end of a video.
     */
    private void toggleFullScreen(boolean goFullScreen)
    {
        if (goFullScreen)
        {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else
        {
            if(!((MainActivity)getActivity()).FullscreenMode)
            {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // Asks the video container to lay out again after the window flags change.
        getActivity().findViewById(R.id.videoLayout).requestLayout();
    }

    /**
     * CookieManager and WebStorage are app-wide singletons, so this removes cookies and web
     * storage for every tab, not just this one. Cookie removal only runs on API 22 and up.
     */
    public void PrivateMode()
    {
        webView.clearFormData();
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        WebStorage.getInstance().deleteAllData();
    }
    /**
     * Called after each finished load in a private tab. It wipes app-wide web storage and clears
     * this WebView's form data, find matches and SSL choices.
     */
    private void ClearAfterLoad()
    {
        WebStorage.getInstance().deleteAllData();
        webView.clearFormData();
        webView.clearMatches();
        webView.clearSslPreferences();
    }
    /**
     * Turns cookie acceptance, app cache and password and form saving back on; unlike PrivateMode
     * it removes nothing.
     */
    public void PublicMode()
    {
        CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSaveFormData(true);
    }

    private void CreateDownloadDialog(String url,String filename)
    {
        //only one download dialog may be open at a time
        if(!dialogIsOpened)
        {
            dialogIsOpened = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View actionSheet = getActivity().getLayoutInflater().inflate(R.layout.action_dialog, null);
            ((TextView) actionSheet.findViewById(R.id.actionTitle)).setText("Download");
            ((TextView) actionSheet.findViewById(R.id.actionMessage)).setText(filename);
            builder.setView(actionSheet);
            // Dismissal by OK, Cancel or a touch outside all pass through this listener and reset
            // the flag.
            builder.setOnDismissListener(dialog -> {dialogIsOpened = false;});
            AlertDialog actionDialog = builder.create();
            actionDialog.setCanceledOnTouchOutside(true);

            actionSheet.findViewById(R.id.actionOk).setOnClickListener(view ->
            {
                Downloader downloader = new Downloader(getActivity());
                // The Downloader receives the original URL and the name taken from
                // Content-Disposition, in that order.
                downloader.execute(url, filename);
                actionDialog.dismiss();
            });
            actionSheet.findViewById(R.id.actionCancel).setOnClickListener(view -> actionDialog.dismiss());
            actionDialog.show();
        }
    }

    /**
     * shouldOverrideUrlLoading loads every navigation in this same WebView and returns true, so no
     * link is handed to another app.
     */
    private WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // All tab, search field and history updates are inside one try, so an exception skips
            // the remaining updates in the block but not the script injection below.
            try
            {
                ((TextView)((MainActivity)getActivity()).tabLayout.getTabAt(Index).getCustomView().findViewById(R.id.tabText)).setText(webView.getVisibility() == View.VISIBLE ? webView.getTitle() : getResources().getString(R.string.Home));
                if(((MainActivity)getActivity()).CurrentTab == Index&& webView.getVisibility() == View.VISIBLE)
                    ((MainActivity)getActivity()).searchField.setText(webView.getTitle());

                // Public tabs record each finished page other than about:blank in history with the
                // current time and date; private tabs record nothing and clear storage instead.
                if(((MainActivity)getActivity()).modes.get(Index))
                {
                    if(!url.equals("about:blank"))
                        ((MainActivity) getActivity()).historyManager.Add(new History(webView.getUrl(),webView.getTitle(), TimeUtils.getTime(), TimeUtils.getDate()));
                }
                else
                    ClearAfterLoad();

                setTabImage();
            }
            catch (Exception ignored){}

            // Runs a javascript: URL that passes the root element's innerHTML to droid.print,
            // refreshing HTML after every page finish.
            webView.loadUrl("javascript:window.droid.print(document.getElementsByTagName('html')[0].innerHTML);");
        }
    };

    /**
     * Every touch on the page, grid or home layout calls notifier.notifyUpdated. In
     * NavigationHiddenMode with navigation not shown, it also calls notifyChanged. Returning false
     * lets the touched view keep the event.
     */
    private View.OnTouchListener touchListener = (view, event) ->
    {
        ((MainActivity)getActivity()).notifier.notifyUpdated();

        if(((MainActivity)getActivity()).NavigationHiddenMode && !((MainActivity)getActivity()).TempIsShown)
            ((MainActivity)getActivity()).notifier.notifyChanged();

        return false;
    };

    /**
     * When no usable file name can be parsed, the URL goes to an ACTION_VIEW intent instead; if no
     * activity can handle it, the failure is ignored.
     */
    private DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) ->
    {
        try
        {
            CreateDownloadDialog(url,getFileName(contentDisposition));
        }
        catch (Exception e)
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch (Exception ignored){}
        }
    };

    public WebView getWebView(){return webView;}
    public int getProgress(){return Progress;}

    /**
     * Later tabLayout.getTabAt and modes.get lookups use the new position.
     */
    public void setIndex(int index){this.Index = index;}

    /**
     * Refreshes the grid, and if no page is showing, re-runs showHomeLayout to choose between grid
     * and placeholder.
     */
    public void UpdateAdapter()
    {
        homeAdapter.notifyDataSetChanged();
        if(webView.getVisibility() == View.GONE)
            showHomeLayout();
    }
    /**
     * Only switches one way, from grid to placeholder when the last favorite is gone;
     * showHomeLayout handles the reverse.
     */
    public void Update()
    {
        if(((MainActivity)getActivity()).favoriteManager.getFavorites().size() == 0 && homeLayout.getVisibility() == View.VISIBLE)
        {
            homeLayout.setVisibility(View.GONE);
            noFavoritesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drag works in all four directions for the grid; swiping left or right (start or end)
     * deletes.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, (ItemTouchHelper.START | ItemTouchHelper.END))
    {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target)
        {
            List<Favorite> favorites = ((MainActivity)getActivity()).favoriteManager.getFavorites();
            // Remove-then-insert reorders the shared list in place. Example: moving position 0 to
            // 2 in [A,B,C] removes A giving [B,C], then inserts at 2 giving [B,C,A]. The list is
            // saved after every move step.
            favorites.add(target.getAdapterPosition(), favorites.remove(viewHolder.getAdapterPosition()));
            homeAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            ((MainActivity)getActivity()).favoriteManager.Save(getContext());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
        {
            ((MainActivity)getActivity()).favoriteManager.removeAt(viewHolder.getAdapterPosition());
            homeAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
            ((MainActivity)getActivity()).favoriteManager.Save(getContext());
            Update();
        }
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            super.clearView(recyclerView, viewHolder);
        }
    };

    /**
     * Opens the tab on its home screen, because onCreateView treats a missing "Url" as no page.
     */
    public static Page newInstance(int Index)
    {
        Bundle args = new Bundle();
        args.putInt("Index",Index);
        Page fragment = new Page();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null, empty or about:blank url behaves like the other newInstance overload.
     */
    public static Page newInstance(String url,int Index)
    {
        Bundle args = new Bundle();
        args.putInt("Index",Index);
        args.putString("Url",url);
        Page fragment = new Page();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Only methods marked JavascriptInterface are reachable from page scripts; the only one here
     * is print.
     */
    public class JSInterface
    {
        @JavascriptInterface
        public void print(String data)
        {
            // The JavaScript bridge calls this outside the UI thread. Concatenating with "" turns
            // a null argument into the string "null".
            HTML = "" + data;
        }
    }
    public String getHTML()
    {
        return HTML;
    }
    /**
     * Fills Links from the "url" and "src" keys, falling back to the image source when the link
     * URL is null or empty. Any exception is dropped and leaves Links as far as it got.
     */
    public class NodeHrefHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                Links.ContextUrl = msg.getData().getString("url");
                Links.DownloadUrl = msg.getData().getString("src");
                //ako je original URL vrati prazan string onda se koristi drugi URL (onaj iz slike, a ne original)
                if(Links.ContextUrl == null)
                    Links.ContextUrl = Links.DownloadUrl;
                if(Links.ContextUrl.isEmpty())
                    Links.ContextUrl = Links.DownloadUrl;
            }catch (Exception ignored){}
        }
    }
    /**
     * Re-reads the load-images setting so a change applies to this tab without rebuilding it.
     */
    public void updateLoadImages()
    {
        webView.getSettings().setLoadsImagesAutomatically(((MainActivity)getActivity()).settingsManager.getSettings().isLoadImages());
    }
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Reflection calls WebView.onResume, which resumes the paused WebView; a lookup or
            // invocation failure is only printed.
            Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView, (Object[]) null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            // Pauses the WebView in step with the fragment, through the same reflective lookup as
            // onResume.
            Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView, (Object[]) null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
