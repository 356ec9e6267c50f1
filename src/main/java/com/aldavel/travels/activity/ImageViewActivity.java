/*
 * Shows one image full screen. onCreate inflates the layout and sets the toolbar title from the
 * intent extras, then uses Glide to load the image named by the "url" extra, either as a local
 * file or straight from the string. The back button closes the activity, and onResume refills the
 * shared settings' start date from preferences when it is empty.
 */
package com.aldavel.travels.activity;

import com.bharatsync.communicator.R;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.core.AppSettings;

import app.binding.ImageDetailBinding;

import files.FileUtils;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import prefs.PreferenceStore;


public final class ImageViewActivity extends AppCompatActivity {
   private ImageDetailBinding binding;

   private AppSettings session;

   /**
    * Handler for the back button's click lambda, which only closes this activity.
    */
   private static final void finishOnClick(ImageViewActivity this$0, View it) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      this$0.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.session = AppSettings.Companion.getInstance();
      ImageDetailBinding inflatedBinding = ImageDetailBinding.inflate(this.getLayoutInflater());
      Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(layoutInflater)");
      this.binding = inflatedBinding;
      if (this.binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         inflatedBinding = null;
      }

      this.setContentView(inflatedBinding.getRoot());
      if (this.binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         inflatedBinding = null;
      }

      // The default title stays only when no tour number is passed in.
      inflatedBinding.toolbarInclude.title.setText(this.getString(R.string.defaultTitle));
      // With no intent, the default title stays and no image is loaded.
      if (this.getIntent() != null) {
         if (!TextUtils.isEmpty((CharSequence)this.getIntent().getStringExtra("tourNo"))) {
            if (this.binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               inflatedBinding = null;
            }

            // The title joins the label, one space, the tour number, two spaces and the date. For
            // example, tourNo "42" with date "D" gives "<label> 42  D", and a missing date extra
            // appends the text "null".
            inflatedBinding.toolbarInclude.title.setText((CharSequence)(this.getString(R.string.tourNoLabel) + ' ' + this.getIntent().getStringExtra("tourNo") + "  " + this.getIntent().getStringExtra("date")));
         }

         // Only a "type" extra of exactly "add" takes the file path. A missing or different type
         // goes to the else branch.
         if (Intrinsics.areEqual(this.getIntent().getStringExtra("type"), "add")) {
            // Uri.parse needs a non-null string, so this branch requires the "url" extra.
            Uri uri = Uri.parse(this.getIntent().getStringExtra("url"));
            Log.e("TAG", "onCreate: " + this.getIntent().getStringExtra("url") + "  --- " + uri);
            Intrinsics.checkNotNullExpressionValue(uri, "uriX");
            // The Uri is turned into a File, and Glide loads that File rather than the Uri.
            File file = FileUtils.getFile(uri);
            RequestBuilder<Drawable> fileRequest = Glide.with(this).load(file);
            ImageDetailBinding imageBinding = this.binding;
            if (imageBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               imageBinding = null;
            }

            fileRequest.into(imageBinding.image);
         } else {
            // Here the "url" extra is handed to Glide as a plain string, without parsing it.
            RequestBuilder<Drawable> urlRequest = Glide.with(this).load(this.getIntent().getStringExtra("url"));
            ImageDetailBinding imageBinding = this.binding;
            if (imageBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               imageBinding = null;
            }

            urlRequest.into(imageBinding.image);
         }
      }

      if (this.binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         inflatedBinding = null;
      }

      inflatedBinding.toolbarInclude.backButton.setOnClickListener(view -> finishOnClick(this, view));
   }

   @Override
   protected void onResume() {
      super.onResume();
      PreferenceStore pref = new PreferenceStore(this);
      // Restores the saved value from preferences when the settings lost it
      if (TextUtils.isEmpty((CharSequence)AppSettings.Companion.getInstance().getStartDate())) {
         AppSettings appSettings = AppSettings.Companion.getInstance();
         String baseUrl = pref.getString("base_url");
         // Throws when no "base_url" preference is stored, so the start date is never set to null.
         Intrinsics.checkNotNull(baseUrl);
         appSettings.setStartDate(baseUrl);
      }

   }
}
