/*
 * Holds direct references to the views of the card_item layout so callers can fill them without
 * repeated lookups. inflate builds the view tree from that layout and passes its root to bind.
 * bind casts the root to CardView, then finds each required child by ID and throws a
 * NullPointerException naming the first one that is absent. All fields are final and set once by
 * the private constructor, so a binding never changes after bind returns.
 */
package app.binding;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;



public final class CardItemBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final LinearLayoutCompat detailsLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView amountText;

    @NonNull
    public final AppCompatTextView dateText;

    @NonNull
    public final AppCompatTextView statusText;

    @NonNull
    public final AppCompatTextView countText;

    @NonNull
    public final AppCompatTextView noteText;

    private CardItemBinding(@NonNull CardView rootView,
            @NonNull CardView cardView,
            @NonNull LinearLayoutCompat detailsLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView amountText,
            @NonNull AppCompatTextView dateText,
            @NonNull AppCompatTextView statusText,
            @NonNull AppCompatTextView countText,
            @NonNull AppCompatTextView noteText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.detailsLayout = detailsLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.countText = countText;
        this.noteText = noteText;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than parent, and
        // bind needs that root. parent still supplies the root's layout params. Attaching is then
        // done by hand.
        View root = inflater.inflate(R.layout.card_item, parent, false);
        // addView runs only when attachToParent is true, so that case needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast of rootView to CardView runs before any child lookup. A root of another type
     * therefore fails with ClassCastException, not with the missing-view message. Children are
     * checked in a fixed order, details_layout first and card_note_text last, and no binding is
     * built unless all eight are found.
     */
    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        // The root itself is the card.
        CardView cardView = (CardView) rootView;
        // id is set just before each lookup, so after a break it holds the ID of the view that was
        // not found.
        int id;
        // Every failed lookup breaks out of this block to the shared error path below. Only a full
        // run reaches the return.
        missingId: {
            id = R.id.details_layout;
            LinearLayoutCompat detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }
            id = R.id.card_title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.card_subtitle_text;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.card_amount_text;
            AppCompatTextView amountText = ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }
            id = R.id.card_date_text;
            AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }
            id = R.id.card_status_text;
            AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.card_count_text;
            AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }
            id = R.id.card_note_text;
            AppCompatTextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }
            return new CardItemBinding(cardView, cardView, detailsLayout, titleText, subtitleText, amountText, dateText, statusText, countText, noteText);
        }
        // getResourceName yields the full "package:type/entry" name. For example, if
        // card_date_text is absent, the first four lookups succeed, id is left at
        // R.id.card_date_text, and the exception message ends with that view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
