/*
 * Publishes two launcher shortcuts on API 25 and later. One opens MessageCompose, and the other
 * opens ActivityChooseAccountForWebLogin with the action "com.xgen.weblogin" and the extra "auto"
 * set to true. addDynamicShortcuts replaces the whole dynamic set, updateDynamicShortcuts rebuilds
 * the labels through a LocaleContextHelper-wrapped context, and removeDynamicShortcuts clears
 * them. On older releases all three do nothing. The ids "composeMail" and "webLogin" must match
 * between add and update, because updating changes only shortcuts that are already published with
 * the same id.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.ActivityChooseAccountForWebLogin;
import com.melletix.k9.activity.MessageCompose;

import java.util.Arrays;

public class ShortcutHelper {

    public static void addDynamicShortcuts(Context context) {
        // ShortcutManager exists only from API 25, so the guard keeps older devices from looking
        // it up.
        if (Build.VERSION.SDK_INT >= 25) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            ShortcutInfo shortcutInfoMail = new ShortcutInfo.Builder(context, "composeMail")
                    .setShortLabel(context.getString(R.string.compose_action))
                    .setLongLabel(context.getString(R.string.compose_action))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_compose_mail))
                    .setIntent(new Intent(context, MessageCompose.class).setAction(Intent.ACTION_VIEW))
                    .build();

            ShortcutInfo shortcutInfoWebLogin = new ShortcutInfo.Builder(context, "webLogin")
                    .setShortLabel(context.getString(R.string.auto_login))
                    .setLongLabel(context.getString(R.string.auto_login))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_web_login))
                    .setIntent(new Intent(context, ActivityChooseAccountForWebLogin.class).setAction("com.xgen.weblogin").putExtra("auto", true))
                    .build();

            // setDynamicShortcuts replaces any dynamic shortcuts already published with exactly
            // these two.
            shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutInfoMail, shortcutInfoWebLogin));
        }
    }

    public static void removeDynamicShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= 25) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            // Clears only when at least one dynamic shortcut exists.
            if (shortcutManager.getDynamicShortcuts().size() > 0) {
                shortcutManager.removeAllDynamicShortcuts();
            }
        }
    }

    public static void updateDynamicShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= 25) {
            // Labels and icons are resolved through the wrapped context, so the strings follow
            // that context's resources rather than the caller's.
            Context localContext = LocaleContextHelper.wrap(context);

            ShortcutManager shortcutManager = localContext.getSystemService(ShortcutManager.class);

            ShortcutInfo shortcutInfoMail = new ShortcutInfo.Builder(localContext, "composeMail")
                    .setShortLabel(localContext.getString(R.string.compose_action))
                    .setLongLabel(localContext.getString(R.string.compose_action))
                    .setIcon(Icon.createWithResource(localContext, R.drawable.ic_shortcut_compose_mail))
                    .setIntent(new Intent(localContext, MessageCompose.class).setAction(Intent.ACTION_VIEW))
                    .build();

            ShortcutInfo shortcutInfoWebLogin= new ShortcutInfo.Builder(localContext, "webLogin")
                    .setShortLabel(localContext.getString(R.string.auto_login))
                    .setLongLabel(localContext.getString(R.string.auto_login))
                    .setIcon(Icon.createWithResource(localContext, R.drawable.ic_shortcut_web_login))
                    .setIntent(new Intent(localContext, ActivityChooseAccountForWebLogin.class).setAction("com.xgen.weblogin").putExtra("auto", true))
                    .build();

            // updateShortcuts changes existing shortcuts matched by id and publishes nothing new,
            // so addDynamicShortcuts must have run first.
            shortcutManager.updateShortcuts(Arrays.asList(shortcutInfoMail, shortcutInfoWebLogin));
        }
    }
}
