package com.melletix.k9.utility;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PrintUtils {

    public static void printEmail(Context context, x6.m_2 bundle) {
        WebView webView = new WebView(context);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("PrintUtils", "page finished loading " + url);
                PrintManager printManager = (PrintManager) context
                        .getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();
                printManager.print(bundle.a.C() + " Document", printDocumentAdapter, new PrintAttributes.Builder().build());
            }

        });
        String pdfBuilder = "<html><body>" +
                "<img src=\"logo.png\">" +
                "<hr>";
        String html = pdfBuilder +
                "<h3>" + TextUtils.htmlEncode(String.valueOf(bundle.a.C())) + "</h3>" +
                "<hr>";
        html = html + "<h4>" + TextUtils.htmlEncode(String.valueOf(formatAddresses(bundle.a.t()))) + "</h4>" +
                "<h5>To :" + TextUtils.htmlEncode(String.valueOf(formatAddresses(bundle.a.x(j6.n_2.a_2.TO)))) + "</h5>" +
                "<h6>Date :" + new SimpleDateFormat("yyyy-MMM-dd hh:mm:ss").format(bundle.a.B()) + "</h6>" +
                "<br/>" +
                "<br/>";
        html = html + bundle.e;
        if (bundle.a.E()) {
            html = html + buildInlineImageTag(context, bundle.g);
        }
        html = html + "</body></html>";
        try {
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/HTML", "UTF-8", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }


    }

    private static String buildInlineImageTag(Context context, List<x6.b_2> attachments) {
        for (x6.b_2 a : attachments) {
            File f = null;
            try {
                f = AttachmentTempFiles.getTempFile(context, a.d);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                byte[] decode = new byte[]{};
                try {
                    decode = Base64.decode(qi.b_2.b(f), Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    decode = qi.b_2.b(f);
                    e.printStackTrace();
                }
                return "<img src=\"data:image/png;base64," + Base64.encodeToString(decode, Base64.DEFAULT) + "\" alt=\"My Image\">";
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return "";

    }


    private static String formatAddresses(j6.a_2[] addresses) {
        ArrayList<String> addressList = new ArrayList<>();
        for (j6.a_2 address : addresses) {
            String personal = address.c();
            if (!TextUtils.isEmpty(personal)) {
                addressList.add(personal + " <" + address.a() + ">");
            } else {
                addressList.add(address.a());
            }
        }

        return CommonUtils.joinWithComma(addressList);
    }
}
