/*
 * Stands in for the system print spooler behind PrintManager, which Robolectric lacks: a print
 * job lays out and writes its document through the app's adapter into a file of the cache's
 * "print" folder, and the job is kept (name and file) for tests to read. Registered by the tests
 * that print.
 */
package stubs.print;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(PrintManager.class)
public class ShadowPrintSpooler {
    /** The jobs printed, oldest first: their names and the files their documents went to. */
    public static final List<String> jobNames = new ArrayList<>();
    public static final List<File> documents = new ArrayList<>();

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(new File(context.getCacheDir(), "print"), jobNames.size() + ".out");
        file.getParentFile().mkdirs();
        documentAdapter.onStart();
        documentAdapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
        }, null);
        // The adapter's stream closes the descriptor when it has written the document.
        try {
            ParcelFileDescriptor out = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
            documentAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, null, new PrintDocumentAdapter.WriteResultCallback() {
            });
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        documentAdapter.onFinish();
        jobNames.add(printJobName);
        documents.add(file);
        return null;
    }
}
