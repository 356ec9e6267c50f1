/*
 * Prints an email by turning it into an HTML page, loading it into an off-screen WebView, and
 * handing that WebView to the system print service once loading finishes. The page holds an asset
 * logo, the escaped subject and sender/recipient lines, a date, the message body as HTML, and at
 * most one attachment inlined as a base64 image. formatAddresses and buildInlineImageTag only
 * produce string pieces for printEmail.
 */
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

    public static void printEmail(Context context, viewinfo.MessageBundle bundle) {
        WebView webView = new WebView(context);

        // Printing must wait for onPageFinished, because an adapter taken before the page has
        // loaded would print an incomplete document. Returning false lets the WebView load links
        // itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The print job is named after the subject, followed by " Document".
                Log.i("PrintUtils", "page finished loading " + url);
                PrintManager printManager = (PrintManager) context
                        .getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();
                printManager.print(bundle.message.getSubject() + " Document", printDocumentAdapter, new PrintAttributes.Builder().build());
            }

        });
        String pdfBuilder = "<html><body>" +
                "<img src=\"logo.png\">" +
                "<hr>";
        // Subject and addresses go through htmlEncode so markup characters print literally.
        // String.valueOf turns a null subject into the text "null".
        String html = pdfBuilder +
                "<h3>" + TextUtils.htmlEncode(String.valueOf(bundle.message.getSubject())) + "</h3>" +
                "<hr>";
        // The month name from "MMM" follows the device's default locale.
        html = html + "<h4>" + TextUtils.htmlEncode(String.valueOf(formatAddresses(bundle.message.getFrom()))) + "</h4>" +
                "<h5>To :" + TextUtils.htmlEncode(String.valueOf(formatAddresses(bundle.message.getRecipients(jakarta.mail.Message.RecipientType.TO)))) + "</h5>" +
                "<h6>Date :" + new SimpleDateFormat("yyyy-MMM-dd hh:mm:ss").format(bundle.message.getDate()) + "</h6>" +
                "<br/>" +
                "<br/>";
        // The body is appended unescaped because it is already HTML.
        html = html + bundle.text;
        // The empty check skips the attachment step. buildInlineImageTag itself would return ""
        // for an empty list anyway.
        if (!bundle.attachments.isEmpty()) {
            html = html + buildInlineImageTag(context, bundle.attachments);
        }
        html = html + "</body></html>";
        try {
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/HTML", "UTF-8", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns a tag for the first attachment that can be read. Later attachments are ignored once
     * one succeeds.
     */
    private static String buildInlineImageTag(Context context, List<viewinfo.AttachmentInfo> attachments) {
        for (viewinfo.AttachmentInfo a : attachments) {
            File f = null;
            try {
                // If an attachment cannot be turned into a temp file, it is skipped and the next
                // one is tried.
                f = AttachmentTempFiles.toFile(context, a.uri);
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            try {
                // The file is first treated as Base64 text. If it is not valid Base64, the raw
                // bytes are used instead. Either way the bytes are re-encoded, so the data URI
                // always carries Base64 labelled as PNG.
                byte[] decode = new byte[]{};
                try {
                    decode = Base64.decode(java.nio.file.Files.readAllBytes(f.toPath()), Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    decode = java.nio.file.Files.readAllBytes(f.toPath());
                    e.printStackTrace();
                }
                return "<img src=\"data:image/png;base64," + Base64.encodeToString(decode, Base64.DEFAULT) + "\" alt=\"My Image\">";
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Empty when there are no attachments or none could be read, so nothing is added to the
        // page.
        return "";

    }


    private static String formatAddresses(jakarta.mail.internet.InternetAddress[] addresses) {
        ArrayList<String> addressList = new ArrayList<>();
        for (jakarta.mail.internet.InternetAddress address : addresses) {
            String personal = address.getPersonal();
            if (!TextUtils.isEmpty(personal)) {
                addressList.add(personal + " <" + address.getAddress() + ">");
            } else {
                addressList.add(address.getAddress());
            }
        }

        // The entries are joined with CommonUtils.joinWithComma, in the order the array gives.
        return CommonUtils.joinWithComma(addressList);
    }
}
