/*
 * Binds a screen layout whose root is a LinearLayoutCompat and exposes its thirty-six child views
 * as final public fields. inflate inflates R.layout.screen_layout and hands the root to bind; bind
 * can also be called directly on a view that already holds that layout. bind checks each required
 * id in a fixed order, stops at the first absent one and throws with that id's resource name, so
 * an instance exists only when every view was found. The fields are set once in the private
 * constructor, and the field order, constructor parameter order and lookup order all match.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;
public final class ScreenLayoutBinding {

    /**
     * Kept private and reached only through getRoot. Its LinearLayoutCompat type is why bind casts
     * the root it receives.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    /**
     * amount_text is the first id bind checks, so a layout lacking it reports amount_text even
     * when later views are missing too.
     */
    @NonNull
    public final AppCompatTextView amountText;

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final AppCompatButton rewardsButton;

    /**
     * A ConstraintLayout found somewhere below the LinearLayoutCompat root. The lookup searches
     * the whole subtree, so how deeply it is nested does not matter.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatTextView detailsDate;

    @NonNull
    public final AppCompatImageView homeActionButtonLeft;

    @NonNull
    public final AppCompatImageView homeActionButtonRight;

    @NonNull
    public final LinearLayoutCompat bottomLayout;

    /**
     * Held as a plain ConstraintLayout, unlike the toolbar_include of the other two bindings in
     * this package, which is wrapped in an ActionItemBinding. Views inside it are not exposed here
     * and must be found through this container.
     */
    @NonNull
    public final ConstraintLayout toolbarInclude;

    /**
     * Only the RecyclerView itself is bound; bind sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final AppCompatTextView detailsAddress;

    @NonNull
    public final AppCompatTextView detailsAmount;

    @NonNull
    public final AppCompatTextView detailsOrderNumber;

    /**
     * Declared as plain TextView, so any TextView subclass under caption_text is accepted. Every
     * other text field here requires an AppCompatTextView.
     */
    @NonNull
    public final TextView captionText;

    @NonNull
    public final AppCompatTextView detailsPaymentType;

    /**
     * The container and the points view inside it are separate fields with separate ids. Both must
     * be present, and each is found by its own search from the root.
     */
    @NonNull
    public final LinearLayoutCompat pointsLayout;

    @NonNull
    public final AppCompatTextView points;

    @NonNull
    public final LinearLayoutCompat feeAndTaxLayout;

    @NonNull
    public final LinearLayoutCompat deliveryModeLayout;

    @NonNull
    public final AppCompatTextView detailsFeeAndTax;

    @NonNull
    public final AppCompatTextView detailsDeliveryMode;

    @NonNull
    public final LinearLayoutCompat totalAmountLayout;

    @NonNull
    public final AppCompatTextView detailsTotalAmount;

    @NonNull
    public final AppCompatTextView homeTitle;

    @NonNull
    public final AppCompatTextView homeSubtitle;

    /**
     * Each label field is a distinct AppCompatTextView with its own label_ id. bind checks them
     * after home_title and home_subtitle and before the rewards texts.
     */
    @NonNull
    public final AppCompatTextView labelAvailablePoints;

    @NonNull
    public final AppCompatTextView labelCurrentPoints;

    @NonNull
    public final AppCompatTextView labelDate;

    @NonNull
    public final AppCompatTextView labelDeliveryMode;

    @NonNull
    public final AppCompatTextView labelFeeAndTax;

    @NonNull
    public final AppCompatTextView labelOrderNumber;

    @NonNull
    public final AppCompatTextView labelPaymentType;

    @NonNull
    public final AppCompatTextView labelTotalAmount;

    @NonNull
    public final AppCompatTextView rewardsSubtitle;

    @NonNull
    public final AppCompatTextView rewardsTitle;

    /**
     * xpoints is the last id bind checks, so it is looked up only after the other thirty-five were
     * all found.
     */
    @NonNull
    public final AppCompatTextView xpoints;

    private ScreenLayoutBinding(
        @NonNull LinearLayoutCompat rootView,
        @NonNull AppCompatTextView amountText,
        @NonNull AppCompatImageView backIcon,
        @NonNull AppCompatButton rewardsButton,
        @NonNull ConstraintLayout contentLayout,
        @NonNull AppCompatTextView detailsDate,
        @NonNull AppCompatImageView homeActionButtonLeft,
        @NonNull AppCompatImageView homeActionButtonRight,
        @NonNull LinearLayoutCompat bottomLayout,
        @NonNull ConstraintLayout toolbarInclude,
        @NonNull RecyclerView itemList,
        @NonNull AppCompatTextView detailsAddress,
        @NonNull AppCompatTextView detailsAmount,
        @NonNull AppCompatTextView detailsOrderNumber,
        @NonNull TextView captionText,
        @NonNull AppCompatTextView detailsPaymentType,
        @NonNull LinearLayoutCompat pointsLayout,
        @NonNull AppCompatTextView points,
        @NonNull LinearLayoutCompat feeAndTaxLayout,
        @NonNull LinearLayoutCompat deliveryModeLayout,
        @NonNull AppCompatTextView detailsFeeAndTax,
        @NonNull AppCompatTextView detailsDeliveryMode,
        @NonNull LinearLayoutCompat totalAmountLayout,
        @NonNull AppCompatTextView detailsTotalAmount,
        @NonNull AppCompatTextView homeTitle,
        @NonNull AppCompatTextView homeSubtitle,
        @NonNull AppCompatTextView labelAvailablePoints,
        @NonNull AppCompatTextView labelCurrentPoints,
        @NonNull AppCompatTextView labelDate,
        @NonNull AppCompatTextView labelDeliveryMode,
        @NonNull AppCompatTextView labelFeeAndTax,
        @NonNull AppCompatTextView labelOrderNumber,
        @NonNull AppCompatTextView labelPaymentType,
        @NonNull AppCompatTextView labelTotalAmount,
        @NonNull AppCompatTextView rewardsSubtitle,
        @NonNull AppCompatTextView rewardsTitle,
        @NonNull AppCompatTextView xpoints
    ) {
        // Every field is final, so each one is assigned exactly once here and a binding never
        // changes which views it refers to.
        this.rootView = rootView;
        this.amountText = amountText;
        this.backIcon = backIcon;
        this.rewardsButton = rewardsButton;
        this.contentLayout = contentLayout;
        this.detailsDate = detailsDate;
        this.homeActionButtonLeft = homeActionButtonLeft;
        this.homeActionButtonRight = homeActionButtonRight;
        this.bottomLayout = bottomLayout;
        this.toolbarInclude = toolbarInclude;
        this.itemList = itemList;
        this.detailsAddress = detailsAddress;
        this.detailsAmount = detailsAmount;
        this.detailsOrderNumber = detailsOrderNumber;
        this.captionText = captionText;
        this.detailsPaymentType = detailsPaymentType;
        this.pointsLayout = pointsLayout;
        this.points = points;
        this.feeAndTaxLayout = feeAndTaxLayout;
        this.deliveryModeLayout = deliveryModeLayout;
        this.detailsFeeAndTax = detailsFeeAndTax;
        this.detailsDeliveryMode = detailsDeliveryMode;
        this.totalAmountLayout = totalAmountLayout;
        this.detailsTotalAmount = detailsTotalAmount;
        this.homeTitle = homeTitle;
        this.homeSubtitle = homeSubtitle;
        this.labelAvailablePoints = labelAvailablePoints;
        this.labelCurrentPoints = labelCurrentPoints;
        this.labelDate = labelDate;
        this.labelDeliveryMode = labelDeliveryMode;
        this.labelFeeAndTax = labelFeeAndTax;
        this.labelOrderNumber = labelOrderNumber;
        this.labelPaymentType = labelPaymentType;
        this.labelTotalAmount = labelTotalAmount;
        this.rewardsSubtitle = rewardsSubtitle;
        this.rewardsTitle = rewardsTitle;
        this.xpoints = xpoints;
    }

    /**
     * Returns the same view bind received, cast to LinearLayoutCompat. When inflate was called
     * with attachToParent true, this view is already a child of that parent.
     */
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a LinearLayoutCompat with all thirty-six ids somewhere below
     * it. A missing id gives NullPointerException. A view of the wrong class under a known id, or
     * a root of the wrong type, gives ClassCastException.
     */
    @NonNull
    public static ScreenLayoutBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress. When a check fails, control skips the
        // rest of the nesting to the break with id still set to the failing id.
        int id;
        // The success path returns from deep inside this block, so the code after it runs only
        // when a lookup came back null.
        missingId: {
            // Example: if amount_text and back_icon are found but rewards_button is not, id ends
            // as R.id.rewards_button and the exception names rewards_button. Views checked later
            // are never looked up.
            id = R.id.amount_text;
            // findChildViewById infers its return type from this variable. A view that exists
            // under this id but is not an AppCompatTextView throws ClassCastException on
            // assignment rather than counting as missing.
            AppCompatTextView amountText = ViewBindings.findChildViewById(rootView, id);
            if (amountText != null) {
                id = R.id.back_icon;
                AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
                if (backIcon != null) {
                    id = R.id.rewards_button;
                    AppCompatButton rewardsButton = ViewBindings.findChildViewById(rootView, id);
                    if (rewardsButton != null) {
                        id = R.id.content_layout;
                        // ConstraintLayout is required here. Any other ViewGroup under
                        // content_layout fails the assignment.
                        ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                        if (contentLayout != null) {
                            id = R.id.details_date;
                            AppCompatTextView detailsDate = ViewBindings.findChildViewById(rootView, id);
                            if (detailsDate != null) {
                                id = R.id.home_action_button_left;
                                // Left and right are separate ids. If the layout gave both views
                                // the same id, each lookup would return only the first match the
                                // search reaches.
                                AppCompatImageView homeActionButtonLeft = ViewBindings.findChildViewById(rootView, id);
                                if (homeActionButtonLeft != null) {
                                    id = R.id.home_action_button_right;
                                    AppCompatImageView homeActionButtonRight = ViewBindings.findChildViewById(rootView, id);
                                    if (homeActionButtonRight != null) {
                                        id = R.id.bottom_layout;
                                        LinearLayoutCompat bottomLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (bottomLayout != null) {
                                            id = R.id.toolbar_include;
                                            // The same R.id.toolbar_include constant is shared
                                            // with the other bindings in this package. Only the
                                            // expected type differs, and here it is a
                                            // ConstraintLayout.
                                            ConstraintLayout toolbarInclude = ViewBindings.findChildViewById(rootView, id);
                                            if (toolbarInclude != null) {
                                                id = R.id.item_list;
                                                // Must be a RecyclerView or a subclass of it.
                                                RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
                                                if (itemList != null) {
                                                    id = R.id.details_address;
                                                    AppCompatTextView detailsAddress = ViewBindings.findChildViewById(rootView, id);
                                                    if (detailsAddress != null) {
                                                        id = R.id.details_amount;
                                                        AppCompatTextView detailsAmount = ViewBindings.findChildViewById(rootView, id);
                                                        if (detailsAmount != null) {
                                                            id = R.id.details_order_number;
                                                            AppCompatTextView detailsOrderNumber = ViewBindings.findChildViewById(rootView, id);
                                                            if (detailsOrderNumber != null) {
                                                                id = R.id.caption_text;
                                                                // The only lookup typed as TextView, so an
                                                                // AppCompatTextView placed here also passes.
                                                                TextView captionText = ViewBindings.findChildViewById(rootView, id);
                                                                if (captionText != null) {
                                                                    id = R.id.details_payment_type;
                                                                    AppCompatTextView detailsPaymentType = ViewBindings.findChildViewById(rootView, id);
                                                                    if (detailsPaymentType != null) {
                                                                        id = R.id.points_layout;
                                                                        // The container is checked before the points view it
                                                                        // wraps. Lookup order follows the declaration order,
                                                                        // not the nesting in the layout.
                                                                        LinearLayoutCompat pointsLayout = ViewBindings.findChildViewById(rootView, id);
                                                                        if (pointsLayout != null) {
                                                                            id = R.id.points;
                                                                            AppCompatTextView points = ViewBindings.findChildViewById(rootView, id);
                                                                            if (points != null) {
                                                                                id = R.id.fee_and_tax_layout;
                                                                                LinearLayoutCompat feeAndTaxLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                if (feeAndTaxLayout != null) {
                                                                                    id = R.id.delivery_mode_layout;
                                                                                    // fee_and_tax_layout and delivery_mode_layout are
                                                                                    // both checked before their text views, so a missing
                                                                                    // container is reported ahead of its contents.
                                                                                    LinearLayoutCompat deliveryModeLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (deliveryModeLayout != null) {
                                                                                        id = R.id.details_fee_and_tax;
                                                                                        AppCompatTextView detailsFeeAndTax = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (detailsFeeAndTax != null) {
                                                                                            id = R.id.details_delivery_mode;
                                                                                            AppCompatTextView detailsDeliveryMode = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (detailsDeliveryMode != null) {
                                                                                                id = R.id.total_amount_layout;
                                                                                                // Each additional required view adds one level of
                                                                                                // nesting here, plus a field and a constructor
                                                                                                // parameter in matching positions. Keep all three in
                                                                                                // step when adding or removing a view.
                                                                                                LinearLayoutCompat totalAmountLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (totalAmountLayout != null) {
                                                                                                    id = R.id.details_total_amount;
                                                                                                    AppCompatTextView detailsTotalAmount = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (detailsTotalAmount != null) {
                                                                                                        id = R.id.home_title;
                                                                                                        // After the totals, the order moves on to the home
                                                                                                        // texts, then the labels, then the rewards texts.
                                                                                                        AppCompatTextView homeTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (homeTitle != null) {
                                                                                                            id = R.id.home_subtitle;
                                                                                                            AppCompatTextView homeSubtitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (homeSubtitle != null) {
                                                                                                                id = R.id.label_available_points;
                                                                                                                // Labels are checked in alphabetical order of their
                                                                                                                // ids: available_points, current_points, date,
                                                                                                                // delivery_mode, fee_and_tax, order_number,
                                                                                                                // payment_type, total_amount.
                                                                                                                AppCompatTextView labelAvailablePoints = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (labelAvailablePoints != null) {
                                                                                                                    id = R.id.label_current_points;
                                                                                                                    AppCompatTextView labelCurrentPoints = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (labelCurrentPoints != null) {
                                                                                                                        id = R.id.label_date;
                                                                                                                        AppCompatTextView labelDate = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (labelDate != null) {
                                                                                                                            id = R.id.label_delivery_mode;
                                                                                                                            AppCompatTextView labelDeliveryMode = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (labelDeliveryMode != null) {
                                                                                                                                id = R.id.label_fee_and_tax;
                                                                                                                                AppCompatTextView labelFeeAndTax = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (labelFeeAndTax != null) {
                                                                                                                                    id = R.id.label_order_number;
                                                                                                                                    AppCompatTextView labelOrderNumber = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (labelOrderNumber != null) {
                                                                                                                                        id = R.id.label_payment_type;
                                                                                                                                        AppCompatTextView labelPaymentType = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (labelPaymentType != null) {
                                                                                                                                            id = R.id.label_total_amount;
                                                                                                                                            AppCompatTextView labelTotalAmount = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (labelTotalAmount != null) {
                                                                                                                                                id = R.id.rewards_subtitle;
                                                                                                                                                AppCompatTextView rewardsSubtitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (rewardsSubtitle != null) {
                                                                                                                                                    id = R.id.rewards_title;
                                                                                                                                                    // rewards_title comes after rewards_subtitle in this
                                                                                                                                                    // order, although the fields declare them in the
                                                                                                                                                    // same order and the constructor takes them that way
                                                                                                                                                    // too.
                                                                                                                                                    AppCompatTextView rewardsTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (rewardsTitle != null) {
                                                                                                                                                        id = R.id.xpoints;
                                                                                                                                                        // The final lookup. Only when it succeeds is the
                                                                                                                                                        // binding built.
                                                                                                                                                        AppCompatTextView xpoints = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (xpoints != null) {
                                                                                                                                                            // The cast happens only after all thirty-six lookups
                                                                                                                                                            // succeed. A root of another ViewGroup type that
                                                                                                                                                            // still holds every id therefore fails here with
                                                                                                                                                            // ClassCastException, not with the missing-view
                                                                                                                                                            // error. A root that is not a ViewGroup finds
                                                                                                                                                            // nothing at all, so it is reported as missing
                                                                                                                                                            // amount_text.
                                                                                                                                                            return new ScreenLayoutBinding((LinearLayoutCompat) rootView, amountText,
                                                                                                                                                                    backIcon, rewardsButton, contentLayout, detailsDate,
                                                                                                                                                                    homeActionButtonLeft, homeActionButtonRight, bottomLayout,
                                                                                                                                                                    toolbarInclude, itemList, detailsAddress, detailsAmount,
                                                                                                                                                                    detailsOrderNumber, captionText, detailsPaymentType, pointsLayout,
                                                                                                                                                                    points, feeAndTaxLayout, deliveryModeLayout, detailsFeeAndTax,
                                                                                                                                                                    detailsDeliveryMode, totalAmountLayout, detailsTotalAmount,
                                                                                                                                                                    homeTitle, homeSubtitle, labelAvailablePoints, labelCurrentPoints,
                                                                                                                                                                    labelDate, labelDeliveryMode, labelFeeAndTax, labelOrderNumber,
                                                                                                                                                                    labelPaymentType, labelTotalAmount, rewardsSubtitle, rewardsTitle,
                                                                                                                                                                    xpoints);
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after some lookup returned null. Leaving the labeled block hands
            // control to the error reporting below.
            break missingId;
        }
        // getResourceName returns the full package:type/entry form, such as one ending in
        // id/rewards_button. The label and this local share the name missingId, which Java allows
        // because labels and variables live in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown on purpose, not by a dereference, so the message carries the first missing id in
        // lookup order.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The parent supplies layout params for the root, but attachToRoot stays false so adding is
     * done separately. bind runs after addView, so a missing view throws while the root is already
     * attached to the parent.
     */
    @NonNull
    public static ScreenLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.screen_layout, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException before
        // bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved against any container
        // when it is inflated.
        return inflate(inflater, null, false);
    }
}
