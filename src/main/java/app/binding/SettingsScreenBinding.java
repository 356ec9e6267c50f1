/*
 * Binds the settings screen layout, which holds text inputs, two spinners, two icons, a details
 * container, many labels and two included sections. inflate builds the tree from the settings
 * layout and passes its root to bind. bind looks up every view by ID in a fixed order, binds the
 * action item and profile section through their own binding classes, and gathers six starred
 * labels into an array. It passes all of this to the private constructor, which spreads that array
 * over six named fields. The first missing ID stops binding with a NullPointerException naming it.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
public final class SettingsScreenBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatEditText emailInput;

    /**
     * Looked up under the submit_button ID, the same ID FormScreenBinding uses for its submit
     * button.
     */
    @NonNull
    public final AppCompatButton saveButton;

    @NonNull
    public final AppCompatTextView nameLabel;

    @NonNull
    public final AppCompatEditText phoneInput;

    @NonNull
    public final Spinner countrySpinner;

    /**
     * Bound from the label_text ID, which FormScreenBinding also reads, for its labelView.
     */
    @NonNull
    public final AppCompatTextView cityLabel;

    @NonNull
    public final AppCompatTextView zipLabel;

    @NonNull
    public final AppCompatEditText notesInput;

    @NonNull
    public final AppCompatImageView avatarIcon;

    @NonNull
    public final AppCompatImageView badgeIcon;

    @NonNull
    public final LinearLayoutCompat detailsContainer;

    @NonNull
    public final ActionItemBinding actionItem;

    @NonNull
    public final AppCompatTextView statusLabel;

    @NonNull
    public final FooterBinding profileSection;

    @NonNull
    public final AppCompatEditText passwordInput;

    @NonNull
    public final Spinner languageSpinner;

    @NonNull
    public final AppCompatTextView passwordLabel;

    @NonNull
    public final AppCompatEditText confirmInput;

    @NonNull
    public final AppCompatTextView confirmLabel;

    /**
     * Bound from the status_text ID, and versionLabel from header_text; these field names do not
     * follow their ID names, so match views to the layout by the IDs in bind.
     */
    @NonNull
    public final AppCompatTextView footerLabel;

    @NonNull
    public final AppCompatTextView versionLabel;

    /**
     * This field and the five after it are filled from the starLabels array by position, in the
     * order of starIds in bind: fr_date, to_date, fr_location, too_location, pr_bug, budget_text.
     */
    @NonNull
    public final AppCompatTextView frDate;

    @NonNull
    public final AppCompatTextView toDate;

    @NonNull
    public final AppCompatTextView frLocation;

    @NonNull
    public final AppCompatTextView tooLocation;

    @NonNull
    public final AppCompatTextView prBug;

    @NonNull
    public final AppCompatTextView budgetText;

    /**
     * starLabels must hold at least six entries in the starIds order. With a five-entry array, the
     * first five star fields are set and reading index 5 throws ArrayIndexOutOfBoundsException;
     * entries past index 5 are ignored. The only caller, bind, passes an array of exactly six
     * filled slots.
     */
    private SettingsScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatEditText emailInput, @NonNull AppCompatButton saveButton,
            @NonNull AppCompatTextView nameLabel, @NonNull AppCompatEditText phoneInput,
            @NonNull Spinner countrySpinner, @NonNull AppCompatTextView cityLabel,
            @NonNull AppCompatTextView zipLabel, @NonNull AppCompatEditText notesInput,
            @NonNull AppCompatImageView avatarIcon, @NonNull AppCompatImageView badgeIcon,
            @NonNull LinearLayoutCompat detailsContainer, @NonNull ActionItemBinding actionItem,
            @NonNull AppCompatTextView statusLabel, @NonNull FooterBinding profileSection,
            @NonNull AppCompatEditText passwordInput, @NonNull Spinner languageSpinner,
            @NonNull AppCompatTextView passwordLabel, @NonNull AppCompatEditText confirmInput,
            @NonNull AppCompatTextView confirmLabel, @NonNull AppCompatTextView footerLabel,
            @NonNull AppCompatTextView versionLabel, @NonNull AppCompatTextView[] starLabels) {
        this.rootView = rootView;
        this.emailInput = emailInput;
        this.saveButton = saveButton;
        this.nameLabel = nameLabel;
        this.phoneInput = phoneInput;
        this.countrySpinner = countrySpinner;
        this.cityLabel = cityLabel;
        this.zipLabel = zipLabel;
        this.notesInput = notesInput;
        this.avatarIcon = avatarIcon;
        this.badgeIcon = badgeIcon;
        this.detailsContainer = detailsContainer;
        this.actionItem = actionItem;
        this.statusLabel = statusLabel;
        this.profileSection = profileSection;
        this.passwordInput = passwordInput;
        this.languageSpinner = languageSpinner;
        this.passwordLabel = passwordLabel;
        this.confirmInput = confirmInput;
        this.confirmLabel = confirmLabel;
        this.footerLabel = footerLabel;
        this.versionLabel = versionLabel;
        this.frDate = starLabels[0];
        this.toDate = starLabels[1];
        this.frLocation = starLabels[2];
        this.tooLocation = starLabels[3];
        this.prBug = starLabels[4];
        this.budgetText = starLabels[5];
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment; the caller places getRoot() wherever it is needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the settings root itself rather than the parent, so bind
        // receives the right view. Attaching is a separate step below and needs a non-null parent.
        View root = inflater.inflate(R.layout.settings_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsScreenBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup, including inside the star loop below, so after a break it
        // names the view that was not found.
        missingId: {
            id = R.id.email_input;
            AppCompatEditText emailInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.submit_button;
            AppCompatButton saveButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.name_label;
            AppCompatTextView nameLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (nameLabel == null) {
                break missingId;
            }

            id = R.id.phone_input;
            AppCompatEditText phoneInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = R.id.country_spinner;
            Spinner countrySpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (countrySpinner == null) {
                break missingId;
            }

            id = R.id.label_text;
            AppCompatTextView cityLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (cityLabel == null) {
                break missingId;
            }

            id = R.id.zip_label;
            AppCompatTextView zipLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (zipLabel == null) {
                break missingId;
            }

            id = R.id.notes_input;
            AppCompatEditText notesInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (notesInput == null) {
                break missingId;
            }

            id = R.id.avatar_icon;
            AppCompatImageView avatarIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarIcon == null) {
                break missingId;
            }

            id = R.id.badge_icon;
            AppCompatImageView badgeIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) {
                break missingId;
            }

            id = R.id.details_container;
            LinearLayoutCompat detailsContainer = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (detailsContainer == null) {
                break missingId;
            }

            id = R.id.action_item;
            View actionItem = ViewBindings.findChildViewById(rootView, id);
            if (actionItem == null) {
                break missingId;
            }
            // A failure inside the included action item surfaces here, from
            // ActionItemBinding.bind, before status_label and the later IDs are searched.
            ActionItemBinding binding_actionItem = ActionItemBinding.bind(actionItem);

            id = R.id.status_label;
            AppCompatTextView statusLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (statusLabel == null) {
                break missingId;
            }

            id = R.id.profile_section;
            View profileSection = ViewBindings.findChildViewById(rootView, id);
            if (profileSection == null) {
                break missingId;
            }
            // FooterBinding.bind receives the included section view, not the screen root, and runs
            // only after status_label has been found.
            FooterBinding binding_profileSection = FooterBinding.bind(profileSection);

            id = R.id.password_input;
            AppCompatEditText passwordInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.language_spinner;
            Spinner languageSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (languageSpinner == null) {
                break missingId;
            }

            id = R.id.password_label;
            AppCompatTextView passwordLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (passwordLabel == null) {
                break missingId;
            }

            id = R.id.confirm_input;
            AppCompatEditText confirmInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (confirmInput == null) {
                break missingId;
            }

            id = R.id.confirm_label;
            AppCompatTextView confirmLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (confirmLabel == null) {
                break missingId;
            }

            id = R.id.status_text;
            AppCompatTextView footerLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (footerLabel == null) {
                break missingId;
            }

            id = R.id.header_text;
            AppCompatTextView versionLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (versionLabel == null) {
                break missingId;
            }

            // The labels of the tour form's required fields (from and to date and place, purpose,
            // budget), each marked with a star.
            int[] starIds = {R.id.fr_date, R.id.to_date, R.id.fr_location, R.id.too_location, R.id.pr_bug, R.id.budget_text};
            // Slots stay null until filled; on a break the partly filled array is dropped, because
            // only the error path follows.
            AppCompatTextView[] starLabels = new AppCompatTextView[starIds.length];
            for (int i = 0; i < starIds.length; i++) {
                // Setting id inside the loop keeps the error accurate: if pr_bug is absent at i =
                // 4, the loop breaks with id equal to R.id.pr_bug, after the four earlier labels
                // have been stored.
                id = starIds[i];
                starLabels[i] = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (starLabels[i] == null) {
                    break missingId;
                }
            }

            // Reached only after the loop has filled all six slots, so the constructor's reads of
            // starLabels[0] through starLabels[5] stay in range.
            return new SettingsScreenBinding((ConstraintLayout) rootView, emailInput, saveButton,
                    nameLabel, phoneInput, countrySpinner, cityLabel, zipLabel, notesInput,
                    avatarIcon, badgeIcon, detailsContainer, binding_actionItem, statusLabel,
                    binding_profileSection, passwordInput, languageSpinner, passwordLabel,
                    confirmInput, confirmLabel, footerLabel, versionLabel, starLabels);
        }
        // Only the break paths reach here; getResourceName turns the stored id into a readable
        // resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
