package testing;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/** A fresh default FirebaseApp for this test's application, as google-services.json would give. */
public class FirebaseTesting {
    public static void init(Application app) {
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setApiKey("AIzaSyTestKeyForTheLocalTestsOnly012345").setProjectId("p").setGcmSenderId("1").build());
    }

    /** init, and the push token FirebaseInstanceId keeps once FCM gave it one. */
    public static void initWithToken(Application app, String token) throws Exception {
        init(app);
        Class<?> store = Class.forName("com.google.firebase.iid.Store");
        Constructor<?> create = store.getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        Method save = store.getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        save.invoke(create.newInstance(app), "", "1", "*", token, version);
    }
}
