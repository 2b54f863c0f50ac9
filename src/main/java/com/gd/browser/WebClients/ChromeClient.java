package com.gd.browser.WebClients;

import android.webkit.WebChromeClient;

/**
 * The browser's WebChromeClient. Each page extends it for progress and video full screen.
 */
public class ChromeClient extends WebChromeClient {
}
